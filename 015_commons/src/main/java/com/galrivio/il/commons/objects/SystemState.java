/*
 * Records one error reported for a device: the device number, the error id, a description, how
 * many times the error occurred, and the first and last occurrence times, all read through the
 * ISystemState getters. Only the occurrence count has a setter, so every other value is fixed once
 * the six-argument constructor has run. The no-arg constructor leaves all fields null.
 */
package com.galrivio.il.commons.objects;

import java.util.Date;

public class SystemState  implements ISystemState {

	protected String deviceNumber;
	protected String errorId;
	protected Integer numberOfOccurance;
	protected String description;
	protected Date firstOccurrance;
	protected Date lastOccurrance;

	public SystemState(){}

	/**
	 * The systemDeviceId argument is stored in deviceNumber. The other arguments map one to one
	 * onto the fields of the same name.
	 */
	public SystemState(String systemDeviceId, String errorId, Integer numberOfOccurance, String description, Date firstOccurrance,
			Date lastOccurrance) {
		this.deviceNumber = systemDeviceId;
		this.errorId = errorId;
		this.numberOfOccurance = numberOfOccurance;
		this.description = description;
		this.firstOccurrance = firstOccurrance;
		this.lastOccurrance = lastOccurrance;
	}

	@Override
	public String getDeviceNumber() {
		return deviceNumber;
	}
	@Override
	public String getErrorId() {
		return errorId;
	}
	@Override
	public Integer getNumberOfOccurance() {
		return numberOfOccurance;
	}

	public void setNumberOfOccurance(Integer numberOfOccurance) {
		this.numberOfOccurance = numberOfOccurance;
	}

	@Override
	public String getDescription() {
		return description;
	}
	@Override
	public Date getFirstOccurrance() {
		return firstOccurrance;
	}
	@Override
	public Date getLastOccurrance() {
		return lastOccurrance;
	}

	@Override
	public String toString() {
		// The description field is not part of this string, so two states that differ only in
		// description print the same.
		return "SystemState [deviceNumber=" + deviceNumber + ", errorId=" + errorId + ", numberOfOccurance="
				+ numberOfOccurance + ", firstOccurrance=" + firstOccurrance + ", lastOccurrance=" + lastOccurrance
				+ "]";
	}



}
