/*
 * Plain holder that pairs one attribute, by id and by key, with the values picked for it. The
 * values and valuesId lists are set separately, and nothing here keeps their lengths or order in
 * step.
 */
package com.galrivio.ap.components.ruleEngine.dto;

import java.util.List;

/**
 * Values (and their ids) chosen for one attribute of a rule.
 */
public class AttributeValuesDTO {

	private Integer attributeId;
	private String attributeKey;
	private List<String> values;
	/**
	 * Ids of the chosen values; the test sends one id here with one matching entry in values.
	 */
	private List<Integer> valuesId;

	public Integer getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}

	public String getAttributeKey() {
		return attributeKey;
	}

	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public List<Integer> getValuesId() {
		return valuesId;
	}

	public void setValuesId(List<Integer> valuesId) {
		this.valuesId = valuesId;
	}

	@Override
	public String toString() {
		return "AttributeValuesDTO [attributeId=" + attributeId + ", attributeKey=" + attributeKey
				+ ", values=" + values + ", valuesId=" + valuesId + "]";
	}
}
