/*
 * Request body for creating a role: name, display name and one privilege string, each null until
 * set.
 */
package com.galrivio.ap.services.loginmodule.dto;

public class ApLoginRoleRequestDTO {

	private String name;
	private String displayName;
	/**
	 * A single string, while ApLoginRoleResponseDTO holds a set of privilege objects.
	 */
	private String privilege;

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

	@Override
	public String toString() {
		return "ApLoginRoleRequestDTO [name=" + name + ", displayName=" + displayName
				+ ", privilege=" + privilege + "]";
	}
}
