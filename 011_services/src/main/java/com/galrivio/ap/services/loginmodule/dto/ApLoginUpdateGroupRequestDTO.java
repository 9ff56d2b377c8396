/*
 * Request body for updating a group: display name, description and role. It omits the name field
 * present in ApLoginGroupRequestDTO, so the group to update is not identified by this object.
 */
package com.galrivio.ap.services.loginmodule.dto;

public class ApLoginUpdateGroupRequestDTO {

	private String displayName;
	private String description;
	private String role;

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

	@Override
	public String toString() {
		return "ApLoginUpdateGroupRequestDTO [displayName=" + displayName + ", description=" + description
				+ ", role=" + role + "]";
	}
}
