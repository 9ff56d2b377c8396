/*
 * Holds one group's name, display name, description, disabled flag and role data, plus the id and
 * audit values it inherits from ApLoginBase. The roles set nests ApLoginRole objects, which nest
 * ApLoginPrivileges, so a group carries its whole role and privilege tree.
 */
package com.galrivio.ap.components.loginmodule.service.object;

import java.util.Set;

/**
 * A group: role holds the comma separated role codes of a request, roles the roles read.
 */
public class ApLoginGroups extends ApLoginBase {

	private String name;
	private String displayName;
	private String description;
	private String role;
	/**
	 * A Boolean, so it is null when not given, unlike a primitive flag.
	 */
	private Boolean isDisabled;
	private Set<ApLoginRole> roles;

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

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public Boolean getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(Boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public Set<ApLoginRole> getRoles() {
		return roles;
	}

	public void setRoles(Set<ApLoginRole> roles) {
		this.roles = roles;
	}

	@Override
	public String toString() {
		// Prints the nested roles through their own toString, privileges included; the id and
		// audit values are left out.
		return "ApLoginGroups [name=" + name + ", displayName=" + displayName + ", description=" + description
				+ ", role=" + role + ", isDisabled=" + isDisabled + ", roles=" + roles + "]";
	}
}
