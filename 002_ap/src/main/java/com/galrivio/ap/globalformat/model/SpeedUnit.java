package com.galrivio.ap.globalformat.model;

/**
 * units that supported for speed conversion
 * 
 */
public enum SpeedUnit {
	/**
	 * unit meter per second.
	 */
	SPEED_METER_PER_SEC,
	/**
	 * unit inch per second.
	 */
	SPEED_INCH_PER_SEC,
	/**
	 * unit feet per minute.
	 */
	SPEED_FEET_PER_MIN,
	/**
	 * unit millimerter per second.
	 */
	SPEED_MILLIEMETER_PER_SEC,
	/**
	 * unit centimeter per second.
	 */
	SPEED_CENTIMETER_PER_SEC;
}
