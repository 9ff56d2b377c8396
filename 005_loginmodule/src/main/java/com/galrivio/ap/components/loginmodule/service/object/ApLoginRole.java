/*
 * Holds one role's name, display name, disabled flag and privilege data, with the id and audit
 * values of ApLoginBase; ApLoginGroups nests a set of these, and each role nests its
 * ApLoginPrivileges.
 */
package com.galrivio.ap.components.loginmodule.service.object;

import java.util.Set;

/**
 * A role: privilege holds the comma separated privilege names of a request, privileges the
 * privileges read.
 */
public class ApLoginRole extends ApLoginBase {

	private String name;
	private String displayName;
	private String privilege;
	/**
	 * Null when not given, since it is a Boolean.
	 */
	private Boolean isDisabled;
	private Set<ApLoginPrivileges> privileges;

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

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public Boolean getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(Boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public Set<ApLoginPrivileges> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(Set<ApLoginPrivileges> privileges) {
		this.privileges = privileges;
	}

	@Override
	public String toString() {
		// Prints each privilege through its own toString, so the whole privilege set appears; the
		// id and audit values are left out.
		return "ApLoginRole [name=" + name + ", displayName=" + displayName + ", privilege=" + privilege
				+ ", isDisabled=" + isDisabled + ", privileges=" + privileges + "]";
	}
}
