package com.galrivio.il.commons.dao.entity;

import java.time.Instant;

/**
 * This interface defines fields for Realtime Event Data. 
 */
public interface IRealtimeSystemHealthEvents extends IFacility, ISystem, IHealthEvent {

	/**
	 * @return Long
	 */
	public Long getTotalOccurrenceMscRead();

	/**
	 * @return Instant
	 */
	public Instant getAcquiredTime();

}
