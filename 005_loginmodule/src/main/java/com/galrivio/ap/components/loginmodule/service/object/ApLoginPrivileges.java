/*
 * Holds one privilege's name, display name, description and disabled flag, with the id and audit
 * values of ApLoginBase; ApLoginRole nests a set of these.
 */
package com.galrivio.ap.components.loginmodule.service.object;

public class ApLoginPrivileges extends ApLoginBase {

	private String name;
	private String displayName;
	private String description;
	/**
	 * Null when not given; neither constructor sets it.
	 */
	private Boolean isDisabled;

	public ApLoginPrivileges() {
		super();
	}

	/**
	 * Arguments come as name, description, displayName, which is not field order, so a caller
	 * passing the display name second swaps the two texts.
	 */
	public ApLoginPrivileges(String name, String description, String displayName) {
		super();
		this.name = name;
		this.description = description;
		this.displayName = displayName;
	}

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
		return "ApLoginPrivileges [name=" + name + ", displayName=" + displayName
				+ ", description=" + description + ", isDisabled=" + isDisabled + "]";
	}
}
