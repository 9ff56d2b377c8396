/*
 * Maps the ap_login_groups_users table as a JPA entity named groups_users, adding no fields of its
 * own beyond what ApLoginAuditable and its base class supply.
 */
package com.galrivio.ap.components.loginmodule.model;

import com.galrivio.ap.components.loginmodule.model.audit.ApLoginAuditable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity(name = "groups_users")
@Table(name = "ap_login_groups_users")
public class ApLoginGroupsUsersEntity extends ApLoginAuditable<String> {

	private static final long serialVersionUID = 1L;

}
