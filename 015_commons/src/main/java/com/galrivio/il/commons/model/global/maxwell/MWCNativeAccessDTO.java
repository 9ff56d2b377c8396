package com.galrivio.il.commons.model.global.maxwell;

import java.io.Serializable;

/**
 * Request to change the password of a native access user of the controller.
 */
public class MWCNativeAccessDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user;
	/**
	 * Current password; newPassword is the one to set. Neither field is transient, so both are
	 * part of Java serialization.
	 */
	private String password;
	private String newPassword;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	/**
	 * Leaves the passwords out.
	 */
	@Override
	public String toString() {
		return "MWCNativeAccessDTO { user = '" + user + "'}";
	}
}
