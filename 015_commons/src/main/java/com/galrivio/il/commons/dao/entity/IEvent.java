package com.galrivio.il.commons.dao.entity;

import java.time.Instant;

/**
 * Common severity and time span shared by every recorded event.
 */
public interface IEvent {

	/**
	 * @return String
	 */
	public String getSeverity();

	/**
	 * @return Instant
	 */
	public Instant getFirstOccurrenceTime();

	/**
	 * @return Instant
	 */
	public Instant getLastOccurrenceTime();

}
