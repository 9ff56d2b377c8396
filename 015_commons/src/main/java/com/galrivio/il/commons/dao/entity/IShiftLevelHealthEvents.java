package com.galrivio.il.commons.dao.entity;

import java.time.Instant;

/**
 * Health events per system within a shift. Keeps separate totals, including the MSC total, plus
 * acquired times for occurrences.
 */
public interface IShiftLevelHealthEvents extends IShiftLevel, IHealthEvent, ISystem {

	/**
	 * @return Long
	 */
	public Long getTotalCount();

	/**
	 * @return Long
	 */
	public Long getTotalCountMsc();
	
	/**
	 * @return Long
	 */
	public Long getShiftLevelCount();



	/**
	 * @return Instant
	 */
	public Instant getLastUpdatedTime();

	/**
	 * @return Instant
	 */
	public Instant getFirstOccurrenceAcquiredTime();

	/**
	 * @return Instant
	 */
	public Instant getLastOccurrenceAcquiredTime();

}
