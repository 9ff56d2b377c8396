/*
 * Maps a named login group to ap_login_groups and links it to its roles through the
 * ap_login_groups_roles join table. A copy constructor takes a snapshot of a group's columns,
 * inherited created/updated fields and role membership. The getters and setters pass values
 * straight through with no checks.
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

@Entity(name = "groups")
@Table(name = "ap_login_groups")
public class ApLoginGroupsEntity extends ApLoginAuditable<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * The name is required and must be unique across groups. The display name and description are
	 * free text.
	 */
	@Column(name = "name", nullable = false, unique = true)
	private String name;

	@Column(name = "display_name")
	private String displayName;

	@Column(name = "description")
	private String description;

	/**
	 * A new group starts enabled. The Boolean can still be set to null, and the copy constructor
	 * carries a null over unchanged.
	 */
	@Column(name = "is_disabled")
	private Boolean isDisabled = false;

	/**
	 * Roles load eagerly with the group, and each role eagerly loads its privileges, so fetching a
	 * group pulls in its whole role and privilege tree.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "ap_login_groups_roles", joinColumns = @JoinColumn(name = "group_id", referencedColumnName = "id"), inverseJoinColumns = @JoinColumn(name = "role_id", referencedColumnName = "id"))
	private Set<ApLoginRoleEntity> roles;

	public ApLoginGroupsEntity() {
		super();
	}

	/**
	 * Copies the columns and the roles of a group, so the copy can restore it on undo.
	 */
	public ApLoginGroupsEntity(ApLoginGroupsEntity group) {
		this.id = group.getId();
		this.name = group.getName();
		this.displayName = group.getDisplayName();
		this.description = group.getDescription();
		this.isDisabled = group.getIsDisabled();
		// The new HashSet copies membership only. The role objects are shared with the source, so
		// edits to a role also show in the copy, but adding or removing roles on the source does
		// not. A null set stays null instead of becoming empty.
		this.roles = group.getRoles() == null ? null : new HashSet<>(group.getRoles());
		this.createdBy = group.createdBy;
		this.createdAt = group.createdAt;
		this.updatedBy = group.updatedBy;
		this.updatedAt = group.updatedAt;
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

	public Set<ApLoginRoleEntity> getRoles() {
		return roles;
	}

	public void setRoles(Set<ApLoginRoleEntity> roles) {
		this.roles = roles;
	}

	/**
	 * Printing the roles calls each role's toString, which in turn prints that role's privileges,
	 * so the output nests two levels deep.
	 */
	@Override
	public String toString() {
		return "ApLoginGroupsEntity [name=" + name + ", displayName=" + displayName
				+ ", description=" + description + ", isDisabled=" + isDisabled + ", roles=" + roles + "]";
	}
}
