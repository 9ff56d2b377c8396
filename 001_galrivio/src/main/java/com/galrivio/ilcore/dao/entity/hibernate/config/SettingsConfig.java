/*
 * Maps a facility_settings row that joins a stored value, held by BaseValueEntity, to one Setting
 * through setting_id. Each ISettingConfig getter except the value forwards to that Setting, so
 * facilities that share a setting share its code, actions, data type, accepted values and
 * validations.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.config.ISettingConfig;
import com.galrivio.il.commons.dao.entity.hibernate.BaseValueEntity;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "facility_settings")
public class SettingsConfig extends BaseValueEntity<Short, String> implements ISettingConfig, Serializable {

	private static final long serialVersionUID = 6124413415044577608L;

	
	@ManyToOne
	@JoinColumn(name = "setting_id", foreignKey = @ForeignKey(name = "setting_id_fk"))
	private Setting setting;

	public Setting getSetting() {
		return setting;
	}

	public void setSetting(Setting setting) {
		this.setting = setting;
	}

	@Override
	public String getCode() {
		// Every delegating getter dereferences setting, so a SettingsConfig without a linked
		// Setting throws a NullPointerException here and in the getters below.
		return setting.getCode();
	}

	@Override
	public Map<String, Boolean> getAction() {
		// Returns the Setting's cached action map, which getActions builds lazily from the eager
		// action rows.
		return setting.getActions();
	}

	@Override
	public String getDataType() {
		return setting.getDataType();
	}

	@Override
	public Set<String> getAcceptedValues() {
		// Returns the Setting's live accepted-values cache, not a copy.
		return setting.getValues();
	}

	@Override
	public Set<ValidationConfig> getValidations() {
		return setting.getValidations();
	}

	@Override
	public String toString() {
		return "SettingsConfig [setting=" + setting + ", getValue()=" + getValue() + ", getId()=" + getId() + "]";
	}
	
	
	
}
