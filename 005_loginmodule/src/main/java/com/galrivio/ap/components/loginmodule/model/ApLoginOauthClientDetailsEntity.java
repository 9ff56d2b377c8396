/*
 * Maps the client id, resource ids, grant types, authorities and token lifetimes of an OAuth
 * client row in oauth_client_details. The entity name and table name are the same. The string
 * columns are stored exactly as given; nothing here parses or splits them.
 */
package com.galrivio.ap.components.loginmodule.model;

import com.galrivio.ap.components.loginmodule.model.audit.ApLoginAuditable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The token validity columns of an OAuth client; the client secret and scopes stay with the JDBC
 * client store.
 */
@Entity(name = "oauth_client_details")
@Table(name = "oauth_client_details")
public class ApLoginOauthClientDetailsEntity extends ApLoginAuditable<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * clientId is required, unique and at most 256 characters long. The next three text columns
	 * have the same 256-character limit but may be null.
	 */
	@Column(name = "client_id", nullable = false, unique = true, length = 256)
	private String clientId;

	@Column(name = "resource_ids", length = 256)
	private String resourceIds;

	@Column(name = "authorized_grant_types", length = 256)
	private String authorizedGrantTypes;

	@Column(name = "authorities", length = 256)
	private String authorities;

	/**
	 * Both validity values are Integer, so an unset lifetime is stored as a null column, not as 0.
	 * No unit conversion or range check is done here.
	 */
	@Column(name = "access_token_validity")
	private Integer accessTokenValidity;

	@Column(name = "refresh_token_validity")
	private Integer refreshTokenValidity;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getResourceIds() {
		return resourceIds;
	}

	public void setResourceIds(String resourceIds) {
		this.resourceIds = resourceIds;
	}

	public String getAuthorizedGrantTypes() {
		return authorizedGrantTypes;
	}

	public void setAuthorizedGrantTypes(String authorizedGrantTypes) {
		this.authorizedGrantTypes = authorizedGrantTypes;
	}

	public String getAuthorities() {
		return authorities;
	}

	public void setAuthorities(String authorities) {
		this.authorities = authorities;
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

	/**
	 * Lists all six columns declared in this class. The created/updated fields from the superclass
	 * are not printed.
	 */
	@Override
	public String toString() {
		return "ApLoginOauthClientDetailsEntity [clientId=" + clientId + ", resourceIds=" + resourceIds
				+ ", authorizedGrantTypes=" + authorizedGrantTypes + ", authorities=" + authorities
				+ ", accessTokenValidity=" + accessTokenValidity
				+ ", refreshTokenValidity=" + refreshTokenValidity + "]";
	}
}
