/*
 * Response view of a role: identity, names, a disabled flag, the privileges it grants and audit
 * fields. It is the middle level of the nesting: ApLoginGroupResponseDTO holds a set of these, and
 * each of these holds a set of ApLoginPrivilegeResponseDTO.
 */
package com.galrivio.ap.services.loginmodule.dto;

import java.util.Set;

public class ApLoginRoleResponseDTO {

	private Long id;
	private String name;
	private String displayName;
	private Boolean isDisabled;
	/**
	 * ApLoginPrivilegeResponseDTO does not override equals or hashCode, so two separate objects
	 * with the same id both stay in this set.
	 */
	private Set<ApLoginPrivilegeResponseDTO> privileges;
	private String createdBy;
	private String createdAt;
	private String updatedBy;
	private String updatedAt;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Boolean getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(Boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public Set<ApLoginPrivilegeResponseDTO> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(Set<ApLoginPrivilegeResponseDTO> privileges) {
		// Keeps the passed set itself, so changes the caller makes to it afterwards show in this
		// object.
		this.privileges = privileges;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	@Override
	public String toString() {
		// Prints privileges through their own toString, so one role line grows with the number of
		// privileges.
		return "ApLoginRoleResponseDTO [id=" + id + ", name=" + name + ", displayName=" + displayName
				+ ", isDisabled=" + isDisabled + ", privileges=" + privileges + ", createdBy=" + createdBy
				+ ", createdAt=" + createdAt + ", updatedBy=" + updatedBy + ", updatedAt=" + updatedAt + "]";
	}
}
