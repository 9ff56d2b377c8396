/*
 * Outward form of a rule type: its id, rule key, a display label, and its attributes as
 * AttributeDTO objects. The attribute list is passed by reference through plain getters and
 * setters, and toString prints the whole list.
 */
package com.galrivio.ap.components.ruleEngine.dto;

import java.util.List;

public class RuleTypeDTO {

	private Integer id;
	private String ruleKey;
	private String displayLabel;
	private List<AttributeDTO> attributes;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRuleKey() {
		return ruleKey;
	}

	public void setRuleKey(String ruleKey) {
		this.ruleKey = ruleKey;
	}

	public String getDisplayLabel() {
		return displayLabel;
	}

	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}

	public List<AttributeDTO> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<AttributeDTO> attributes) {
		this.attributes = attributes;
	}

	@Override
	public String toString() {
		return "RuleTypeDTO [id=" + id + ", ruleKey=" + ruleKey + ", displayLabel=" + displayLabel
				+ ", attributes=" + attributes + "]";
	}
}
