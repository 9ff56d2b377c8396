package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import com.galrivio.ap.global.hibernate.attributeconverters.InstantToEpochMilliConvertor;

import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.EmbeddedId;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * Being abstract and a mapped superclass, this type is never loaded or queried on its own; only
 * subclasses marked as entities get a table, and each of them inherits every column mapping
 * declared here.
 */
@MappedSuperclass
public abstract class BaseActionEvent{
	
	/**
	 * The whole embedded key object is the entity identifier, and equals and hashCode below defer
	 * to the key's own equals and hashCode for this part.
	 */
	@EmbeddedId
	private BaseActionEventPrimaryKey primaryKey;
	
	@Column(name="system_label")
	private String systemLabel;
	
	@Column(name="notification_type_key")
	private String notificationTypeKey;
	
	@Column(name="notification_title")
	private String notificationTitle;
	
	@Column(name="event_type_id")
	private Integer eventTypeId;
	
	/**
	 * The backticks tell Hibernate to emit this column name as a quoted identifier in generated
	 * SQL rather than as a bare word.
	 */
	@Column(name="`groups`")
	private String groups;
	
	@Column(name="rule_id")
	private Integer ruleId;
	
	@Column(name="system_id")
	private Integer systemId;
	
	@Column(name="frequency_id")
	private Integer frequencyId;
	
	@Column(name="dynamic_frequency_value")
	private String dynamicFrequencyValue;
	
	@Column(name="type_id")
	private Integer typeId;
	
	@Column(name="type_value")
	private String typeValue;
	
	@Column(name="recipient_value")
	private String recipientValue;
		
	@Column(name="action_status")
	private String actionStatus ="TODO";
	
	@Column(name="timing_type_id")
	private Integer timingTypeId;
	
	@Column(name="actual_severity_type_key")
	private String actualSeverityTypeKey;
	
	@Column(name="health_rule_severity_type_key")
	private String healthRuleSeverityTypeKey;
	
	@Column(name="level_type_id")
	private Integer levelTypeId;
	
	@Column(name="level_type_key")
	private String levelTypeKey;
	
	@Column(name="summary_type_key")
	private String summaryTypeKey;
	
	@Column(name="system_device_device_group_id")
	private Integer systemDeviceDeviceGroupId;
	
	@Column(name="system_name")
	private String systemName;
	
	/**
	 * The value goes through the named attribute converter on both read and write instead of the
	 * default Instant mapping, so the column type must match what that converter produces.
	 */
	@Convert(converter = InstantToEpochMilliConvertor.class)
	@Column(name="summary_start_time")
	private Instant summaryStartTime;
	
	@Convert(converter = InstantToEpochMilliConvertor.class)
	@Column(name="summary_end_time")
	private Instant summaryEndTime;
	
	@Column(name="summary_volume")
	private String summaryVolume;
	
	@Column(name="summary_statistic")
	private String summaryStatistic;
	
	/**
	 * Not mapped to any column, so it is never written, and on a loaded row it stays null until
	 * something calls the setter.
	 */
	@Transient
	private Integer notificationCount;

	

	
	/**
	 * Creating the key here means a fresh instance never returns a null key from getPrimaryKey, so
	 * callers can set key parts without building the key object first.
	 */
	public BaseActionEvent() {
		super();
		this.primaryKey = new BaseActionEventPrimaryKey();
	}
	
	public BaseActionEventPrimaryKey getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * Accepts any key, including null; equals treats a null key as matching only another null key,
	 * and hashCode counts it as 0.
	 */
	public void setPrimaryKey(BaseActionEventPrimaryKey baseActionEventPrimaryKey) {
		this.primaryKey = baseActionEventPrimaryKey;
	}

	/**
	 * Returns null unless it was set on this same instance, because no query fills a transient
	 * field.
	 */
	public Integer getNotificationCount() {
		return notificationCount;
	}

	public void setNotificationCount(Integer notificationCount) {
		this.notificationCount = notificationCount;
	}

	public String getSystemLabel() {
		return systemLabel;
	}

	public void setSystemLabel(String systemLabel) {
		this.systemLabel = systemLabel;
	}

	public String getNotificationTypeKey() {
		return notificationTypeKey;
	}

	public void setNotificationTypeKey(String notificationTypeKey) {
		this.notificationTypeKey = notificationTypeKey;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}

	public Integer getEventTypeId() {
		return eventTypeId;
	}

