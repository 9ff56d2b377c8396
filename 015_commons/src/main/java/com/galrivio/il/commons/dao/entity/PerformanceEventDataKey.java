/*
 * Builds and compares composite keys for performance events. A key holds the parent key's type,
 * typeId and eventId plus typeValue, condition id, name, level and statistic id. The Builder
 * collects these values, and build passes the enum's name as the type string. equals and hashCode
 * extend the parent's results with the five extra fields. Keys that compare equal therefore also
 * share a hash code.
 */
package com.galrivio.il.commons.dao.entity;

import com.galrivio.il.commons.model.global.enums.EventLevelEnum;

/**
 * This class defines keys for identifying the attributes of a performance event.
 */
public class PerformanceEventDataKey extends EventDataKey {
	private final String typeValue;
	
	private final String conditionId;

	private final String conditionName;

	private final String conditionLevel;

	private final String statisticId;

	/**
	 * Parameter order differs from the parent call: typeValue is third and eventId fourth.
	 * Positional callers must follow this order exactly.
	 */
	public PerformanceEventDataKey(String type, String typeId, String typeValue, String eventId, String conditionId, String conditionName, 
			String conditionLevel, String statisticId) {
		super(type, typeId, eventId);
		this.typeValue =typeValue;
		this.conditionId = conditionId;
		this.conditionName = conditionName;
		this.conditionLevel = conditionLevel;
		this.statisticId = statisticId;
	}

	public String getStatisticId() {
		return statisticId;
	}

	public String getConditionId() {
		return conditionId;
	}

	public String getConditionName() {
		return conditionName;
	}

	public String getConditionLevel() {
		return conditionLevel;
	}

	public String getTypeValue() {
		return typeValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the parent's hash so that type, typeId and eventId also count. Each null
		// field here adds 0 before the next multiply by 31.
		int result = super.hashCode();
		result = prime * result + ((conditionId == null) ? 0 : conditionId.hashCode());
		result = prime * result + ((conditionLevel == null) ? 0 : conditionLevel.hashCode());
		result = prime * result + ((conditionName == null) ? 0 : conditionName.hashCode());
		result = prime * result + ((statisticId == null) ? 0 : statisticId.hashCode());
		result = prime * result + ((typeValue == null) ? 0 : typeValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The parent fields are compared first. Only objects the parent considers equal reach the
		// exact-class check and the field comparisons below.
		if (!super.equals(obj))
			return false;
		// Requires the exact same class, so a plain EventDataKey with matching parent fields is
		// never equal to this key.
		if (getClass() != obj.getClass())
			return false;
		PerformanceEventDataKey other = (PerformanceEventDataKey) obj;
		// Each field pair matches when both values are null or when String.equals holds. The same
		// pattern repeats for every remaining field.
		if (conditionId == null) {
			if (other.conditionId != null)
				return false;
		} else if (!conditionId.equals(other.conditionId))
			return false;
		if (conditionLevel == null) {
			if (other.conditionLevel != null)
				return false;
		} else if (!conditionLevel.equals(other.conditionLevel))
			return false;
		if (conditionName == null) {
			if (other.conditionName != null)
				return false;
		} else if (!conditionName.equals(other.conditionName))
			return false;
		if (statisticId == null) {
			if (other.statisticId != null)
				return false;
		} else if (!statisticId.equals(other.statisticId))
			return false;
		if (typeValue == null) {
			if (other.typeValue != null)
				return false;
		} else if (!typeValue.equals(other.typeValue))
			return false;
		return true;
	}

	/**
	 * Mutable collector for key values. Each setter returns this for chaining, and any field left
	 * unset stays null in the built key.
	 */
	public static class Builder {

		public Builder(){ }

		private EventLevelEnum type;
		private String typeId;
		private String eventId;
		private String typeValue;
		private String conditionId;
		private String conditionName;
		private String conditionLevel;
		private String statisticId;

		public Builder type(EventLevelEnum type) {
			this.type = type;
			return this;
		}

		public Builder typeId(String typeId) {
			this.typeId = typeId;
			return this;
		}

		public Builder eventId(String eventId) {
			this.eventId = eventId;
			return this;
		}

		public Builder typeValue(String typeValue) {
			this.typeValue =typeValue;
			return this;
		}

		public Builder conditionId(String conditionId) {
			this.conditionId = conditionId;
			return this;
		}

		public Builder conditionName(String conditionName) {
			this.conditionName = conditionName;
			return this;
		}

		public Builder conditionLevel(String conditionLevel) {
			this.conditionLevel = conditionLevel;
			return this;
		}

		public Builder statisticId(String statisticId) {
			this.statisticId = statisticId;
			return this;
		}

		public EventLevelEnum getType() {
			return type;
		}

		public String getTypeId() {
			return typeId;
		}

		public String getEventId() {
			return eventId;
		}

		public String getTypeValue() {
			return typeValue;
		}

		public String getConditionId() {
			return conditionId;
		}

		public String getConditionName() {
			return conditionName;
		}

		public String getConditionLevel() {
			return conditionLevel;
		}

		public String getStatisticId() {
			return statisticId;
		}

		public PerformanceEventDataKey build(){
			// type must be set before build because its name() supplies the key's type string. A
			// built key therefore equals a directly constructed one only if that constructor
			// received the same name string.
			return new PerformanceEventDataKey(type.name(), typeId, typeValue, eventId, conditionId, conditionName, conditionLevel, statisticId);
		}

	}

	@Override
	public String toString() {
		// Reads the parent's type, typeId and eventId fields directly, after listing this class's
		// own five fields.
		return "PerformanceEventDataKey [typeValue=" + typeValue + ", conditionId=" + conditionId + ", conditionName="
				+ conditionName + ", conditionLevel=" + conditionLevel + ", statisticId=" + statisticId + ", type=" + type
				+ ", typeId=" + typeId + ", eventId=" + eventId + "]";
	}
}
