/*
 * Maps one row of ap_login_password_history, pairing a user id with an earlier password value. The
 * two-argument constructor builds a row that is ready to save.
 */
package com.galrivio.ap.components.loginmodule.model;

import com.galrivio.ap.components.loginmodule.model.audit.ApLoginAuditable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A password (encoded) a user had, kept to refuse its reuse.
 */
@Entity(name = "password_history")
@Table(name = "ap_login_password_history")
public class ApLoginPasswordHistory extends ApLoginAuditable<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so an entity built with the no-argument constructor has user id 0 until it
	 * is set.
	 */
	@Column(name = "user_id", nullable = false)
	private long userId;

	/**
	 * A required column. The value is stored exactly as passed, and no encoding is done here.
	 */
	@Column(name = "password", nullable = false)
	private String password;

	public ApLoginPasswordHistory() {
		super();
	}

	public ApLoginPasswordHistory(long userId, String password) {
		super();
		this.userId = userId;
		this.password = password;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
