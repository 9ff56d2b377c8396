/*
 * Maps a row of the settings table. It joins its category and eagerly loads its actions and
 * validation rules, and it carries a data type and a value. Each setting action links an action
 * code to a Boolean, and those pairs are flattened into a transient map that getActions rebuilds
 * on demand. setSettingActions is the one point where the map is cleared and refilled.
 */
package com.galrivio.ap.components.reporting.entity.config.hibernate;

import com.galrivio.ap.components.reporting.entity.hibernate.BaseCodeEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

@Entity(name = "Setting")
@Table(name = "settings", uniqueConstraints = { @UniqueConstraint(columnNames = "code") })
public class Setting extends BaseCodeEntity<Short, String> implements Serializable {

	private static final long serialVersionUID = 8314686971737069054L;

	// Many settings share one category, stored through the setting_category_id foreign key.
	@ManyToOne
	@JoinColumn(name = "setting_category_id", foreignKey = @ForeignKey(name = "setting_category_id_fk"))
	private SettingsCategory cateogry;

	@Column(name = "data_type")
	private String dataType;

	// The link rows carry a setting_id column and load together with the setting.
	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "setting_id")
	private Set<SettingAction> settingActions;

	// A derived lookup from action code to flag that is never persisted.
	@Transient
	private Map<String, Boolean> actionsMap = new HashMap<>();

	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "setting_id")
	private Set<ValidationConfig> validations;

	@Transient
	private Set<String> acceptedValuesSet = new HashSet<>();

	@Column(name = "value")
	private String value;

	public SettingsCategory getCateogry() {
		return cateogry;
	}

	public void setCateogry(SettingsCategory cateogry) {
		this.cateogry = cateogry;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Set<SettingAction> getSettingActions() {
		return settingActions;
	}

	public void setSettingActions(Set<SettingAction> settingActions) {
		this.settingActions = settingActions;
		// The old map is cleared before refilling, so codes from the previous set do not survive.
		actionsMap.clear();
		populateActions();
	}

	// An empty map is refilled on each call, so a setting with no actions repeats the check every
	// time.
	public Map<String, Boolean> getActions() {
		if (actionsMap.isEmpty()) {
			populateActions();
		}
		return actionsMap;
	}

	public Set<ValidationConfig> getValidations() {
		return validations;
	}

	public void setValidations(Set<ValidationConfig> validations) {
		this.validations = validations;
	}

	private void populateActions() {
		if (Objects.nonNull(settingActions) && !settingActions.isEmpty()) {
			// Keys come from each link's action code; when two links share a code, whichever the
			// set yields last wins, and set order is not fixed.
			settingActions.forEach(action -> actionsMap.put(action.getAction().getCode(), action.getValue()));
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "Setting [cateogry=" + cateogry + ", dataType=" + dataType + ", settingActions=" + settingActions
				+ ", validations=" + validations + ", getCode()=" + getCode() + ", getValue()=" + getValue()
				+ ", getId()=" + getId() + "]";
	}

}
