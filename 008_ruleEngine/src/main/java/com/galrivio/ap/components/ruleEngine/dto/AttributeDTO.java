/*
 * Carries one attribute's data as a mutable bean: identity, label, display order, key, a metadata
 * object, a set of validations, a list of dependent ids and two display flags. Every field is a
 * reference type with no initializer, so any value that is not set stays null, and each getter
 * returns the stored object itself. toString prints every field, and the nested metadata and
 * validations are rendered by their own toString.
 */
package com.galrivio.ap.components.ruleEngine.dto;

import java.util.List;
import java.util.Set;

public class AttributeDTO {

	private Integer id;
	private String attributeLabel;
	private Integer attributeOrder;
	private String attributeKey;
	private AttributeMetadataDTO attributeMetaData;
	/**
	 * Held as a Set, so duplicate entries collapse according to ValidationDTO's equals and
	 * hashCode.
	 */
	private Set<ValidationDTO> attributeValidations;
	/**
	 * Dependent attributes are carried as plain Integer ids, not as nested DTOs.
	 */
	private List<Integer> dependentIds;
	/**
	 * Boolean rather than boolean, so null is a third state distinct from false.
	 */
	private Boolean tableHeader;
	private Boolean subscribeNotificationHeader;

	public Boolean getSubscribeNotificationHeader() {
		return subscribeNotificationHeader;
	}

	public void setSubscribeNotificationHeader(Boolean subscribeNotificationHeader) {
		this.subscribeNotificationHeader = subscribeNotificationHeader;
	}

	public Boolean getTableHeader() {
		return tableHeader;
	}

	public void setTableHeader(Boolean tableHeader) {
		this.tableHeader = tableHeader;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAttributeLabel() {
		return attributeLabel;
	}

	public void setAttributeLabel(String attributeLabel) {
		this.attributeLabel = attributeLabel;
	}

	public Integer getAttributeOrder() {
		return attributeOrder;
	}

	public void setAttributeOrder(Integer attributeOrder) {
		this.attributeOrder = attributeOrder;
	}

	public String getAttributeKey() {
		return attributeKey;
	}

	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
	}

	public AttributeMetadataDTO getAttributeMetaData() {
		return attributeMetaData;
	}

	public void setAttributeMetaData(AttributeMetadataDTO attributeMetaData) {
		this.attributeMetaData = attributeMetaData;
	}

	public Set<ValidationDTO> getAttributeValidations() {
		return attributeValidations;
	}

	public void setAttributeValidations(Set<ValidationDTO> attributeValidations) {
		this.attributeValidations = attributeValidations;
	}

	public List<Integer> getDependentIds() {
		return dependentIds;
	}

	public void setDependentIds(List<Integer> dependentIds) {
		this.dependentIds = dependentIds;
	}

	@Override
	public String toString() {
		return "AttributeDTO [attributeKey=" + attributeKey + ", attributeLabel=" + attributeLabel
				+ ", attributeMetaData=" + attributeMetaData + ", attributeOrder=" + attributeOrder
				+ ", attributeValidations=" + attributeValidations + ", dependentIds=" + dependentIds + ", id=" + id
				+ ", subscribeNotificationHeader=" + subscribeNotificationHeader + ", tableHeader=" + tableHeader + "]";
	}

}
