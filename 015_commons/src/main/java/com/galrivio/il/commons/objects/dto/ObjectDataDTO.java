/*
 * Builds ObjectDataDTO instances through a fluent builder that gathers scan values such as device,
 * times, dimensions, weight, speed, gap, barcodes, geometry, positions and device images. A caller
 * starts with builder(), chains the setters, and finishes with build(), which hands the builder to
 * the copying constructor. That constructor writes about twenty values straight into inherited
 * ObjectData fields and passes the rest through inherited setters. The dimension, condition and
 * UDF collections are assigned by reference, so the builder and every DTO built from it share the
 * same instances.
 */
package com.galrivio.il.commons.objects.dto;

import com.galrivio.as.models.common.v1.Position;
import com.galrivio.il.commons.objects.BarCode;
import com.galrivio.il.commons.objects.ObjectData;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectDataDTO extends ObjectData{

	public static class ObjectDataBuilder {
		private String deviceId;
		private Date objectScanTime;
		private Date mscScanTime;
		private String deviceName;
		private Short objectId;
		private Integer objectIndex;
		private String objectSecondaryId;
		/**
		 * Starts as an empty map, so a DTO built without calling objectDimensions() gets an empty
		 * map rather than null; passing null to the setter replaces it with null.
		 */
		private Map<String, Float> objectDimensions = new HashMap<>();
		private String objectDimensionsUnit;
		private Float objectWeightValue;
		private String objectWeightUnit;
		/**
		 * Also starts empty, so unset conditions arrive in the DTO as an empty set, not null.
		 */
		private Set<String> objectConditions = new HashSet<>();
		private String objectHostMessage;
		private BarCode barCodes;
		private Float objectSpeed;
		private Float objectGapValue;
		private String objectSpeedUnit;
		private String objectGapUnit;
		/**
		 * Also starts empty so unset UDF fields arrive as an empty map; later changes to this map
		 * show up in any DTO already built from the builder.
		 */
		private Map<String, String> udfFields = new HashMap<>();
		private String id;
		private String fileName;
		private Float angle;
		private String angleUnit;
		private Float boxVolume;
		private Float realVolume;
		private String polyUnit;
		/**
		 * Unlike the three collections above, positions and deviceImages stay null unless their
		 * setters are called.
		 */
		private List<Position> positions;
		private String vcc;
		private Integer seqnb;
		private Integer increment;
		private String deviceList;
		private Map<String, String> deviceImages;

		public ObjectDataBuilder() {
		}

		public ObjectDataBuilder deviceId(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}

		public ObjectDataBuilder mscScanTime(Date mscScanTime) {
			this.mscScanTime = mscScanTime;
			return this;
		}

		public ObjectDataBuilder objectScanTime(Date objectScanTime) {
			this.objectScanTime = objectScanTime;
			return this;
		}

		public ObjectDataBuilder deviceName(String deviceName) {
			this.deviceName = deviceName;
			return this;
		}

		public ObjectDataBuilder objectId(Short objectId) {
			this.objectId = objectId;
			return this;
		}

		public ObjectDataBuilder objectIndex(Integer objectIndex) {
			this.objectIndex = objectIndex;
			return this;
		}

		public ObjectDataBuilder objectSecondaryId(String objectSecondaryId) {
			this.objectSecondaryId = objectSecondaryId;
			return this;
		}

		/**
		 * Keeps the caller's map itself, so later edits to that map change the built DTO too.
		 */
		public ObjectDataBuilder objectDimensions(Map<String, Float> objectDimensions) {
			this.objectDimensions = objectDimensions;
			return this;
		}

		public ObjectDataBuilder objectDimensionsUnit(String objectDimensionsUnit) {
			this.objectDimensionsUnit = objectDimensionsUnit;
			return this;
		}

		public ObjectDataBuilder objectWeightValue(Float objectWeightValue) {
			this.objectWeightValue = objectWeightValue;
			return this;
		}

		public ObjectDataBuilder objectWeightUnit(String objectWeightUnit) {
			this.objectWeightUnit = objectWeightUnit;
			return this;
		}

		public ObjectDataBuilder objectConditions(Set<String> objectConditions) {
			this.objectConditions = objectConditions;
			return this;
		}

		public ObjectDataBuilder objectHostMessage(String objectHostMessage) {
			this.objectHostMessage = objectHostMessage;
			return this;
		}

		public ObjectDataBuilder barCodes(BarCode barCodes) {
			this.barCodes = barCodes;
			return this;
		}

		/**
		 * The value is stored in objectSpeed, which the constructor copies into the DTO's
		 * objectSpeed field.
		 */
		public ObjectDataBuilder objectSpeed(Float objectSpeedValue) {
			this.objectSpeed = objectSpeedValue;
			return this;
		}

		public ObjectDataBuilder objectGapValue(Float objectGapValue) {
			this.objectGapValue = objectGapValue;
			return this;
		}

		public ObjectDataBuilder objectSpeedUnit(String objectSpeedUnit) {
			this.objectSpeedUnit = objectSpeedUnit;
			return this;
		}

		public ObjectDataBuilder objectGapUnit(String objectGapUnit) {
			this.objectGapUnit = objectGapUnit;
			return this;
		}

		public ObjectDataBuilder udfFields(Map<String, String> udfFields) {
			this.udfFields = udfFields;
			return this;
		}
		
		public ObjectDataBuilder id(String id) {
			this.id = id;
			return this;
		}
		
		public ObjectDataBuilder fileName(String fileName) {
			this.fileName = fileName;
			return this;
		}
		
		public ObjectDataBuilder angle(Float angle) {
			this.angle = angle;
			return this;
		}
		
		public ObjectDataBuilder angleUnit(String angleUnit) {
			this.angleUnit = angleUnit;
			return this;
		}
		
		public ObjectDataBuilder boxVolume(Float boxVolume) {
			this.boxVolume = boxVolume;
			return this;
		}
		
		public ObjectDataBuilder realVolume(Float realVolume) {
			this.realVolume = realVolume;
			return this;
		}
		
		public ObjectDataBuilder polyUnit(String polyUnit) {
			this.polyUnit = polyUnit;
			return this;
		}
		
		public ObjectDataBuilder positions(List<Position> positions) {
			this.positions = positions;
			return this;
		}
		
		public ObjectDataBuilder vcc(String vcc) {
			this.vcc = vcc;
			return this;
		}
		
		public ObjectDataBuilder seqnb(Integer seqnb) {
			this.seqnb = seqnb;
			return this;
		}
		
		public ObjectDataBuilder increment(Integer increment) {
			this.increment = increment;
			return this;
		}
		
		public ObjectDataBuilder deviceList(String deviceList) {
			this.deviceList = deviceList;
			return this;
		}
		
		public ObjectDataBuilder deviceImages(Map<String, String> deviceImages) {
			this.deviceImages = deviceImages;
			return this;
		}
		

		/**
		 * Each call makes a new DTO from the builder's current values, so one builder can produce
		 * several DTOs, which then share its maps and set.
		 */
		public ObjectDataDTO build() {
			return new ObjectDataDTO(this);
		}
	}

	/**
	 * Reads the builder's private fields directly, which works because the builder is a nested
	 * class of this DTO.
	 */
	public ObjectDataDTO(ObjectDataBuilder objectDataDetailsBuilder) {
		this.deviceId = objectDataDetailsBuilder.deviceId;
		this.objectScanTime = objectDataDetailsBuilder.objectScanTime;
		this.mscScanTime = objectDataDetailsBuilder.mscScanTime;
		this.deviceName = objectDataDetailsBuilder.deviceName;
		this.objectId = objectDataDetailsBuilder.objectId;
		this.objectIndex = objectDataDetailsBuilder.objectIndex;
		this.objectSecondaryId = objectDataDetailsBuilder.objectSecondaryId;
		this.objectDimensions = objectDataDetailsBuilder.objectDimensions;
		this.objectDimensionsUnit = objectDataDetailsBuilder.objectDimensionsUnit;
		this.objectWeightValue = objectDataDetailsBuilder.objectWeightValue;
		this.objectWeightUnit = objectDataDetailsBuilder.objectWeightUnit;
		this.objectConditions = objectDataDetailsBuilder.objectConditions;
		this.objectHostMessage = objectDataDetailsBuilder.objectHostMessage;
		this.barCodes = objectDataDetailsBuilder.barCodes;
		this.objectSpeed = objectDataDetailsBuilder.objectSpeed;
		this.objectGapValue = objectDataDetailsBuilder.objectGapValue;
		this.objectSpeedUnit = objectDataDetailsBuilder.objectSpeedUnit;
		this.objectGapUnit = objectDataDetailsBuilder.objectGapUnit;
		this.udfFields = objectDataDetailsBuilder.udfFields;
		this.id = objectDataDetailsBuilder.id;
		this.fileName = objectDataDetailsBuilder.fileName;
		// From here on the values go through the inherited setters instead of direct field writes,
		// so whatever those setters do also applies during building.
		this.setIncrement(objectDataDetailsBuilder.increment);
		this.setDeviceList(objectDataDetailsBuilder.deviceList);
		this.setAngle(objectDataDetailsBuilder.angle);
		this.setAngleUnit(objectDataDetailsBuilder.angleUnit);
		this.setBoxVolume(objectDataDetailsBuilder.boxVolume);
		this.setRealVolume(objectDataDetailsBuilder.realVolume);
		this.setPolyUnit(objectDataDetailsBuilder.polyUnit);
		this.setPositions(objectDataDetailsBuilder.positions);
		this.setVcc(objectDataDetailsBuilder.vcc);
		this.setSeqnb(objectDataDetailsBuilder.seqnb);
		this.setDeviceImages(objectDataDetailsBuilder.deviceImages);
	}

	/**
	 * Leaves every field at its ObjectData default, for code that fills the object through setters
	 * instead of the builder.
	 */
	public ObjectDataDTO() {
	}

	/**
	 * Returns a fresh builder on each call, so separate callers never share builder state.
	 */
	public static ObjectDataBuilder builder() {
		return new ObjectDataBuilder();
	}
}