	public void setEventTypeId(Integer eventTypeId) {
		this.eventTypeId = eventTypeId;
	}

	public String getGroups() {
		return groups;
	}

	public void setGroups(String groups) {
		this.groups = groups;
	}

	public Integer getRuleId() {
		return ruleId;
	}

	public void setRuleId(Integer ruleId) {
		this.ruleId = ruleId;
	}

	public Integer getSystemId() {
		return systemId;
	}

	public void setSystemId(Integer systemId) {
		this.systemId = systemId;
	}

	public Integer getFrequencyId() {
		return frequencyId;
	}

	public void setFrequencyId(Integer frequencyId) {
		this.frequencyId = frequencyId;
	}

	public String getDynamicFrequencyValue() {
		return dynamicFrequencyValue;
	}

	public void setDynamicFrequencyValue(String dynamicFrequencyValue) {
		this.dynamicFrequencyValue = dynamicFrequencyValue;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

	public String getRecipientValue() {
		return recipientValue;
	}

	public void setRecipientValue(String recipientValue) {
		this.recipientValue = recipientValue;
	}

	public String getActionStatus() {
		return actionStatus;
	}

	/**
	 * No check is made on the value, so any string or null is stored as given.
	 */
	public void setActionStatus(String actionStatus) {
		this.actionStatus = actionStatus;
	}

	public Integer getTimingTypeId() {
		return timingTypeId;
	}

	public void setTimingTypeId(Integer timingTypeId) {
		this.timingTypeId = timingTypeId;
	}

	public String getActualSeverityTypeKey() {
		return actualSeverityTypeKey;
	}

	public void setActualSeverityTypeKey(String actualSeverityTypeKey) {
		this.actualSeverityTypeKey = actualSeverityTypeKey;
	}

	public String getHealthRuleSeverityTypeKey() {
		return healthRuleSeverityTypeKey;
	}

	public void setHealthRuleSeverityTypeKey(String healthRuleSeverityTypeKey) {
		this.healthRuleSeverityTypeKey = healthRuleSeverityTypeKey;
	}

	public Integer getLevelTypeId() {
		return levelTypeId;
	}

	public void setLevelTypeId(Integer levelTypeId) {
		this.levelTypeId = levelTypeId;
	}

	public String getLevelTypeKey() {
		return levelTypeKey;
	}

	public void setLevelTypeKey(String levelTypeKey) {
		this.levelTypeKey = levelTypeKey;
	}

	public String getSummaryTypeKey() {
		return summaryTypeKey;
	}

	public void setSummaryTypeKey(String summaryTypeKey) {
		this.summaryTypeKey = summaryTypeKey;
	}

	public Integer getSystemDeviceDeviceGroupId() {
		return systemDeviceDeviceGroupId;
	}

	public void setSystemDeviceDeviceGroupId(Integer systemDeviceDeviceGroupId) {
		this.systemDeviceDeviceGroupId = systemDeviceDeviceGroupId;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public Instant getSummaryStartTime() {
		return summaryStartTime;
	}

	/**
	 * The start and end times are set independently; nothing here keeps the start before the end.
	 */
	public void setSummaryStartTime(Instant summaryStartTime) {
		this.summaryStartTime = summaryStartTime;
	}

	public Instant getSummaryEndTime() {
		return summaryEndTime;
	}

	public void setSummaryEndTime(Instant summaryEndTime) {
		this.summaryEndTime = summaryEndTime;
	}

	public String getSummaryVolume() {
		return summaryVolume;
	}

	public void setSummaryVolume(String summaryVolume) {
		this.summaryVolume = summaryVolume;
	}

	public String getSummaryStatistic() {
		return summaryStatistic;
	}

	public void setSummaryStatistic(String summaryStatistic) {
		this.summaryStatistic = summaryStatistic;
	}

	@Override
	public String toString() {
		// Lists the key and every persistent column but not the notification count, and the key
		// part relies on the key class's own toString.
		return "BaseActionEvent [primaryKey=" + primaryKey + ", systemLabel=" + systemLabel + ", notificationTypeKey="
				+ notificationTypeKey + ", notificationTitle=" + notificationTitle + ", eventTypeId=" + eventTypeId
				+ ", groups=" + groups + ", ruleId=" + ruleId + ", systemId=" + systemId + ", frequencyId="
				+ frequencyId + ", dynamicFrequencyValue=" + dynamicFrequencyValue + ", typeId=" + typeId
				+ ", typeValue=" + typeValue + ", recipientValue=" + recipientValue + ", actionStatus=" + actionStatus
				+ ", timingTypeId=" + timingTypeId + ", actualSeverityTypeKey=" + actualSeverityTypeKey
				+ ", healthRuleSeverityTypeKey=" + healthRuleSeverityTypeKey + ", levelTypeId=" + levelTypeId
				+ ", levelTypeKey=" + levelTypeKey + ", summaryTypeKey=" + summaryTypeKey + ", systemDeviceDeviceGroupId="
				+ systemDeviceDeviceGroupId + ", systemName=" + systemName + ", summaryStartTime=" + summaryStartTime
				+ ", summaryEndTime=" + summaryEndTime + ", summaryVolume=" + summaryVolume + ", summaryStatistic="
				+ summaryStatistic + "]";
	}

	@Override
	public int hashCode() {
		// Folds each persistent field into a running value by multiplying by 31 and adding that
		// field's hash, with null adding 0. For example, starting from 1 with a null action status
		// gives 31*1+0 = 31, and a null status key next gives 31*31+0 = 961. Since every
		// persistent field feeds the hash, setting any of them after the object is placed in a
		// hash-based collection leaves it stored under its old hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((actionStatus == null) ? 0 : actionStatus.hashCode());
		result = prime * result + ((actualSeverityTypeKey == null) ? 0 : actualSeverityTypeKey.hashCode());
		result = prime * result + ((eventTypeId == null) ? 0 : eventTypeId.hashCode());
		result = prime * result + ((frequencyId == null) ? 0 : frequencyId.hashCode());
		result = prime * result + ((dynamicFrequencyValue == null) ? 0 : dynamicFrequencyValue.hashCode());
		result = prime * result + ((groups == null) ? 0 : groups.hashCode());
		result = prime * result + ((healthRuleSeverityTypeKey == null) ? 0 : healthRuleSeverityTypeKey.hashCode());
		result = prime * result + ((levelTypeId == null) ? 0 : levelTypeId.hashCode());
		result = prime * result + ((levelTypeKey == null) ? 0 : levelTypeKey.hashCode());
		result = prime * result + ((notificationTitle == null) ? 0 : notificationTitle.hashCode());
		result = prime * result + ((notificationTypeKey == null) ? 0 : notificationTypeKey.hashCode());
		result = prime * result + ((primaryKey == null) ? 0 : primaryKey.hashCode());
		result = prime * result + ((recipientValue == null) ? 0 : recipientValue.hashCode());
		result = prime * result + ((ruleId == null) ? 0 : ruleId.hashCode());
		result = prime * result + ((summaryEndTime == null) ? 0 : summaryEndTime.hashCode());
		result = prime * result + ((summaryStartTime == null) ? 0 : summaryStartTime.hashCode());
		result = prime * result + ((summaryStatistic == null) ? 0 : summaryStatistic.hashCode());
		result = prime * result + ((summaryTypeKey == null) ? 0 : summaryTypeKey.hashCode());
		result = prime * result + ((summaryVolume == null) ? 0 : summaryVolume.hashCode());
		result = prime * result + ((systemDeviceDeviceGroupId == null) ? 0 : systemDeviceDeviceGroupId.hashCode());
		result = prime * result + ((systemId == null) ? 0 : systemId.hashCode());
		result = prime * result + ((systemLabel == null) ? 0 : systemLabel.hashCode());
		result = prime * result + ((systemName == null) ? 0 : systemName.hashCode());
		result = prime * result + ((timingTypeId == null) ? 0 : timingTypeId.hashCode());
		result = prime * result + ((typeId == null) ? 0 : typeId.hashCode());
		result = prime * result + ((typeValue == null) ? 0 : typeValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The same reference is equal to itself, which skips the field-by-field comparison.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact runtime classes means two different subclasses are never equal, even
		// when every field matches.
		if (getClass() != obj.getClass())
			return false;
		BaseActionEvent other = (BaseActionEvent) obj;
		// Each field follows the same rule: a null field equals only a null field, and a non-null
		// field is compared with its own equals. These are exactly the fields that hashCode uses,
		// so equal objects always get equal hashes.
		if (actionStatus == null) {
			if (other.actionStatus != null)
				return false;
		} else if (!actionStatus.equals(other.actionStatus))
			return false;
		if (actualSeverityTypeKey == null) {
			if (other.actualSeverityTypeKey != null)
				return false;
		} else if (!actualSeverityTypeKey.equals(other.actualSeverityTypeKey))
			return false;
		if (eventTypeId == null) {
			if (other.eventTypeId != null)
				return false;
		} else if (!eventTypeId.equals(other.eventTypeId))
			return false;
		if (frequencyId == null) {
			if (other.frequencyId != null)
				return false;
		} else if (!frequencyId.equals(other.frequencyId))
			return false;
		if (dynamicFrequencyValue == null) {
			if (other.dynamicFrequencyValue != null)
				return false;
		} else if (!dynamicFrequencyValue.equals(other.dynamicFrequencyValue))
			return false;
		if (groups == null) {
			if (other.groups != null)
				return false;
		} else if (!groups.equals(other.groups))
			return false;
		if (healthRuleSeverityTypeKey == null) {
			if (other.healthRuleSeverityTypeKey != null)
				return false;
		} else if (!healthRuleSeverityTypeKey.equals(other.healthRuleSeverityTypeKey))
			return false;
		if (levelTypeId == null) {
			if (other.levelTypeId != null)
				return false;
		} else if (!levelTypeId.equals(other.levelTypeId))
			return false;
		if (levelTypeKey == null) {
			if (other.levelTypeKey != null)
				return false;
		} else if (!levelTypeKey.equals(other.levelTypeKey))
			return false;
		if (notificationTitle == null) {
			if (other.notificationTitle != null)
				return false;
		} else if (!notificationTitle.equals(other.notificationTitle))
			return false;
		if (notificationTypeKey == null) {
			if (other.notificationTypeKey != null)
				return false;
		} else if (!notificationTypeKey.equals(other.notificationTypeKey))
			return false;
		// The key comparison depends on how the key class defines equals.
		if (primaryKey == null) {
			if (other.primaryKey != null)
				return false;
		} else if (!primaryKey.equals(other.primaryKey))
			return false;
		if (recipientValue == null) {
			if (other.recipientValue != null)
				return false;
		} else if (!recipientValue.equals(other.recipientValue))
			return false;
		if (ruleId == null) {
			if (other.ruleId != null)
				return false;
		} else if (!ruleId.equals(other.ruleId))
			return false;
		if (summaryEndTime == null) {
			if (other.summaryEndTime != null)
				return false;
		} else if (!summaryEndTime.equals(other.summaryEndTime))
			return false;
		if (summaryStartTime == null) {
			if (other.summaryStartTime != null)
				return false;
		} else if (!summaryStartTime.equals(other.summaryStartTime))
			return false;
		if (summaryStatistic == null) {
			if (other.summaryStatistic != null)
				return false;
		} else if (!summaryStatistic.equals(other.summaryStatistic))
			return false;
		if (summaryTypeKey == null) {
			if (other.summaryTypeKey != null)
				return false;
		} else if (!summaryTypeKey.equals(other.summaryTypeKey))
			return false;
		if (summaryVolume == null) {
			if (other.summaryVolume != null)
				return false;
		} else if (!summaryVolume.equals(other.summaryVolume))
			return false;
		if (systemDeviceDeviceGroupId == null) {
			if (other.systemDeviceDeviceGroupId != null)
				return false;
		} else if (!systemDeviceDeviceGroupId.equals(other.systemDeviceDeviceGroupId))
			return false;
		if (systemId == null) {
			if (other.systemId != null)
				return false;
		} else if (!systemId.equals(other.systemId))
			return false;
		if (systemLabel == null) {
			if (other.systemLabel != null)
				return false;
		} else if (!systemLabel.equals(other.systemLabel))
			return false;
		if (systemName == null) {
			if (other.systemName != null)
				return false;
		} else if (!systemName.equals(other.systemName))
			return false;
		if (timingTypeId == null) {
			if (other.timingTypeId != null)
				return false;
		} else if (!timingTypeId.equals(other.timingTypeId))
			return false;
		if (typeId == null) {
			if (other.typeId != null)
				return false;
		} else if (!typeId.equals(other.typeId))
			return false;
		if (typeValue == null) {
			if (other.typeValue != null)
				return false;
		} else if (!typeValue.equals(other.typeValue))
			return false;
		// Reached only when every persistent field matched; the notification count is never
		// compared, so two objects that differ only in it are equal.
		return true;
	}
	
	
	
}
