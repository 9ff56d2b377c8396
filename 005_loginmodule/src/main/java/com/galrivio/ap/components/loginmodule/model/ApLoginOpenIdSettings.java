/*
 * Holds an OpenID Connect client setup as plain strings: the client id and secret, the scopes, and
 * the redirect, authorization, token, JWK and logout addresses. Setters store what they are given;
 * nothing here checks the addresses or the scope format.
 */
package com.galrivio.ap.components.loginmodule.model;

/**
 * Plain holder for the OpenID Connect provider settings; it is not mapped as an entity.
 */
public class ApLoginOpenIdSettings {

	private String clientId;
	private String clientSecret;
	/**
	 * The scopes are one string. Splitting them is left to whatever code reads this object.
	 */
	private String scopes;
	private String redirectUrl;
	private String authorizationUrl;
	private String tokenUrl;
	/**
	 * The address of the provider's JSON Web Key set. Like the other URLs, it is stored unchecked.
	 */
	private String jwkUrl;
	private String logoutUrl;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getScopes() {
		return scopes;
	}

	public void setScopes(String scopes) {
		this.scopes = scopes;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getAuthorizationUrl() {
		return authorizationUrl;
	}

	public void setAuthorizationUrl(String authorizationUrl) {
		this.authorizationUrl = authorizationUrl;
	}

	public String getTokenUrl() {
		return tokenUrl;
	}

	public void setTokenUrl(String tokenUrl) {
		this.tokenUrl = tokenUrl;
	}

	public String getJwkUrl() {
		return jwkUrl;
	}

	public void setJwkUrl(String jwkUrl) {
		this.jwkUrl = jwkUrl;
	}

	public String getLogoutUrl() {
		return logoutUrl;
	}

	public void setLogoutUrl(String logoutUrl) {
		this.logoutUrl = logoutUrl;
	}
}
