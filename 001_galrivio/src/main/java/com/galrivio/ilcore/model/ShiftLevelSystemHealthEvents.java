/*
 * Holds one shift-level health event record for a facility and system as a plain mutable bean.
 * Each field has a getter and a setter, and 14 of the 16 getters are marked @Override for
 * IShiftLevelHealthEvents. toString renders a subset of the fields for log output.
 */
package com.galrivio.ilcore.model;

import com.galrivio.il.commons.dao.entity.IShiftLevelHealthEvents;

import java.time.Instant;

/**
 * No constructor is declared, so every field starts null and is filled only through the setters.
 * Nothing checks that times are ordered, that counts are non-negative, or that the shift start and
 * end bracket the occurrence times.
 */
public class ShiftLevelSystemHealthEvents implements IShiftLevelHealthEvents {

	private String facilityId;
	private String systemId;
	private String severity;
	private String deviceNumber;
	private String errorId;
	/**
	 * The occurrence times and the acquired times are four independent values. No setter derives
	 * one from another, so a caller that fills only firstOccurrenceTime leaves
	 * firstOccurrenceAcquiredTime null.
	 */
	private Instant firstOccurrenceTime;
	private Instant lastOccurrenceTime;
	private Instant firstOccurrenceAcquiredTime;
	private Instant lastOccurrenceAcquiredTime;
	private Instant shiftStartTime;
	private Instant lastUpdatedTime;
	private String errorDescription;
	private Instant shiftEndTime;
	/**
	 * The three counts are boxed Long, so a getter returns null when its setter was never called
	 * or was passed null. Unboxing such a value into a long throws NullPointerException.
	 */
	private Long totalCount;
	private Long totalCountMsc;
	private Long shiftLevelCount;

	@Override
	public String getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	@Override
	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	@Override
	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	@Override
	public String getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	@Override
	public String getErrorId() {
		return errorId;
	}

	public void setErrorId(String errorId) {
		this.errorId = errorId;
	}

	@Override
	public Instant getFirstOccurrenceTime() {
		return firstOccurrenceTime;
	}

	public void setFirstOccurrenceTime(Instant firstOccurrenceTime) {
		this.firstOccurrenceTime = firstOccurrenceTime;
	}

	@Override
	public Instant getLastOccurrenceTime() {
		return lastOccurrenceTime;
	}

	public void setLastOccurrenceTime(Instant lastOccurrenceTime) {
		this.lastOccurrenceTime = lastOccurrenceTime;
	}

	@Override
	public Instant getFirstOccurrenceAcquiredTime() {
		return firstOccurrenceAcquiredTime;
	}

	public void setFirstOccurrenceAcquiredTime(Instant firstOccurrenceAcquiredTime) {
		this.firstOccurrenceAcquiredTime = firstOccurrenceAcquiredTime;
	}

	@Override
	public Instant getLastOccurrenceAcquiredTime() {
		return lastOccurrenceAcquiredTime;
	}

	public void setLastOccurrenceAcquiredTime(Instant lastOccurrenceAcquiredTime) {
		this.lastOccurrenceAcquiredTime = lastOccurrenceAcquiredTime;
	}

	/**
	 * @return the lastUpdatedTime
	 */
	public Instant getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	/**
	 * @param lastUpdatedTime
	 *            the lastUpdatedTime to set
	 */
	public void setLastUpdatedTime(Instant lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}

	@Override
	public Instant getShiftStartTime() {
		return shiftStartTime;
	}

	public void setShiftStartTime(Instant shiftStartTime) {
		this.shiftStartTime = shiftStartTime;
	}

	@Override
	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	@Override
	public Instant getShiftEndTime() {
		return shiftEndTime;
	}

	public void setShiftEndTime(Instant shiftEndTime) {
		this.shiftEndTime = shiftEndTime;
	}

	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public Long getTotalCountMsc() {
		return totalCountMsc;
	}

	public void setTotalCountMsc(Long totalCountMsc) {
		this.totalCountMsc = totalCountMsc;
	}

	@Override
	public Long getShiftLevelCount() {
		return shiftLevelCount;
	}

	public void setShiftLevelCount(Long shiftLevelCount) {
		this.shiftLevelCount = shiftLevelCount;
	}

	@Override
	public String toString() {
		// The output is headed ShiftLevelHealthEvents and labels deviceNumber as deviceId and
		// errorDescription as errorDesc. It leaves out both acquired times and lastUpdatedTime, so
		// those values never appear in text built from it.
		return "ShiftLevelHealthEvents [facilityId=" + facilityId + ", systemId=" + systemId + ", severity=" + severity
				+ ", deviceId=" + deviceNumber + ", errorId=" + errorId + ", firstOccurrenceTime="
				+ firstOccurrenceTime + ", lastOccurrenceTime=" + lastOccurrenceTime + ", shiftStartTime="
				+ shiftStartTime + ", errorDesc=" + errorDescription + ", shiftEndTime=" + shiftEndTime
				+ ", totalCount=" + totalCount + ", totalCountMsc=" + totalCountMsc + ", shiftLevelCount="
				+ shiftLevelCount + "]";
	}

}
