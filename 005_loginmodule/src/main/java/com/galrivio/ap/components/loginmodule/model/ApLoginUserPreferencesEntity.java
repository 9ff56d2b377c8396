/*
 * Maps a row of ap_login_user_preferences that holds a user's preferences as one TEXT value,
 * linked to the user by a plain id instead of a relation. Each row also carries a deleted flag,
 * which starts false, and an enabled flag, which starts true.
 */
package com.galrivio.ap.components.loginmodule.model;

import com.galrivio.ap.components.loginmodule.model.audit.ApLoginAuditable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity(name = "preferences")
@Table(name = "ap_login_user_preferences")
public class ApLoginUserPreferencesEntity extends ApLoginAuditable<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared as TEXT so the string is not held to the default length of a String column. Its
	 * format is not parsed here.
	 */
	@Column(name = "preferences", columnDefinition = "TEXT")
	private String preferences;

	/**
	 * A nullable Long with no relation mapping, so nothing here ties the row to an existing user
	 * or checks the id.
	 */
	@Column(name = "user_id")
	private Long userId;

	/**
	 * A Boolean, so it can be set to null, unlike enabled below.
	 */
	@Column(name = "is_deleted")
	private Boolean isDeleted = false;

	/**
	 * A primitive, so it is never null. Its getter uses a get prefix instead of is.
	 */
	@Column(name = "enabled")
	private boolean enabled = true;

	public ApLoginUserPreferencesEntity() {
		super();
	}

	public ApLoginUserPreferencesEntity(String preferences) {
		super();
		this.preferences = preferences;
	}

	public String getPreferences() {
		return preferences;
	}

	public void setPreferences(String preferences) {
		this.preferences = preferences;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return "ApLoginUserPreferencesEntity [preferences=" + preferences + ", userId=" + userId
				+ ", isDeleted=" + isDeleted + ", enabled=" + enabled + "]";
	}
}
