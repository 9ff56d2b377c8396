/*
 * Maps a privilege row of ap_login_privileges: a unique name, display text and a disabled flag.
 * Roles reference privileges through their own join table, and a privilege holds no link back to
 * its roles.
 */
package com.galrivio.ap.components.loginmodule.model;

import com.galrivio.ap.components.loginmodule.model.audit.ApLoginAuditable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity(name = "privileges")
@Table(name = "ap_login_privileges")
public class ApLoginPrivilegesEntity extends ApLoginAuditable<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * The name is required and must be unique across privileges. It is the only column that
	 * identifies a privilege apart from the id.
	 */
	@Column(name = "name", nullable = false, unique = true)
	private String name;

	@Column(name = "display_name")
	private String displayName;

	@Column(name = "description")
	private String description;

	/**
	 * A new privilege starts enabled. The Boolean can still be set to null, and nothing here
	 * replaces the null.
	 */
	@Column(name = "is_disabled")
	private Boolean isDisabled = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(Boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	@Override
	public String toString() {
		return "ApLoginPrivilegesEntity [name=" + name + ", displayName=" + displayName
				+ ", description=" + description + ", isDisabled=" + isDisabled + "]";
	}
}
