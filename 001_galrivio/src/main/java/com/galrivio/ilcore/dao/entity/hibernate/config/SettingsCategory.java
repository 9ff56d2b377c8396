/*
 * Code-keyed lookup entity for the settings_category table, with codes unique. Setting refers to
 * it through setting_category_id, and it adds no fields of its own.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseCodeEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "settings_category", uniqueConstraints = { @UniqueConstraint(columnNames = { "code" }) })
public class SettingsCategory extends BaseCodeEntity<Short, String> implements Serializable {

	private static final long serialVersionUID = 579128316419296607L;

	@Override
	public String toString() {
		return "SettingsCategory [getCode()=" + getCode() + ", getId()=" + getId() + "]";
	}
	
	
}
