/*
 * Maps a role of ap_login_role by its unique code and links it to its privileges through
 * ap_login_roles_privileges, loaded eagerly. A transient privilege string travels with the object
 * but never reaches the database. The copy constructor takes a snapshot of all of these, including
 * the transient string and the inherited created/updated fields.
 */
package com.galrivio.ap.components.loginmodule.model;

import com.galrivio.ap.components.loginmodule.model.audit.ApLoginAuditable;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity(name = "role")
@Table(name = "ap_login_role")
public class ApLoginRoleEntity extends ApLoginAuditable<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Roles are identified by code, which must be present and unique. The label is only display
	 * text.
	 */
	@Column(name = "code", nullable = false, unique = true)
	private String code;

	@Column(name = "label")
	private String label;

	/**
	 * A new role starts with false. A null can still be set and is copied unchanged.
	 */
	@Column(name = "is_disabled")
	private Boolean isDisabled = false;

	/**
	 * Because loading is eager, every role load also fetches its privileges, including the roles
	 * that a group or user pulls in.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "ap_login_roles_privileges", joinColumns = @JoinColumn(name = "role_id", referencedColumnName = "id"), inverseJoinColumns = @JoinColumn(name = "privilege_id", referencedColumnName = "id"))
	private Set<ApLoginPrivilegesEntity> privileges;

	/** Comma separated privilege names of a request; not stored. */
	@Transient
	private String privilege;

	public ApLoginRoleEntity() {
		super();
	}

	/**
	 * Copies the columns and the privileges of a role, so the copy can restore it on undo.
	 */
	public ApLoginRoleEntity(ApLoginRoleEntity role) {
		this.id = role.getId();
		this.code = role.getCode();
		this.label = role.getLabel();
		this.isDisabled = role.getIsDisabled();
		// The transient string is copied too, so the copy keeps request data that the stored row
		// does not have.
		this.privilege = role.getPrivilege();
		// The set is new, but its privilege objects are shared with the source role. Adding or
		// removing privileges later affects only one side, and a null set stays null.
		this.privileges = role.getPrivileges() == null ? null : new HashSet<>(role.getPrivileges());
		this.createdBy = role.createdBy;
		this.createdAt = role.createdAt;
		this.updatedBy = role.updatedBy;
		this.updatedAt = role.updatedAt;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Boolean getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(Boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public Set<ApLoginPrivilegesEntity> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(Set<ApLoginPrivilegesEntity> privileges) {
		this.privileges = privileges;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	/**
	 * Prints the stored privileges, each through its own toString, next to the transient privilege
	 * string.
	 */
	@Override
	public String toString() {
		return "ApLoginRoleEntity [code=" + code + ", label=" + label + ", isDisabled=" + isDisabled
				+ ", privileges=" + privileges + ", privilege=" + privilege + "]";
	}
}
