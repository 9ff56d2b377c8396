/*
 * Maps a validation rule from the validations table as a code and value pair on a Short id.
 * Setting loads these rows eagerly through their setting_id column.
 */
package com.galrivio.ap.components.reporting.entity.config.hibernate;

import com.galrivio.ap.components.reporting.entity.hibernate.BaseCodeValueEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique constraint is on setting_id plus code, so one setting holds at most one rule per
 * code, while different settings may reuse a code.
 */
@Entity(name = "ValidationConfig")
@Table(name = "validations", uniqueConstraints = { @UniqueConstraint(columnNames = { "setting_id", "code" }) })
public class ValidationConfig extends BaseCodeValueEntity<Short, String, String> implements Serializable {

	private static final long serialVersionUID = 7490463444314156553L;

	@Override
	public String toString() {
		return "ValidationConfig [getValue()=" + getValue() + ", getCode()=" + getCode() + ", getId()=" + getId() + "]";
	}
	
}
