/*
 * Response view of a group: identity, names, two flags, the roles it carries and audit fields.
 * Roles nest as ApLoginRoleResponseDTO, which in turn nest ApLoginPrivilegeResponseDTO, so this
 * class sits at the top of a three-level tree that toString walks in full.
 */
package com.galrivio.ap.services.loginmodule.dto;

import java.util.Set;

public class ApLoginGroupResponseDTO {

	private Long id;
	private String name;
	private String displayName;
	private String description;
	/**
	 * Boxed Boolean, so it reads null when never set, whereas isDefault is a primitive that reads
	 * false.
	 */
	private Boolean isDisabled;
	private boolean isDefault;
	/**
	 * A Set, so an object added twice appears once; ApLoginRoleResponseDTO does not override
	 * equals, so two separate objects for the same role both stay in it.
	 */
	private Set<ApLoginRoleResponseDTO> roles;
	private String createdBy;
	/**
	 * Audit timestamps are kept as strings; this class neither parses nor formats them.
	 */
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

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Set<ApLoginRoleResponseDTO> getRoles() {
		return roles;
	}

	public void setRoles(Set<ApLoginRoleResponseDTO> roles) {
		this.roles = roles;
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
		// Includes roles, whose own toString prints their privileges, so one group line grows with
		// every nested role and privilege.
		return "ApLoginGroupResponseDTO [id=" + id + ", name=" + name + ", displayName=" + displayName
				+ ", description=" + description + ", isDisabled=" + isDisabled + ", isDefault=" + isDefault
				+ ", roles=" + roles + ", createdBy=" + createdBy + ", createdAt=" + createdAt
				+ ", updatedBy=" + updatedBy + ", updatedAt=" + updatedAt + "]";
	}
}
