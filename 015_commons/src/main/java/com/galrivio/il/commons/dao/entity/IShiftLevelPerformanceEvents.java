/*
 * Combines the shift window, performance-event attributes and event times with an overall count, a
 * shift-level count and a last update time.
 */
package com.galrivio.il.commons.dao.entity;

import java.time.Instant;

public interface IShiftLevelPerformanceEvents extends IShiftLevel, IPerformanceEvent, IEvent {

	/**
	 * @return Long
	 */
	public Long getTotalCount();

	/**
	 * @return Long
	 */
	public Long getShiftLevelCount();

	/**
	 * @return Instant
	 */
	public Instant getLastUpdatedTime();

}
