/*
 * Extends ObjectData with a nullable boxFactor and a toString that prints it together with most
 * inherited fields.
 */
package com.galrivio.il.commons.objects.dto;

import com.galrivio.il.commons.objects.ObjectData;

public class ObjectDataExportDTO extends ObjectData {
	
	/**
	 * Null until setBoxFactor is called; it appears as "null" in toString.
	 */
	private Float boxFactor;

	public Float getBoxFactor() {
		return boxFactor;
	}

	public void setBoxFactor(Float boxFactor) {
		this.boxFactor = boxFactor;
	}

	/**
	 * Lists boxFactor first and then the inherited fields by hand; mscScanTime, angle, volumes,
	 * positions and other later fields are not printed, so a new field has to be added here
	 * explicitly.
	 */
	@Override
	public String toString() {
		return "ObjectDataExportDTO [boxFactor=" + boxFactor + ", deviceId=" + deviceId + ", objectScanTime="
				+ objectScanTime + ", deviceName=" + deviceName + ", objectId=" + objectId + ", objectIndex="
				+ objectIndex + ", objectSecondaryId=" + objectSecondaryId + ", objectDimensions=" + objectDimensions
				+ ", objectDimensionsUnit=" + objectDimensionsUnit + ", objectWeightValue=" + objectWeightValue
				+ ", objectWeightUnit=" + objectWeightUnit + ", objectConditions=" + objectConditions
				+ ", objectHostMessage=" + objectHostMessage + ", barCodes=" + barCodes + ", objectSpeed=" + objectSpeed
				+ ", objectGapValue=" + objectGapValue + ", objectSpeedUnit=" + objectSpeedUnit + ", objectGapUnit="
				+ objectGapUnit + ", udfFields=" + udfFields + ", id=" + id + ", fileName=" + fileName + "]";
	}
	
	
	
	
}
