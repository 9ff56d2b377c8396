/*
 * OAuth2 error carrying only a message, written to JSON through
 * ApLoginCustomOauthExceptionSerializer and keeping OAuth2Exception's default error code and HTTP
 * status.
 */
package com.galrivio.ap.components.loginmodule.settings.errors;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.springframework.security.oauth2.common.exceptions.OAuth2Exception;

@JsonSerialize(using = ApLoginCustomOauthExceptionSerializer.class)
public class ApLoginCustomOauthException extends OAuth2Exception {
	
	private static final long serialVersionUID = 1L;

	public ApLoginCustomOauthException(String msg) {
		super(msg);
	}

}
