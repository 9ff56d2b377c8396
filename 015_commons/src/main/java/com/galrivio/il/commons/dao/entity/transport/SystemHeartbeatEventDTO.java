/*
 * Carries one heartbeat reported by a system device: its id, system name, device number, the
 * Instant it was captured, its state as a string, an error id and a description. All fields are
 * mutable and unchecked, and each is null until it is set.
 */
package com.galrivio.il.commons.dao.entity.transport;

import java.time.Instant;

/**
 * One heartbeat event of a system device, as returned inside {@link HeartBeatEventDTO}.
 */
public class SystemHeartbeatEventDTO {

	private String id;

	private String systemName;

	private String deviceNumber;

	/**
	 * An Instant is a point on the UTC timeline with no time zone, so any display of it must apply
	 * a zone.
	 */
	private Instant captureTime;

	/**
	 * The severity state of the heartbeat.
	 */
	private String state;

	private String errorId;

	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public Instant getCaptureTime() {
		return captureTime;
	}

	public void setCaptureTime(Instant captureTime) {
		this.captureTime = captureTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getErrorId() {
		return errorId;
	}

	public void setErrorId(String errorId) {
		this.errorId = errorId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, with description last; a field that was never
		// set shows as null.
		return "SystemHeartbeatEventDTO [id=" + id + ", systemName=" + systemName + ", deviceNumber=" + deviceNumber
				+ ", captureTime=" + captureTime + ", state=" + state + ", errorId=" + errorId + ", description="
				+ description + "]";
	}
}
