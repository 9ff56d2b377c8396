/*
 * Request body for creating a user profile: username, names, password, email, phone and group
 * names, all strings that stay null until set. ApLoginUpdateUserProfileRequestDTO carries the same
 * fields without username.
 */
package com.galrivio.ap.services.loginmodule.dto;

public class ApLoginUserProfileRequestDTO {

	private String username;
	private String firstName;
	private String lastName;
	/**
	 * Held as plain text; with no toString override the default Object form is what gets logged.
	 */
	private String password;
	private String email;
	private String phone;
	/**
	 * One string for all group names; no splitting or checking happens here.
	 */
	private String groupNames;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public String getGroupNames() {
		return groupNames;
	}

	public void setGroupNames(String groupNames) {
		this.groupNames = groupNames;
	}
}
