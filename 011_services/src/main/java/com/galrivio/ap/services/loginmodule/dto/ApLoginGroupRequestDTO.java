/*
 * Request body for creating a group: name, display name, description and role, all strings that
 * stay null until set; toString prints all four.
 */
package com.galrivio.ap.services.loginmodule.dto;

public class ApLoginGroupRequestDTO {

	private String name;
	private String displayName;
	private String description;
	/**
	 * Holds one string, not a collection, unlike the role set in ApLoginGroupResponseDTO.
	 */
	private String role;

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

	@Override
	public String toString() {
		return "ApLoginGroupRequestDTO [name=" + name + ", displayName=" + displayName
				+ ", description=" + description + ", role=" + role + "]";
	}
}
