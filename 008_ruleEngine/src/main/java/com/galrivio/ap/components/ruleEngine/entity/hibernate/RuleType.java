/*
 * Stored rule type: its rule key, the attributes it uses through the rule_type_attribute join
 * table, and its per-attribute order rows. Both collections load eagerly, each with its own
 * select, whenever a rule type is loaded.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galrivio.ap.components.ruleEngine.entity.base.hibernate.BaseEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * A kind of rule (event) with the attributes its rules are made of.
 */
@Entity
@Table(name = "rule_type")
public class RuleType extends BaseEntity<Integer> implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "rule_key")
	private String ruleKey;

	/**
	 * No cascade is set, so adding an unsaved Attribute to this list does not persist it.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@JoinTable(name = "rule_type_attribute", joinColumns = @JoinColumn(name = "rule_type_id", referencedColumnName = "id"), inverseJoinColumns = @JoinColumn(name = "attribute_id", referencedColumnName = "id"))
	private List<Attribute> attributes;

	/**
	 * Inverse side, mapped by AttributeOrder.ruleType, so adding to this set alone writes nothing;
	 * the order row's ruleType must be set. As a Set it has no fixed sequence, so readers sort by
	 * the order value.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "ruleType", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private Set<AttributeOrder> attributeOrder;

	public String getRuleKey() {
		return ruleKey;
	}

	public void setRuleKey(String ruleKey) {
		this.ruleKey = ruleKey;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public Set<AttributeOrder> getAttributeOrder() {
		return attributeOrder;
	}

	public void setAttributeOrder(Set<AttributeOrder> attributeOrder) {
		this.attributeOrder = attributeOrder;
	}
}
