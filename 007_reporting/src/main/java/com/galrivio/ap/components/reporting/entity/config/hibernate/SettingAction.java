/*
 * JPA entity for the setting_actions table, extending BaseValueEntity<Short, Boolean> with a
 * many-to-one link to an Action; the unique constraint allows one row for each pair of setting_id
 * and action_id.
 */
package com.galrivio.ap.components.reporting.entity.config.hibernate;

import com.galrivio.ap.components.reporting.entity.hibernate.BaseValueEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Flag of one action on a setting, joined to the setting through setting_id. Each action occurs
 * once per setting.
 */
@Entity(name = "SettingAction")
@Table(name = "setting_actions", uniqueConstraints = { @UniqueConstraint(columnNames = { "setting_id", "action_id" }) })
public class SettingAction extends BaseValueEntity<Short, Boolean> implements Serializable {

	private static final long serialVersionUID = 6070463919372285457L;

	// action_id is the foreign key column, named action_id_fk in the schema; inserting a second
	// row with the same setting and action fails on the unique constraint.
	@ManyToOne
	@JoinColumn(name = "action_id", foreignKey = @ForeignKey(name = "action_id_fk"))
	private Action action;

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	@Override
	public String toString() {
		// getValue and getId come from BaseValueEntity.
		return "SettingAction [action=" + action + ", getValue()=" + getValue() + ", getId()=" + getId() + "]";
	}

}
