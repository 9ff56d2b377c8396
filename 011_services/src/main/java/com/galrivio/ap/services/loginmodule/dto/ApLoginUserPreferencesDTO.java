/*
 * Carries one user's preferences record: an id, the preferences as a single string, the owning
 * user id, two flags and audit fields.
 */
package com.galrivio.ap.services.loginmodule.dto;

public class ApLoginUserPreferencesDTO {

	private Long id;
	/**
	 * Kept as one string; this class does not parse its structure.
	 */
	private String preferences;
	/**
	 * Primitive long, so an unset user id reads as 0, while id is a boxed Long that stays null.
	 */
	private long userId;
	/**
	 * A nullable Boolean, whereas enabled below is a primitive that reads false until set.
	 */
	private Boolean isDeleted;
	private boolean enabled;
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

	public String getPreferences() {
		return preferences;
	}

	public void setPreferences(String preferences) {
		this.preferences = preferences;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * A get-prefixed boolean getter, unlike the is-prefixed isEnabled in
	 * ApLoginUserProfileResponseDTO.
	 */
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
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
		return "ApLoginUserPreferencesDTO [id=" + id + ", preferences=" + preferences + ", userId=" + userId
				+ ", isDeleted=" + isDeleted + ", enabled=" + enabled + ", createdBy=" + createdBy
				+ ", createdAt=" + createdAt + ", updatedBy=" + updatedBy + ", updatedAt=" + updatedAt + "]";
	}
}
