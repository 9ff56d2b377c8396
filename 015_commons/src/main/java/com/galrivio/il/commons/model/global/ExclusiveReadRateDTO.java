/*
 * Holds exclusive read-rate figures for one named condition: an exclusive condition count, the
 * rate, a count of valid objects, and a start and end DateDTO bounding the period. The rate getter
 * is serialized to JSON by the external float serializer named in its annotation, and the class
 * has no logic beyond its accessors.
 */
package com.galrivio.il.commons.model.global;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.galrivio.as.models.common.v1.DateDTO;

public class ExclusiveReadRateDTO {

	/**
	 * Integer count, while validObjectCount is a Long; each is boxed and null until set.
	 */
	private Integer exclusiveConditionCount;

	/**
	 * Stored as Float; how it is written to JSON depends on the serializer on its getter.
	 */
	private Float exclusiveReadRate;

	private String conditionName;

	private Long validObjectCount;

	/**
	 * Start and end are separate DateDTO values; nothing here checks that start precedes end.
	 */
	private DateDTO startTime;

	private DateDTO endTime;

	public Integer getExclusiveConditionCount() {
		return exclusiveConditionCount;
	}

	public void setExclusiveConditionCount(Integer exclusiveConditionCount) {
		this.exclusiveConditionCount = exclusiveConditionCount;
	}

	/**
	 * This refers to the serializer in com.galrivio.as.models.common.v1, not to FloatSerializer in
	 * this package.
	 */
	@JsonSerialize(using = com.galrivio.as.models.common.v1.FloatSerializer.class)
	public Float getExclusiveReadRate() {
		return exclusiveReadRate;
	}

	public void setExclusiveReadRate(Float exclusiveReadRate) {
		this.exclusiveReadRate = exclusiveReadRate;
	}

	public String getConditionName() {
		return conditionName;
	}

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	public Long getValidObjectCount() {
		return validObjectCount;
	}

	public void setValidObjectCount(Long validObjectCount) {
		this.validObjectCount = validObjectCount;
	}

	public DateDTO getStartTime() {
		return startTime;
	}

	public void setStartTime(DateDTO startTime) {
		this.startTime = startTime;
	}

	public DateDTO getEndTime() {
		return endTime;
	}

	public void setEndTime(DateDTO endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		// The first two values come from the fields and the rest through getters; the output is
		// identical either way.
		return "ExclusiveReadRateDTO [exclusiveConditionCount=" + exclusiveConditionCount
				+ ", exclusiveReadRate=" + exclusiveReadRate + ", getConditionName()=" + getConditionName()
				+ ", getValidObjectCount()=" + getValidObjectCount() + ", getStartTime()="
				+ getStartTime() + ", getEndTime()=" + getEndTime() + "]";
	}

}
