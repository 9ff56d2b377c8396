/*
 * Bundles a rule type id, a list of attribute values and a time zone name for one rule request.
 */
package com.galrivio.ap.components.ruleEngine.dto;

import java.util.List;

public class RuleRequestDTO {
	private Integer ruleTypeId;
	private List<AttributeValuesDTO> attributes;
	/**
	 * Held as a plain String; nothing here checks that it names a valid zone.
	 */
	private String timeZone;

	public Integer getRuleTypeId() {
		return ruleTypeId;
	}

	public void setRuleTypeId(Integer ruleTypeId) {
		this.ruleTypeId = ruleTypeId;
	}

	public List<AttributeValuesDTO> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<AttributeValuesDTO> attributes) {
		this.attributes = attributes;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	@Override
	public String toString() {
		return "RuleRequestDTO [ruleTypeId=" + ruleTypeId + ", attributes=" + attributes + ", timeZone=" + timeZone
				+ "]";
	}

}
