/*
 * Stored form of a notification rule. Rule type, frequency, dynamic frequency and notification
 * type are integer columns. Groups, systems, devices and device groups are text columns, and the
 * creation and change times are LocalDateTime. The attribute values are owned rows in
 * attribute_values, loaded eagerly with a separate select, and they are saved, updated and deleted
 * together with the rule.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import com.galrivio.ap.components.ruleEngine.entity.base.hibernate.BaseEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * A notification rule: its rule type, frequency, recipients (group ids), systems, devices and
 * attribute values. The ids are kept as comma separated text.
 */
@Entity
@Table(name = "rule")
public class RuleEntity extends BaseEntity<Integer> implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "rule_type_id")
	private Integer ruleTypeId;

	@Column(name = "frequency_id")
	private Integer frequencyId;

	/**
	 * A column of its own beside frequencyId; nothing in this class decides which of the two
	 * applies.
	 */
	@Column(name = "dynamic_frequency")
	private Integer dynamicFrequency;

	@Column(name = "notification_type_id")
	private Integer notificationTypeId;

	/**
	 * The backquotes make Hibernate quote the name in generated SQL, since groups is a reserved
	 * word in some SQL dialects. The column may be null; the test inserts a rule without it.
	 */
	@Column(name = "`groups`")
	private String groups;

	@Column(name = "system_ids")
	private String systemIds;

	@Column(name = "device_ids")
	private String deviceIds;

	@Column(name = "device_group_ids")
	private String deviceGroupIds;

	/**
	 * The field is checkSum, but its accessors are getChecksum and setChecksum, so bean tools see
	 * the property as checksum.
	 */
	@Column(name = "check_sum")
	private String checkSum;

	/**
	 * The rule's time zone as text; the test uses UTC.
	 */
	@Column(name = "time_zone")
	private String timeZone;

	@Column(name = "created_by")
	private String createdBy;

	/**
	 * LocalDateTime carries no zone, so these values mean nothing without the zone they were
	 * written in.
	 */
	@Column(name = "created_date")
	private LocalDateTime createdDate;

	@Column(name = "modified_by")
	private String modifiedBy;

	@Column(name = "modified_date")
	private LocalDateTime modifiedDate;

	/**
	 * With cascade ALL and orphanRemoval, saving the rule saves its values, and removing a value
	 * from this list deletes that row. Change the list's contents rather than setting a new list
	 * object, since Hibernate tracks the collection it loaded.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@JoinColumn(name = "rule_id")
	private List<AttributeValues> attributeValues;

	public Integer getRuleTypeId() {
		return ruleTypeId;
	}

	public void setRuleTypeId(Integer ruleTypeId) {
		this.ruleTypeId = ruleTypeId;
	}

	public Integer getFrequencyId() {
		return frequencyId;
	}

	public void setFrequencyId(Integer frequencyId) {
		this.frequencyId = frequencyId;
	}

	public Integer getDynamicFrequency() {
		return dynamicFrequency;
	}

	public void setDynamicFrequency(Integer dynamicFrequency) {
		this.dynamicFrequency = dynamicFrequency;
	}

	public Integer getNotificationTypeId() {
		return notificationTypeId;
	}

	public void setNotificationTypeId(Integer notificationTypeId) {
		this.notificationTypeId = notificationTypeId;
	}

	public String getGroups() {
		return groups;
	}

	public void setGroups(String groups) {
		this.groups = groups;
	}

	public String getSystemIds() {
		return systemIds;
	}

	public void setSystemIds(String systemIds) {
		this.systemIds = systemIds;
	}

	public String getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(String deviceIds) {
		this.deviceIds = deviceIds;
	}

	public String getDeviceGroupIds() {
		return deviceGroupIds;
	}

	public void setDeviceGroupIds(String deviceGroupIds) {
		this.deviceGroupIds = deviceGroupIds;
	}

	public String getChecksum() {
		return checkSum;
	}

	public void setChecksum(String checkSum) {
		this.checkSum = checkSum;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public LocalDateTime getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(LocalDateTime createdDate) {
		this.createdDate = createdDate;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public LocalDateTime getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(LocalDateTime modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public List<AttributeValues> getAttributeValues() {
		return attributeValues;
	}

	public void setAttributeValues(List<AttributeValues> attributeValues) {
		this.attributeValues = attributeValues;
	}

	/**
	 * toString walks the whole value list, and each value prints its Attribute, so the output
	 * grows with the number of values.
	 */
	@Override
	public String toString() {
		return "RuleEntity [ruleTypeId=" + ruleTypeId + ", frequencyId=" + frequencyId
				+ ", dynamicFrequency=" + dynamicFrequency + ", notificationTypeId=" + notificationTypeId
				+ ", groups=" + groups + ", systemIds=" + systemIds + ", deviceIds=" + deviceIds
				+ ", deviceGroupIds=" + deviceGroupIds + ", checkSum=" + checkSum + ", timeZone=" + timeZone
				+ ", createdBy=" + createdBy + ", createdDate=" + createdDate + ", modifiedBy=" + modifiedBy
				+ ", modifiedDate=" + modifiedDate + ", attributeValues=" + attributeValues + "]";
	}
}
