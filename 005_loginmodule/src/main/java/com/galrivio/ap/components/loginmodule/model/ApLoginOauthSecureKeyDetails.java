/*
 * JPA entity for the oauth_client_securekey table that pairs a client id with a secure key. Both
 * columns are non-nullable and capped at 256 characters, and the audit columns come from
 * ApLoginAuditable.
 */
package com.galrivio.ap.components.loginmodule.model;

import com.galrivio.ap.components.loginmodule.model.audit.ApLoginAuditable;

import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity(name = "oauth_client_securekey")
@Table(name = "oauth_client_securekey")
public class ApLoginOauthSecureKeyDetails extends ApLoginAuditable<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Hidden from the Swagger model, though it is still mapped and persisted.
	 */
	@ApiModelProperty(hidden = true)
	@Column(name = "client_id", nullable = false, length = 256)
	private String clientId;
	
	@Column(name = "secure_key", nullable = false, length = 256)
	private String secureKey;

	public ApLoginOauthSecureKeyDetails() {
		super();
	}


	/**
	 * Copies only id, client id and key from the given instance, leaving the four audit fields
	 * null. A null argument throws NullPointerException on the first getter call.
	 */
	public ApLoginOauthSecureKeyDetails(ApLoginOauthSecureKeyDetails oauthClientSecureDetails) {
		this.id = oauthClientSecureDetails.getId();
		this.clientId = oauthClientSecureDetails.getClientId();
		this.secureKey = oauthClientSecureDetails.getClientSecureKey();
	}

	public String getClientSecureKey() {
		return secureKey;
	}

	public void setClientSecureKey(String secureKey) {
		this.secureKey = secureKey;
	}
	
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	@Override
	public String toString() {
		// Masks the key by printing null when it is unset and **** for any other value, including
		// an empty string.
		return "ApLoginOauthSecureKeyDetails [clientId=" + clientId + ", secureKey="
				+ (secureKey == null ? null : "****") + "]";
	}


}
