package com.galrivio.il.commons.dao.entity;

import java.time.Instant;

/**
 * Defines the shift start and end time of a facility level record.
 */
public interface IShiftLevel extends IFacility {

	/**
	 * @return Instant
	 */
	public Instant getShiftStartTime();

	/**
	 * @return Instant
	 */
	public Instant getShiftEndTime();

}
