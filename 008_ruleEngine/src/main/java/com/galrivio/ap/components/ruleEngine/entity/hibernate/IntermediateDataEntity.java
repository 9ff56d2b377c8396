/*
 * JPA entity for one row of the intermediate_data table, which carries everything needed to send a
 * single notification for a rule: the title, the type key, the recipient, email and SMS details,
 * the address or phone number, frequency, count, a status, and two timestamps. Rows are keyed by
 * an embedded BaseActionEventPrimaryKey. Apart from that key, every column is a plain
 * getter/setter pair, and getFrequencyInMinutes is the only derived value. Equality and hashing
 * are value-based, built from the same set of fields, so the two stay consistent with each other.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import com.galrivio.ap.global.hibernate.attributeconverters.InstantToEpochMilliConvertor;

import java.io.Serializable;
import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "intermediate_data")
public class IntermediateDataEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The composite key object is created by the constructor, so getPrimaryKey() is non-null on a
	 * fresh instance until setPrimaryKey replaces it, possibly with null.
	 */
	@EmbeddedId
	private BaseActionEventPrimaryKey primaryKey;

	@Column(name = "rule_id")
	private Integer ruleId;

	@Column(name = "system_label")
	private String systemLabel;

	@Column(name = "notification_type_key")
	private String notificationTypeKey;

	@Column(name = "notification_title")
	private String notificationTitle;

	@Column(name = "event_type_id")
	private Integer eventTypeId;

	@Column(name = "recipient_value")
	private String recipientValue;

	@Column(name = "health_rule_severity_type_key")
	private String healthRuleSeverityTypeKey;

	@Column(name = "email_details")
	private String emailDetails;

	@Column(name = "sms_details")
	private String smsDetails;

	@Column(name = "email_address")
	private String emailAddress;

	@Column(name = "phone_number")
	private String phoneNumber;

	@Column(name = "frequency")
	private Integer frequency;

	@Column(name = "notification_count")
	private Integer notificationCount;

	@Column(name = "action_status")
	private String actionStatus = "TODO";

	/**
	 * The Instant is persisted through the InstantToEpochMilliConvertor attribute converter rather
	 * than as a native date column. The same applies to sentTime below.
	 */
	@Convert(converter = InstantToEpochMilliConvertor.class)
	@Column(name = "process_start_time")
	private Instant processStartTime;

	@Convert(converter = InstantToEpochMilliConvertor.class)
	@Column(name = "sent_time")
	private Instant sentTime;

	/**
	 * Hibernate needs this public no-arg constructor to instantiate rows. Creating the key here
	 * lets callers fill in key fields straight after construction without building a key first.
	 */
	public IntermediateDataEntity() {
		primaryKey = new BaseActionEventPrimaryKey();
	}

	public BaseActionEventPrimaryKey getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(BaseActionEventPrimaryKey primaryKey) {
		this.primaryKey = primaryKey;
	}

	public Integer getRuleId() {
		return ruleId;
	}

	public void setRuleId(Integer ruleId) {
		this.ruleId = ruleId;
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

	public String getRecipientValue() {
		return recipientValue;
	}

	public void setRecipientValue(String recipientValue) {
		this.recipientValue = recipientValue;
	}

	public String getHealthRuleSeverityTypeKey() {
		return healthRuleSeverityTypeKey;
	}

	public void setHealthRuleSeverityTypeKey(String healthRuleSeverityTypeKey) {
		this.healthRuleSeverityTypeKey = healthRuleSeverityTypeKey;
	}

	public String getEmailDetails() {
		return emailDetails;
	}

	public void setEmailDetails(String emailDetails) {
		this.emailDetails = emailDetails;
	}

	public String getSmsDetails() {
		return smsDetails;
	}

	public void setSmsDetails(String smsDetails) {
		this.smsDetails = smsDetails;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Integer getFrequency() {
		return frequency;
	}

	public void setFrequency(Integer frequency) {
		this.frequency = frequency;
	}

	public String getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(String actionStatus) {
		this.actionStatus = actionStatus;
	}

	public Instant getProcessStartTime() {
		return processStartTime;
	}

	public void setProcessStartTime(Instant processStartTime) {
		this.processStartTime = processStartTime;
	}

	public Instant getSentTime() {
		return sentTime;
	}

	public void setSentTime(Instant sentTime) {
		this.sentTime = sentTime;
	}

	public Integer getNotificationCount() {
		return notificationCount;
	}

	public void setNotificationCount(Integer notificationCount) {
		this.notificationCount = notificationCount;
	}

	/**
	 * Uses integer division, so the result is truncated: a frequency of 150 gives 2 and 59 gives
	 * 0. Frequency must be non-null, because unboxing a null Integer here throws
	 * NullPointerException.
	 */
	public Integer getFrequencyInMinutes() {
		return this.getFrequency() / 60;
	}

	/**
	 * Concatenates the fields for logging. The key is printed through its own toString.
	 */
	@Override
	public String toString() {
		return "IntermediateDataEntity [primaryKey=" + primaryKey + ", ruleId=" + ruleId + ", systemLabel="
				+ systemLabel + ", notificationTypeKey=" + notificationTypeKey + ", notificationTitle="
				+ notificationTitle + ", eventTypeId=" + eventTypeId + ", recipientValue=" + recipientValue
				+ ", healthRuleSeverityTypeKey=" + healthRuleSeverityTypeKey + ", emailDetails=" + emailDetails
				+ ", smsDetails=" + smsDetails + ", emailAddress=" + emailAddress + ", phoneNumber=" + phoneNumber
				+ ", frequency=" + frequency + ", actionStatus=" + actionStatus + ", processStartTime="
				+ processStartTime + ", sentTime=" + sentTime + "]";
	}

	/**
	 * Standard 31-multiplier accumulation over the same fields that equals compares, with a null
	 * field contributing 0. Example: with only actionStatus set, the result is 31^16 + 31^15 *
	 * actionStatus.hashCode(), computed with int overflow. Because mutable fields feed the hash,
	 * changing any of them after the entity is placed in a HashSet or used as a HashMap key leaves
	 * it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((actionStatus == null) ? 0 : actionStatus.hashCode());
		result = prime * result + ((emailAddress == null) ? 0 : emailAddress.hashCode());
		result = prime * result + ((emailDetails == null) ? 0 : emailDetails.hashCode());
		result = prime * result + ((eventTypeId == null) ? 0 : eventTypeId.hashCode());
		result = prime * result + ((frequency == null) ? 0 : frequency.hashCode());
		result = prime * result + ((healthRuleSeverityTypeKey == null) ? 0 : healthRuleSeverityTypeKey.hashCode());
		result = prime * result + ((notificationTitle == null) ? 0 : notificationTitle.hashCode());
		result = prime * result + ((notificationTypeKey == null) ? 0 : notificationTypeKey.hashCode());
		result = prime * result + ((phoneNumber == null) ? 0 : phoneNumber.hashCode());
		result = prime * result + ((primaryKey == null) ? 0 : primaryKey.hashCode());
		result = prime * result + ((processStartTime == null) ? 0 : processStartTime.hashCode());
		result = prime * result + ((recipientValue == null) ? 0 : recipientValue.hashCode());
		result = prime * result + ((ruleId == null) ? 0 : ruleId.hashCode());
		result = prime * result + ((sentTime == null) ? 0 : sentTime.hashCode());
		result = prime * result + ((smsDetails == null) ? 0 : smsDetails.hashCode());
		result = prime * result + ((systemLabel == null) ? 0 : systemLabel.hashCode());
		return result;
	}

	/**
	 * Two entities are equal only when the runtime classes match exactly and every compared field
	 * is pairwise equal, with two nulls counting as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass() rather than instanceof, so an instance of any subclass never equals an
		// instance of this class.
		if (getClass() != obj.getClass())
			return false;
		IntermediateDataEntity other = (IntermediateDataEntity) obj;
		if (actionStatus == null) {
			if (other.actionStatus != null)
				return false;
		} else if (!actionStatus.equals(other.actionStatus))
			return false;
		if (emailAddress == null) {
			if (other.emailAddress != null)
				return false;
		} else if (!emailAddress.equals(other.emailAddress))
			return false;
		if (emailDetails == null) {
			if (other.emailDetails != null)
				return false;
		} else if (!emailDetails.equals(other.emailDetails))
			return false;
		if (eventTypeId == null) {
			if (other.eventTypeId != null)
				return false;
		} else if (!eventTypeId.equals(other.eventTypeId))
			return false;
		if (frequency == null) {
			if (other.frequency != null)
				return false;
		} else if (!frequency.equals(other.frequency))
			return false;
		if (healthRuleSeverityTypeKey == null) {
			if (other.healthRuleSeverityTypeKey != null)
				return false;
		} else if (!healthRuleSeverityTypeKey.equals(other.healthRuleSeverityTypeKey))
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
		if (phoneNumber == null) {
			if (other.phoneNumber != null)
				return false;
		} else if (!phoneNumber.equals(other.phoneNumber))
			return false;
		if (primaryKey == null) {
			if (other.primaryKey != null)
				return false;
		} else if (!primaryKey.equals(other.primaryKey))
			return false;
		if (processStartTime == null) {
			if (other.processStartTime != null)
				return false;
		} else if (!processStartTime.equals(other.processStartTime))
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
		if (sentTime == null) {
			if (other.sentTime != null)
				return false;
		} else if (!sentTime.equals(other.sentTime))
			return false;
		if (smsDetails == null) {
			if (other.smsDetails != null)
				return false;
		} else if (!smsDetails.equals(other.smsDetails))
			return false;
		if (systemLabel == null) {
			if (other.systemLabel != null)
				return false;
		} else if (!systemLabel.equals(other.systemLabel))
			return false;
		// Reached only after every field check has passed.
		return true;
	}
}
