/*
 * Maps a setting definition from the settings table, where codes are unique, and links it to a
 * SettingsCategory and a data type. Child rows of actions, validations and accepted values are
 * loaded eagerly through their setting_id column. Two transient caches hold data derived from
 * those children: action code to Boolean, and the set of accepted value codes. The setters rebuild
 * a cache at once. The getters rebuild it only when it is empty, which covers entities whose
 * collections were filled without going through the setters.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseCodeEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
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

@Entity
@Table(name = "settings", uniqueConstraints = { @UniqueConstraint(columnNames = { "code" }) })
public class Setting extends BaseCodeEntity<Short, String> implements Serializable {

	private static final long serialVersionUID = 8314686971737069054L;
	
	@ManyToOne
	@JoinColumn(name = "setting_category_id", foreignKey = @ForeignKey(name = "setting_category_id_fk"))
	private SettingsCategory cateogry;
	
	@Column(name = "data_type")
	private String dataType;
	
	// Eager fetching loads the actions with the setting, so the lazy cache fill in getActions does
	// not depend on an open session.
	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "setting_id")
	private Set<SettingAction> settingActions;
	
	// Not persisted; it starts empty on every instance and is derived from settingActions.
	@Transient
	private Map<String, Boolean> actionsMap = new HashMap<>();
	
	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "setting_id")
	private Set<ValidationConfig> validations;
	
	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "setting_id")
	private Set<AcceptedValues> acceptedValues;
	
	@Transient
	private Set<String> acceptedValuesSet = new HashSet<>();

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
		// The map is cleared before refilling, so entries from the previous action set are dropped
		// and do not mix with the new ones.
		this.actionsMap.clear();
		populateActions();
	}

	public Map<String, Boolean> getActions() {
		// A setting with no actions keeps an empty map, so every call tries to rebuild it and
		// still returns an empty map. The returned map is the live cache.
		if (this.actionsMap.isEmpty()) {
			populateActions();
		}
		
		return this.actionsMap;
	}

	public Set<ValidationConfig> getValidations() {
		return validations;
	}

	public void setValidations(Set<ValidationConfig> validations) {
		this.validations = validations;
	}

	public Set<AcceptedValues> getAcceptedValues() {
		return acceptedValues;
	}

	public void setAcceptedValues(Set<AcceptedValues> acceptedValues) {
		this.acceptedValues = acceptedValues;
		this.acceptedValuesSet.clear();
		populateAcceptedValues();
	}
	
	private void populateAcceptedValues() {
		if (acceptedValues == null || acceptedValues.isEmpty()) {
			return;
		}
		
		acceptedValues.forEach(value -> {
			this.acceptedValuesSet.add(value.getCode());
		});
	}
	
	private void populateActions() {
		if (settingActions == null || settingActions.isEmpty()) {
			return;
		}
		
		settingActions.forEach(action -> {
			// If two actions share a code, the one visited later wins, and HashSet order gives no
			// guarantee which one that is. For example, two "edit" actions with values true and
			// false can leave either value.
			this.actionsMap.put(action.getAction().getCode(), action.getValue());
		});
	}
	
	public Set<String> getValues() {
		// Same lazy rebuild as getActions: an empty cache is refilled from acceptedValues, and the
		// live set is returned.
		if (this.acceptedValuesSet.isEmpty()) {
			populateAcceptedValues();
		}
		
		return this.acceptedValuesSet;
	}

	@Override
	public String toString() {
		return "Setting [cateogry=" + cateogry + ", dataType=" + dataType + ", settingActions=" + settingActions
				+ ", validations=" + validations + ", acceptedValues=" + acceptedValues + ", getCode()=" + getCode()
				+ ", getId()=" + getId() + "]";
	}
	
	
}
