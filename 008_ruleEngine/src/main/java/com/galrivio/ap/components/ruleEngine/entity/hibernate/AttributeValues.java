/*
 * One stored value of an attribute for a rule: the value text, the id of that value, and an eager
 * link to the Attribute it belongs to. Rows are tied to their rule through the rule_id column that
 * RuleEntity's attributeValues list joins on.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import com.galrivio.ap.components.ruleEngine.entity.base.hibernate.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One value (and the id of the value) of an attribute of a rule.
 */
@Entity
@Table(name = "attribute_values")
public class AttributeValues extends BaseEntity<Integer> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Id of the chosen value, kept apart from this row's own id, which comes from BaseEntity.
	 */
	@Column(name = "attribute_values_id")
	private Integer attributeValuesId;

	@Column(name = "attribute_value")
	private String attributeValue;

	/**
	 * Despite the name, this holds the whole Attribute, loaded eagerly with each value row.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "attribute_id")
	private Attribute attributeId;

	public Integer getAttributeValuesId() {
		return attributeValuesId;
	}

	public void setAttributeValuesId(Integer attributeValuesId) {
		this.attributeValuesId = attributeValuesId;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public Attribute getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(Attribute attributeId) {
		this.attributeId = attributeId;
	}

	@Override
	public String toString() {
		return "AttributeValues [attributeValuesId=" + attributeValuesId
				+ ", attributeValue=" + attributeValue + ", attributeId=" + attributeId + "]";
	}
}
