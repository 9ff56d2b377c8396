/*
 * Outward form of a rule. It holds the ids of the rule type and frequency, a dynamic frequency,
 * groups and system ids as text, a checksum, and the creator and modifier with their dates as
 * strings. It also maps each attribute key to that attribute's values. The values are
 * AttributeValuesCustomObject, which is Serializable too, so a serialized copy can include them as
 * long as the map implementation is serializable. The getter and setter pass the map by reference,
 * so a change made through either one reaches this object.
 */
package com.galrivio.ap.components.ruleEngine.dto;

import java.io.Serializable;
import java.util.Map;

/**
 * A saved rule, with its attribute values by attribute key. Serializable, so the rule cache can
 * hand out deep copies.
 */
public class RuleDTO implements Serializable {

	/**
	 * An explicit version id, so Java serialization does not derive one from the class shape; it
	 * stays 1 when fields change unless it is edited here.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer ruleTypeId;
	private Integer frequencyId;
	private Integer dynamicFrequency;
	private String groups;
	private String systemIds;
	private String checkSum;
	private String createdBy;
	/**
	 * Dates are strings here, unlike the LocalDateTime fields of RuleEntity, so whoever builds
	 * this object picks the text format.
	 */
	private String createdDate;
	private String modifiedBy;
	private String modifiedDate;
	private Map<String, AttributeValuesCustomObject> attributeData;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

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

	public String getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Map<String, AttributeValuesCustomObject> getAttributeData() {
		return attributeData;
	}

	public void setAttributeData(Map<String, AttributeValuesCustomObject> attributeData) {
		this.attributeData = attributeData;
	}

	@Override
	public String toString() {
		return "RuleDTO [id=" + id + ", ruleTypeId=" + ruleTypeId + ", frequencyId=" + frequencyId
				+ ", dynamicFrequency=" + dynamicFrequency + ", groups=" + groups + ", systemIds=" + systemIds
				+ ", checkSum=" + checkSum + ", createdBy=" + createdBy + ", createdDate=" + createdDate
				+ ", modifiedBy=" + modifiedBy + ", modifiedDate=" + modifiedDate
				+ ", attributeData=" + attributeData + "]";
	}
}
