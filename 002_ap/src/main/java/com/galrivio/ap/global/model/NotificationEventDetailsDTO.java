/*
 * Mutable data holder for a notification event: system label and name, severity, error id and
 * description, condition name and level, properties, a type with its two ids, a capture instant,
 * and a start and end instant with a volume and a list of per-statistic rows. Every field starts
 * null and is filled only through setters, which store values without checks or copies. toString
 * prints every field, including each StatisticSummaryDetailsDTO in the list through that class's
 * own toString.
 */
package com.galrivio.ap.global.model;

import java.time.Instant;
import java.util.List;

public class NotificationEventDetailsDTO {

	private String systemLabel;

	private String systemName;

	private String severity;

	private String errorDescription;

	private String errorId;

	private String conditionName;

	private String conditionLevel;

	/**
	 * Severity, like the other descriptive fields, is free text; no set of allowed values is
	 * enforced here.
	 */
	private String properties;

	private String type;

	private String typeId;

	/**
	 * Instant carries no zone; the concatenation in toString renders it through Instant.toString,
	 * which gives ISO-8601 text in UTC.
	 */
	private Instant captureTime;

	private String typeEnumId;
	
	private String systemOrDeviceOrDeviceGroupId;

	private String summayType;

	/**
	 * Nothing here requires startTime to precede endTime, or either of them to be set.
	 */
	private Instant startTime;

	private Instant endTime;

	/**
	 * Held as text, so any numeric use needs parsing by the reader.
	 */
	private String volume;

	/**
	 * Left null until setStatisticSummaryList is called; toString then prints null rather than an
	 * empty list.
	 */
	private List<StatisticSummaryDetailsDTO> statisticSummaryList;

	public String getSystemLabel() {
		return systemLabel;
	}

	public void setSystemLabel(String systemLabel) {
		this.systemLabel = systemLabel;
	}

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

	public String getSummayType() {
		return summayType;
	}

	public void setSummayType(String summayType) {
		this.summayType = summayType;
	}

	public Instant getStartTime() {
		return startTime;
	}

	public void setStartTime(Instant startTime) {
		this.startTime = startTime;
	}

	public Instant getEndTime() {
		return endTime;
	}

	public void setEndTime(Instant endTime) {
		this.endTime = endTime;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this DTO and in
	 * anything else holding it.
	 */
	public List<StatisticSummaryDetailsDTO> getStatisticSummaryList() {
		return statisticSummaryList;
	}

	public void setStatisticSummaryList(List<StatisticSummaryDetailsDTO> statisticSummaryList) {
		this.statisticSummaryList = statisticSummaryList;
	}

	public String getSystemOrDeviceOrDeviceGroupId() {
		return systemOrDeviceOrDeviceGroupId;
	}

	public void setSystemOrDeviceOrDeviceGroupId(String systemOrDeviceOrDeviceGroupId) {
		this.systemOrDeviceOrDeviceGroupId = systemOrDeviceOrDeviceGroupId;
	}

	/**
	 * Null fields print as the word null; systemOrDeviceOrDeviceGroupId is printed last even
	 * though it is declared earlier.
	 */
	@Override
	public String toString() {
		return "NotificationEventDetailsDTO [systemLabel=" + systemLabel + ", systemName=" + systemName + ", severity="
				+ severity + ", errorDescription=" + errorDescription + ", errorId=" + errorId + ", conditionName="
				+ conditionName + ", conditionLevel=" + conditionLevel + ", properties=" + properties + ", type=" + type
				+ ", typeId=" + typeId + ", captureTime=" + captureTime + ", typeEnumId=" + typeEnumId + ", summayType="
				+ summayType + ", startTime=" + startTime + ", endTime=" + endTime + ", volume=" + volume
				+ ", statisticSummaryList=" + statisticSummaryList + ", systemOrDeviceOrDeviceGroupId="
				+ systemOrDeviceOrDeviceGroupId + "]";
	}

}
