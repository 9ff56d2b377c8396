/*
 * Maps a login user of ap_login_user_profile: a unique username, a password, contact details,
 * account state flags, the last login time, a login source and a deployment id. Group membership
 * goes through ap_login_groups_users and loads eagerly. Groups load their roles and roles load
 * their privileges the same way, so reading one user brings in the whole chain. A copy constructor
 * takes a snapshot of every column, the inherited created/updated fields and the group set.
 */
package com.galrivio.ap.components.loginmodule.model;

import com.galrivio.ap.components.loginmodule.model.audit.ApLoginAuditable;

import java.time.Instant;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Entity(name = "user_profile")
@Table(name = "ap_login_user_profile")
public class ApLoginUserProfileEntity extends ApLoginAuditable<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * The username is required and unique across users. It is the only column here that identifies
	 * a user apart from the id.
	 */
	@Column(name = "username", nullable = false, unique = true)
	private String username;

	/**
	 * The column is nullable, so a user may exist with no stored password. The value is kept
	 * exactly as set.
	 */
	@Column(name = "password")
	private String password;

	@Column(name = "first_name")
	private String firstName;

	@Column(name = "last_name")
	private String lastName;

	@Column(name = "email")
	private String email;

	@Column(name = "phone")
	private String phone;

	/**
	 * These four account state fields are primitives. enabled starts true, and the expired, locked
	 * and credential flags start false; none of them can be null.
	 */
	@Column(name = "enabled")
	private boolean enabled = true;

	@Column(name = "account_expired")
	private boolean accountExpired;

	@Column(name = "account_locked")
	private boolean accountLocked;

	@Column(name = "credential_expired")
	private boolean credentialExpired;

	/**
	 * Unlike the other flags this is a Boolean, so it can be null as well as true or false.
	 */
	@Column(name = "password_reset_required")
	private Boolean passwordResetRequired;

	/**
	 * An Instant is a point in time with no time zone attached.
	 */
	@Column(name = "last_logged_in_time")
	private Instant lastLoggedInTime;

	@Column(name = "login_source")
	private String loginSource;

	@Column(name = "deployment_id")
	private String deploymentId;

	/**
	 * Eager loading brings in the groups, their roles and those roles' privileges with each user.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "ap_login_groups_users", joinColumns = @JoinColumn(name = "user_id", referencedColumnName = "id"), inverseJoinColumns = @JoinColumn(name = "group_id", referencedColumnName = "id"))
	private Set<ApLoginGroupsEntity> groups;

	public ApLoginUserProfileEntity() {
		super();
	}

	/**
	 * Copies the columns and the groups of a profile, so the copy can restore it on undo.
	 */
	public ApLoginUserProfileEntity(ApLoginUserProfileEntity user) {
		this.id = user.getId();
		this.username = user.getUsername();
		this.password = user.getPassword();
		this.firstName = user.getFirstName();
		this.lastName = user.getLastName();
		this.email = user.getEmail();
		this.phone = user.getPhone();
		// The copy reads the flags through their getters, while the created and updated fields are
		// read directly from the source object.
		this.enabled = user.isEnabled();
		this.accountExpired = user.isAccountExpired();
		this.accountLocked = user.isAccountLocked();
		this.credentialExpired = user.isCredentialExpired();
		// isPasswordResetRequired returns the Boolean wrapper, so a null value is copied as null.
		this.passwordResetRequired = user.isPasswordResetRequired();
		this.lastLoggedInTime = user.getLastLoggedInTime();
		this.loginSource = user.getLoginSource();
		this.deploymentId = user.getDeploymentId();
		// Only membership is copied. The group objects, with their roles, are shared with the
		// source, and a null set stays null.
		this.groups = user.getGroups() == null ? null : new HashSet<>(user.getGroups());
		this.createdBy = user.createdBy;
		this.createdAt = user.createdAt;
		this.updatedBy = user.updatedBy;
		this.updatedAt = user.updatedAt;
	}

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

	public boolean isAccountExpired() {
		return accountExpired;
	}

	public void setAccountExpired(boolean accountExpired) {
		this.accountExpired = accountExpired;
	}

	public boolean isAccountLocked() {
		return accountLocked;
	}

	public void setAccountLocked(boolean accountLocked) {
		this.accountLocked = accountLocked;
	}

	public boolean isCredentialExpired() {
		return credentialExpired;
	}

	public void setCredentialExpired(boolean credentialExpired) {
		this.credentialExpired = credentialExpired;
	}

	/**
	 * Returns the wrapper, which is null when the flag was never set. Unboxing it then throws a
	 * NullPointerException.
	 */
	public Boolean isPasswordResetRequired() {
		return passwordResetRequired;
	}

	public void setPasswordResetRequired(Boolean passwordResetRequired) {
		this.passwordResetRequired = passwordResetRequired;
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

	public Set<ApLoginGroupsEntity> getGroups() {
		return groups;
	}

	public void setGroups(Set<ApLoginGroupsEntity> groups) {
		this.groups = groups;
	}
}
