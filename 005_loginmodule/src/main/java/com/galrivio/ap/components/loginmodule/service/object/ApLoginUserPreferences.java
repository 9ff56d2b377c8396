/*
 * Auditable record that ties a preferences string to a numeric user id, with deleted and enabled
 * flags. New instances start as not deleted and enabled, and the audit fields come from
 * ApLoginAuditable.
 */
package com.galrivio.ap.components.loginmodule.service.object;

import com.galrivio.ap.components.loginmodule.model.audit.ApLoginAuditable;

public class ApLoginUserPreferences extends ApLoginAuditable<String> {

	private static final long serialVersionUID = 1L;
	private String preferences;
	/**
	 * Because this is a primitive long, an unset user id reads as 0 rather than null.
	 */
	private  long userId;
	/**
	 * The boxed Boolean defaults to false, but setIsDeleted(null) is accepted. getIsDeleted then
	 * returns null, and unboxing that result throws NullPointerException.
	 */
	private Boolean isDeleted =false;
	/**
	 * Unlike isDeleted, this is a primitive, so it can never be null.
	 */
	private boolean enabled=true;


	public ApLoginUserPreferences() {
		super();
	}


	/** Creates a new Preferences instance.
	 * @param preferences the preferences content
	 */
	public ApLoginUserPreferences(String preferences) {
		super();
		this.preferences = preferences;
	}


	public boolean getEnabled()
	{
		return enabled;
	}

	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}


	public String getPreferences() {
		return preferences;
	}


	public void setPreferences(String preferences) {
		this.preferences = preferences;
	}


	public Boolean getIsDeleted() {
		return isDeleted;
	}


	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}


	public long getUserId() {
		return userId;
	}


	public void setUserId(long userId) {
		this.userId = userId;
	}


	@Override
	public String toString() {
		return "ApLoginUserPreferences [preferences=" + preferences + ", userId=" + userId + ", isDeleted=" + isDeleted
				+ ", enabled=" + enabled + "]";
	}



}
