/*
 * Maps a row of the settings_category table, holding a Short id and a String code the table keeps
 * unique. Setting refers to it through its category join column.
 */
package com.galrivio.ap.components.reporting.entity.config.hibernate;

import com.galrivio.ap.components.reporting.entity.hibernate.BaseCodeEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity(name = "SettingsCategory")
@Table(name = "settings_category", uniqueConstraints = { @UniqueConstraint(columnNames = "code") })
public class SettingsCategory extends BaseCodeEntity<Short, String> implements Serializable {

	private static final long serialVersionUID = 579128316419296607L;

	@Override
	public String toString() {
		return "SettingsCategory [getCode()=" + getCode() + ", getId()=" + getId() + "]";
	}
	
}
