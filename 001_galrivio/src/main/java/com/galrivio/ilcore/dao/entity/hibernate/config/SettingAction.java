/*
 * JPA entity that pairs one Action row with the Boolean flag it inherits from BaseValueEntity,
 * kept in the setting_actions table.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseValueEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Whether an action is allowed for a setting. The value is the flag Setting.getActions() keys by
 * the action code.
 */
@Entity
@Table(name = "setting_actions")
public class SettingAction extends BaseValueEntity<Short, Boolean> implements Serializable {

	private static final long serialVersionUID = 1296043359611733215L;

	/**
	 * Loaded eagerly, so each SettingAction arrives with its Action and the action code is
	 * available without another query; the foreign key gets a fixed name in generated schema.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "action_id", foreignKey = @ForeignKey(name = "setting_action_id_fk"))
	private Action action;

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return "SettingAction [action=" + action + ", getValue()=" + getValue() + ", getId()=" + getId() + "]";
	}

}
