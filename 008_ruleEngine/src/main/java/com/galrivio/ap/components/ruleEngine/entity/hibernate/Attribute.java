/*
 * Maps one row of the attribute table with its label, key and two display flags, and eagerly loads
 * three associations: dependent attributes through a self-referencing join table, one metadata
 * row, and a set of validations through a second join table. Loading an Attribute therefore also
 * loads its dependents and, through the same eager mapping, their dependents in turn. equals is
 * overridden with reference, class and id checks.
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
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "attribute")
public class Attribute extends BaseEntity<Integer> implements Serializable {

	private static final long serialVersionUID = 4187570125975866300L;

	@Column(name = "attribute_label")
	private String attributeLabel;

	@Column(name = "attribute_key")
	private String attributeKey;

	/**
	 * Boolean object, so a null column reads as null rather than false.
	 */
	@Column(name = "table_header")
	private Boolean tableHeader;

	@Column(name = "subscribe_notification_header")
	private Boolean subscribeNotificationHeader;

	public Boolean getSubscribeNotificationHeader() {
		return subscribeNotificationHeader;
	}

	public void setSubscribeNotificationHeader(Boolean subscribeNotificationHeader) {
		this.subscribeNotificationHeader = subscribeNotificationHeader;
	}

	/**
	 * JsonIgnore keeps this list out of Jackson output, so serializing an Attribute does not walk
	 * down into its dependents; the join table maps attribute_id to the owner and
	 * dependent_attribute_id to each child.
	 */
	@JsonIgnore
	@OneToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "attribute_dependent_attribute", joinColumns = @JoinColumn(name = "attribute_id", referencedColumnName = "id"), inverseJoinColumns = @JoinColumn(name = "dependent_attribute_id", referencedColumnName = "id"))
	private List<Attribute> childAttributes;

	/**
	 * Many attributes may point at one metadata row through attribute_metadata_id; EAGER fetches
	 * it together with the attribute.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "attribute_metadata_id")
	private AttributeMetadata attributeMetaData;

	/**
	 * Many-to-many through attribute_validations, so one validation row can serve several
	 * attributes; as a Set, duplicates resolve by Validation's equals and hashCode.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "attribute_validations", joinColumns = @JoinColumn(name = "attribute_id", referencedColumnName = "id"), inverseJoinColumns = @JoinColumn(name = "validation_id", referencedColumnName = "id"))
	private Set<Validation> attributeValidations;

	public String getAttributeLabel() {
		return attributeLabel;
	}

	public void setAttributeLabel(String attributeLabel) {
		this.attributeLabel = attributeLabel;
	}

	public Boolean getTableHeader() {
		return tableHeader;
	}

	public void setTableHeader(Boolean tableHeader) {
		this.tableHeader = tableHeader;
	}

	public String getAttributeKey() {
		return attributeKey;
	}

	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
	}

	public List<Attribute> getChildAttributes() {
		return childAttributes;
	}

	public void setChildAttributes(List<Attribute> childAttributes) {
		this.childAttributes = childAttributes;
	}

	public AttributeMetadata getAttributeMetaData() {
		return attributeMetaData;
	}

	public void setAttributeMetaData(AttributeMetadata attributeMetaData) {
		this.attributeMetaData = attributeMetaData;
	}

	public Set<Validation> getAttributeValidations() {
		return attributeValidations;
	}

	public void setAttributeValidations(Set<Validation> attributeValidations) {
		this.attributeValidations = attributeValidations;
	}

	@Override
	public String toString() {
		return "Attribute [attributeLabel=" + attributeLabel + ", attributeKey=" + attributeKey + ", tableHeader="
				+ tableHeader + ", subscribeNotificationHeader=" + subscribeNotificationHeader + ", childAttributes="
				+ childAttributes + ", attributeMetaData=" + attributeMetaData + ", attributeValidations="
				+ attributeValidations + "]";
	}

	@Override
	public boolean equals(Object obj) {
		// The same reference is equal at once, skipping all later checks.
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// Requires the exact same runtime class, so an instance of a subclass never equals a plain
		// Attribute.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Attribute other = (Attribute) obj;

		// An id on only one side means not equal, e.g. a new unsaved attribute compared with a
		// stored one.
		if (getId() == null && other.getId() != null)
			return false;
		if (other.getId() == null && getId() != null)
			return false;
		if (!getId().equals(other.getId()))
			return false;

		return true;
	}

}
