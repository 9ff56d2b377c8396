/*
 * Response view of a user profile: identity, contact data, account flags, group membership, login
 * details and audit fields. Groups nest as ApLoginGroupResponseDTO, which nest roles and then
 * privileges, so toString prints the user's full group, role and privilege tree. Unlike the two
 * profile request DTOs it has no password field.
 */
package com.galrivio.ap.services.loginmodule.dto;

import java.util.Set;

public class ApLoginUserProfileResponseDTO {

	private Long id;
	private String username;
	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	/**
	 * Primitive booleans, so this and passwordResetRequired read false until set and can never be
	 * null.
	 */
	private boolean enabled;
	private boolean passwordResetRequired;
	/**
	 * ApLoginGroupResponseDTO has no equals override, so two separate objects for the same group
	 * both stay in this set.
	 */
	private Set<ApLoginGroupResponseDTO> groups;
	private String loginSource;
	/**
	 * Kept as a string like the audit timestamps; this class does not parse it.
	 */
	private String lastLoggedInTime;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isPasswordResetRequired() {
		return passwordResetRequired;
	}

	public void setPasswordResetRequired(boolean passwordResetRequired) {
		this.passwordResetRequired = passwordResetRequired;
	}

	public Set<ApLoginGroupResponseDTO> getGroups() {
		return groups;
	}

	/**
	 * Stores the given set itself, so changes the caller makes to it afterwards are visible
	 * through getGroups.
	 */
	public void setGroups(Set<ApLoginGroupResponseDTO> groups) {
		this.groups = groups;
	}

	public String getLoginSource() {
		return loginSource;
	}

	public void setLoginSource(String loginSource) {
		this.loginSource = loginSource;
	}

	public String getLastLoggedInTime() {
		return lastLoggedInTime;
	}

	public void setLastLoggedInTime(String lastLoggedInTime) {
		this.lastLoggedInTime = lastLoggedInTime;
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
		// The output grows with groups, roles and privileges, since each nested object prints its
		// own children.
		return "ApLoginUserProfileResponseDTO [id=" + id + ", username=" + username
				+ ", firstName=" + firstName + ", lastName=" + lastName + ", email=" + email
				+ ", phone=" + phone + ", enabled=" + enabled
				+ ", passwordResetRequired=" + passwordResetRequired + ", groups=" + groups
				+ ", loginSource=" + loginSource + ", lastLoggedInTime=" + lastLoggedInTime
				+ ", createdBy=" + createdBy + ", createdAt=" + createdAt + ", updatedBy=" + updatedBy
				+ ", updatedAt=" + updatedAt + "]";
	}
}
