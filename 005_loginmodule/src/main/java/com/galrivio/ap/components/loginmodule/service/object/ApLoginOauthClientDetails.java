/*
 * Holds an OAuth client id and the validity values of its access and refresh tokens, with the id
 * and audit values of ApLoginBase.
 */
package com.galrivio.ap.components.loginmodule.service.object;

public class ApLoginOauthClientDetails extends ApLoginBase {

	private String clientId;
	/**
	 * Integers, so a null validity means no value was given.
	 */
	private Integer accessTokenValidity;
	private Integer refreshTokenValidity;

	public ApLoginOauthClientDetails() {
		super();
	}

	/**
	 * Sets only the two validities; clientId stays null until setClientId is called.
	 */
	public ApLoginOauthClientDetails(Integer accessTokenValidity, Integer refreshTokenValidity) {
		super();
		this.accessTokenValidity = accessTokenValidity;
		this.refreshTokenValidity = refreshTokenValidity;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public Integer getAccessTokenValidity() {
		return accessTokenValidity;
	}

	public void setAccessTokenValidity(Integer accessTokenValidity) {
		this.accessTokenValidity = accessTokenValidity;
	}

	public Integer getRefreshTokenValidity() {
		return refreshTokenValidity;
	}

	public void setRefreshTokenValidity(Integer refreshTokenValidity) {
		this.refreshTokenValidity = refreshTokenValidity;
	}

	@Override
	public String toString() {
		// Leaves out the id and audit values of ApLoginBase.
		return "ApLoginOauthClientDetails [clientId=" + clientId
				+ ", accessTokenValidity=" + accessTokenValidity
				+ ", refreshTokenValidity=" + refreshTokenValidity + "]";
	}
}
