package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import com.galrivio.ap.components.ruleEngine.entity.base.hibernate.BaseEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Metadata row of an attribute. Only its id is read here; the selectable values of an attribute
 * are filled into its DTO from the attribute values cache.
 */
@Entity
@Table(name = "attribute_metadata")
public class AttributeMetadata extends BaseEntity<Integer> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Prints the id only, since the entity maps no column of its own beyond the one from
	 * BaseEntity.
	 */
	@Override
	public String toString() {
		return "AttributeMetadata [id=" + getId() + "]";
	}
}
