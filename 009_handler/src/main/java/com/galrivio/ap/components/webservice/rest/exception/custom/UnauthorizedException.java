package com.galrivio.ap.components.webservice.rest.exception.custom;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Unchecked; a request that needs an authenticated user came without one (HTTP 401).
 */
@ResponseStatus(HttpStatus.UNAUTHORIZED)
public class UnauthorizedException extends RuntimeException {

	private static final long serialVersionUID = 5190541326655401367L;

	public UnauthorizedException(String errorMsg) {
		super(errorMsg);
	}
}
