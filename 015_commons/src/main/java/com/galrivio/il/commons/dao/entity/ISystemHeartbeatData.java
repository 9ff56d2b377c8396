/*
 * Describes one heartbeat from a named system in a facility: its capture time, controller id,
 * system error number and IO state. It also carries a set of per-device states whose element type
 * the caller chooses.
 */
package com.galrivio.il.commons.dao.entity;

import java.time.Instant;
import java.util.Set;

public interface ISystemHeartbeatData {

	public String getFacilityId();

	public String getSystemName();

	public Instant getEventCaptureTime();

  /**
   * @return the controller id
   */
  public String getControllerId();
  
	public String getSystemErrorNumber();

	public String getSystemIostate();
	
	/**
	 * @return set of system state
	 */
	public <E extends ISystemHeartbeatStates> Set<E> getSystemStates();

}
