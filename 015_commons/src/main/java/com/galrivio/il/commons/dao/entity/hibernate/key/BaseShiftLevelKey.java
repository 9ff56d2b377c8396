package com.galrivio.il.commons.dao.entity.hibernate.key;

import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Composite key part for shift level rows: the shift start time on top of the system key.
 */
@MappedSuperclass
public abstract class BaseShiftLevelKey extends BaseSystemKey {

	private static final long serialVersionUID = 1L;

	/**
	 * No setter, so only the four-argument constructor or JPA field access sets it.
	 */
	@Column(name = "shift_start_time")
	private Instant shiftStartTime;

	/**
	 * Used by JPA. It leaves every key part null.
	 */
	public BaseShiftLevelKey() {
	}

	public BaseShiftLevelKey(String facilityId, String systemId, Integer partitionKey, Instant shiftStartTime) {
		super(facilityId, systemId, partitionKey);
		this.shiftStartTime = shiftStartTime;
	}

	public Instant getShiftStartTime() {
		return shiftStartTime;
	}

}
