/*
 * A row that gives one attribute id a position number within one rule type. This many-to-one side
 * owns the rule_type_id column, and RuleType's attributeOrder set maps back through it.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galrivio.ap.components.ruleEngine.entity.base.hibernate.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Position of an attribute in the form of a rule type.
 */
@Entity
@Table(name = "attribute_order")
public class AttributeOrder extends BaseEntity<Integer> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the attribute's id is stored, not an Attribute reference, so loading an order row does
	 * not load the attribute.
	 */
	@Column(name = "attribute_id")
	private Integer attributeId;

	@Column(name = "attribute_order")
	private Integer order;

	/**
	 * Excluded from JSON, so an order serialized on its own does not also write out its whole rule
	 * type.
	 */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "rule_type_id")
	private RuleType ruleType;

	public Integer getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public RuleType getRuleType() {
		return ruleType;
	}

	public void setRuleType(RuleType ruleType) {
		this.ruleType = ruleType;
	}
}
