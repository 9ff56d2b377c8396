package com.galrivio.il.commons.util;

import java.time.Duration;
import java.time.Instant;

/**
 * 
 * Use for basic StopWatch functionality
 *
 */
public class StopWatch {
	private Instant startTime = null;
	private Instant stopTime = null;
	private boolean running = false;

	/**
	 * Calling start again resets startTime and the running state. It leaves stopTime as it was.
	 */
	public void start() {
		this.startTime = Instant.now();
		this.running = true;
	}

	public void stop() {
		this.stopTime = Instant.now();
		this.running = false;
	}

	/**
	 * Returns the elapsed time in milli seconds.
	 * @return elapsed milliseconds
	 */
	public long getElapsedTime() {
		// Before start(), startTime is null and Duration.between throws NullPointerException.
		// While running, the elapsed time is measured against now; after stop(), against stopTime.
		long elapsed;
	    if (running) {
	         elapsed = Duration.between(startTime, Instant.now()).toMillis();
	    }
	    else {
	       elapsed = Duration.between(startTime, stopTime).toMillis();
	    }
	    return elapsed;
	}
	/**
	 * Returns the elapsed time in seconds
	 * @return elapsed whole seconds
	 */
	public long getElapsedTimeSecs() {
	    long elapsed;
	    if (running) {
	         // Integer division truncates, so 1999 ms gives 1 second.
	         elapsed = Duration.between(startTime, Instant.now()).toMillis()/1000;
	    }
	    else {
	    	elapsed = Duration.between(startTime, stopTime).toMillis()/1000;
	    }
	    return elapsed;
	  }
}
