/*
 * Holds a user's account, contact, state and group data with the id and audit values of
 * ApLoginBase. Groups nest ApLoginGroups, which nest roles and privileges, so one profile carries
 * the user's whole access tree. The module finds stored profiles by username, deployment id and
 * login source together, so these three tell profiles apart.
 */
package com.galrivio.ap.components.loginmodule.service.object;

import java.time.Instant;
import java.util.Set;

/**
 * A user profile: groupNames holds the comma separated group names of a request, groups the groups read.
 */
public class ApLoginUserProfile extends ApLoginBase {

	private String username;
	private String password;
	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	/**
	 * Primitive, so a profile on which it was never set reads as disabled (false), never as null.
	 */
	private boolean enabled;
	/**
	 * Primitive as well, so it is false unless set.
	 */
	private boolean passwordResetRequired;
	private String groupNames;
	private Set<ApLoginGroups> groups;
	/**
	 * Kept as an Instant and returned as it is, unlike the base audit dates, which come out as UTC
	 * text.
	 */
	private Instant lastLoggedInTime;
	/**
	 * Values the module uses include "db", "openid" and the LDAP login source constant.
	 */
	private String loginSource;
	private String deploymentId;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public String getGroupNames() {
		return groupNames;
	}

	public void setGroupNames(String groupNames) {
		this.groupNames = groupNames;
	}

	public Set<ApLoginGroups> getGroups() {
		return groups;
	}

	public void setGroups(Set<ApLoginGroups> groups) {
		this.groups = groups;
	}

	public Instant getLastLoggedInTime() {
		return lastLoggedInTime;
	}

	public void setLastLoggedInTime(Instant lastLoggedInTime) {
		this.lastLoggedInTime = lastLoggedInTime;
	}

	public String getLoginSource() {
		return loginSource;
	}

	public void setLoginSource(String loginSource) {
		this.loginSource = loginSource;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}
}
