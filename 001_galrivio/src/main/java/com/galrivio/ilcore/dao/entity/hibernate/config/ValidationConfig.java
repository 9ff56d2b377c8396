/*
 * Persists a validation rule as a code and text value in the validations table, read through
 * IValidationConfig.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.config.IValidationConfig;
import com.galrivio.il.commons.dao.entity.hibernate.BaseCodeValueEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Allows a given code at most once for each setting_id, so the database rejects a duplicate pair
 * when the row is written.
 */
@Entity
@Table(name = "validations", uniqueConstraints = { @UniqueConstraint(columnNames = { "setting_id", "code" }) })
public class ValidationConfig extends BaseCodeValueEntity<Short, String, String> implements IValidationConfig, Serializable {

	private static final long serialVersionUID = 7490463444314156553L;

	@Override
	public String toString() {
		return "ValidationConfig [getValue()=" + this.getValue() + ", getCode()=" + this.getCode() + ", getId()=" + this.getId() + "]";
	}

}
