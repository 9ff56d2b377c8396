/*
 * Maps one key/value row of ap_login_settings. Keys must be present and unique, while values may
 * be null and are kept as plain text with no type conversion.
 */
package com.galrivio.ap.components.loginmodule.model;

import com.galrivio.ap.components.loginmodule.model.audit.ApLoginAuditable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One login setting, stored as a key and its text value.
 */
@Entity(name = "settings")
@Table(name = "ap_login_settings")
public class ApLoginSettings extends ApLoginAuditable<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * The Java field key maps to the setting_key column, so entity queries use key while SQL uses
	 * setting_key.
	 */
	@Column(name = "setting_key", nullable = false, unique = true)
	private String key;

	@Column(name = "setting_value")
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "ApLoginSettings [key=" + key + ", value=" + value + "]";
	}
}
