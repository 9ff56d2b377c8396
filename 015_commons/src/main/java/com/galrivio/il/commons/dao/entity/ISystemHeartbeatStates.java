/*
 * Gives one device state inside a heartbeat: its error id, description, occurrence count, and
 * first and last observed times.
 */
package com.galrivio.il.commons.dao.entity;

import java.time.Instant;

public interface ISystemHeartbeatStates {
	
	public String getState();
	
	public String getDeviceNumber();
	
	public String getErrorID();
	
	public Integer getNumberOfOccurance();
	
	public String getDescription();
	
	public Instant getFirstObserved();
	
	public Instant getLastObserved();


}
