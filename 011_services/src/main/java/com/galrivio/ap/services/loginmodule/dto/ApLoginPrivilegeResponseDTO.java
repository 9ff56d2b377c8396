/*
 * Response view of a privilege, the innermost level of the group, role, privilege tree: identity,
 * names, a deleted flag and audit fields. Unlike the role and group responses, which carry
 * isDisabled, this one carries isDeleted.
 */
package com.galrivio.ap.services.loginmodule.dto;

public class ApLoginPrivilegeResponseDTO {

	private Long id;
	private String name;
	private String displayName;
	private String description;
	/**
	 * Boxed Boolean, so it has three states: true, false, and null when never set.
	 */
	private Boolean isDeleted;
	private String createdBy;
	private String createdAt;
	private String updatedBy;
	/**
	 * Timestamps stay strings, as in the other response DTOs, with no parsing here.
	 */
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

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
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
		// Prints no nested objects, so it ends the toString chain started in
		// ApLoginGroupResponseDTO.
		return "ApLoginPrivilegeResponseDTO [id=" + id + ", name=" + name + ", displayName=" + displayName
				+ ", description=" + description + ", isDeleted=" + isDeleted + ", createdBy=" + createdBy
				+ ", createdAt=" + createdAt + ", updatedBy=" + updatedBy + ", updatedAt=" + updatedAt + "]";
	}
}
