/*
 * Pairs an authentication provider name with an alert message, both mutable strings; toString
 * prints both, so the alert text appears wherever the object is logged.
 */
package com.galrivio.ap.services.loginmodule.dto;

public class ApLoginAuthProviderDTO {

	private String authProvider;
	private String alertMessage;

	public String getAuthProvider() {
		return authProvider;
	}

	public void setAuthProvider(String authProvider) {
		this.authProvider = authProvider;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	@Override
	public String toString() {
		return "ApLoginAuthProviderDTO [authProvider=" + authProvider + ", alertMessage=" + alertMessage + "]";
	}
}
