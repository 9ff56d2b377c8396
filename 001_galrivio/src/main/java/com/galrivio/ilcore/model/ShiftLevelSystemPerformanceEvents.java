/*
 * Holds one shift-level performance event record as plain fields behind
 * IShiftLevelPerformanceEvents. Each getter overrides the interface and returns its field; each
 * setter, which carries no @Override, assigns one field. Nothing is set at construction or checked
 * on assignment, so every field, the counts included, starts as null and takes any value given.
 */
package com.galrivio.ilcore.model;

import com.galrivio.il.commons.dao.entity.IShiftLevelPerformanceEvents;
import com.galrivio.il.commons.model.global.enums.EventTypeEnum;

import java.time.Instant;
import java.util.Map;

/**
 * Mutable bean behind IShiftLevelPerformanceEvents, read from the aggregation server.
 */
public class ShiftLevelSystemPerformanceEvents implements IShiftLevelPerformanceEvents {

	/**
	 * Facility and system are identified by strings, matching the String ids the DAO classes take.
	 */
	private String facilityId;
	private String systemId;
	/**
	 * Enum-typed, unlike the other descriptors, which are free text.
	 */
	private EventTypeEnum eventType;
	private String eventId;
	private String conditionId;
	private String conditionName;
	private String conditionLevel;
	private String statisticId;
	private String type;
	private String typeId;
	private String typeValue;
	/**
	 * The setter keeps the map reference it is given and the getter hands the same map back, so
	 * later changes made through either reference show up here.
	 */
	private Map<String, String> properties;
	private String severity;
	/**
	 * No ordering is enforced between the first and last occurrence times, or between the shift
	 * start and end.
	 */
	private Instant firstOccurrenceTime;
	private Instant lastOccurrenceTime;
	private Instant shiftStartTime;
	private Instant shiftEndTime;
	/**
	 * A boxed Long, so an unset count stays null; unboxing it into a long before it is set throws
	 * NullPointerException.
	 */
	private Long totalCount;
	/**
	 * Set independently of totalCount; nothing here relates the two values.
	 */
	private Long shiftLevelCount;
	/**
	 * An Instant, a point on the UTC time line, like the other time fields.
	 */
	private Instant lastUpdatedTime;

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
	public EventTypeEnum getEventType() {
		return eventType;
	}

	public void setEventType(EventTypeEnum eventType) {
		this.eventType = eventType;
	}

	@Override
	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	@Override
	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	@Override
	public String getConditionName() {
		return conditionName;
	}

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	@Override
	public String getConditionLevel() {
		return conditionLevel;
	}

	public void setConditionLevel(String conditionLevel) {
		this.conditionLevel = conditionLevel;
	}

	@Override
	public String getStatisticId() {
		return statisticId;
	}

	public void setStatisticId(String statisticId) {
		this.statisticId = statisticId;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

	@Override
	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	@Override
	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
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
	public Instant getShiftStartTime() {
		return shiftStartTime;
	}

	public void setShiftStartTime(Instant shiftStartTime) {
		this.shiftStartTime = shiftStartTime;
	}

	@Override
	public Instant getShiftEndTime() {
		return shiftEndTime;
	}

	public void setShiftEndTime(Instant shiftEndTime) {
		this.shiftEndTime = shiftEndTime;
	}

	@Override
	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public Long getShiftLevelCount() {
		return shiftLevelCount;
	}

	public void setShiftLevelCount(Long shiftLevelCount) {
		this.shiftLevelCount = shiftLevelCount;
	}

	@Override
	public Instant getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	public void setLastUpdatedTime(Instant lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}

}
