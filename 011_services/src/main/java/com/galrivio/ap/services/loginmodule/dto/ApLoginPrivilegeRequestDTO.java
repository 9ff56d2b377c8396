/*
 * Request body for creating a privilege: name, display name and description, each null until set;
 * toString prints all three for logging.
 */
package com.galrivio.ap.services.loginmodule.dto;

public class ApLoginPrivilegeRequestDTO {

	private String name;
	private String displayName;
	private String description;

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

	@Override
	public String toString() {
		return "ApLoginPrivilegeRequestDTO [name=" + name + ", displayName=" + displayName
				+ ", description=" + description + "]";
	}
}
