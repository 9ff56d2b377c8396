/*
 * Holds the details of one notification event as a mutable bean of ten String fields and one
 * Instant capture time. Nothing is validated or converted on set, so values are stored exactly as
 * given and unset fields read as null. toString prints all eleven fields in declaration order.
 */
package com.galrivio.ap.components.ruleEngine.dto;

import java.time.Instant;

/**
 * Dto Class For Notification Event Details
 */
public class NotificationEventDetailsDTO {

	private String systemName;
	/**
	 * Kept as free text; no set of allowed severity values is enforced here.
	 */
	private String severity;
	private String errorDescription;
	private String errorId;
	private String conditionName;
	private String conditionLevel;
	/**
	 * A single String, not a map, so any structure inside it is left to the code that writes and
	 * reads it.
	 */
	private String properties;
	private String type;
	/**
	 * Stored as a String even though it is an id, so numeric comparison needs parsing by the
	 * caller.
	 */
	private String typeId;
	/**
	 * An Instant is a point on the UTC timeline with no zone, so showing it in local time needs a
	 * zone supplied elsewhere.
	 */
	private Instant captureTime;
	private String typeEnumId;

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public String getErrorId() {
		return errorId;
	}

	public void setErrorId(String errorId) {
		this.errorId = errorId;
	}

	public String getConditionName() {
		return conditionName;
	}

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	public String getConditionLevel() {
		return conditionLevel;
	}

	public void setConditionLevel(String conditionLevel) {
		this.conditionLevel = conditionLevel;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public Instant getCaptureTime() {
		return captureTime;
	}

	public void setCaptureTime(Instant captureTime) {
		this.captureTime = captureTime;
	}

	public String getTypeEnumId() {
		return typeEnumId;
	}

	public void setTypeEnumId(String typeEnumId) {
		this.typeEnumId = typeEnumId;
	}

	@Override
	public String toString() {
		return "NotificationEventDetailsDTO [systemName=" + systemName + ", severity=" + severity
				+ ", errorDescription=" + errorDescription + ", errorId=" + errorId + ", conditionName=" + conditionName
				+ ", conditionLevel=" + conditionLevel + ", properties=" + properties + ", type=" + type + ", typeId="
				+ typeId + ", captureTime=" + captureTime + ", typeEnumId=" + typeEnumId + "]";
	}

}
