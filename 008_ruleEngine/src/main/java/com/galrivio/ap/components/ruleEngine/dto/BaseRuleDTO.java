/*
 * Pairs a rule's id with the id of its rule type; both are nullable Integers that stay null until
 * set.
 */
package com.galrivio.ap.components.ruleEngine.dto;

public class BaseRuleDTO {
	private Integer id;
	private Integer ruleTypeId;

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

	@Override
	public String toString() {
		return "BaseRuleDTO [id=" + id + ", ruleTypeId=" + ruleTypeId + "]";
	}

}
