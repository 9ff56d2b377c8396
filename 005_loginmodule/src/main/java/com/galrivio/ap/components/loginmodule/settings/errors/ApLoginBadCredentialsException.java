/*
 * OAuth2 error for rejected credentials that Jackson writes through
 * ApLoginCustomOauthExceptionSerializer, overriding the library defaults so it always reports
 * error code unauthorized_client with HTTP status 401.
 */
package com.galrivio.ap.components.loginmodule.settings.errors;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.springframework.http.HttpStatus;
import org.springframework.security.oauth2.common.exceptions.OAuth2Exception;

@JsonSerialize(using = ApLoginCustomOauthExceptionSerializer.class)
public class ApLoginBadCredentialsException extends OAuth2Exception {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Only the message is forwarded to OAuth2Exception; the Throwable arguments set no cause.
	 */
	public ApLoginBadCredentialsException(String messageValue, Throwable... messageArgs) {
		super(messageValue);
	}

	@Override
	public String getOAuth2ErrorCode() {
		return "unauthorized_client";
	}

	@Override
	public int getHttpErrorCode() {
		return HttpStatus.UNAUTHORIZED.value();
	}
	
}
