/*
 * ValidationException subtype, so a handler for ValidationException also catches it. The
 * constructors forward a message, a root cause, or both to the parent and keep no fields of their
 * own.
 */
package com.galrivio.il.commons.exception;

import com.galrivio.ap.global.exception.ValidationException;

/**
 * Signals that a login group is not valid.
 * 
 */
public class LoginGroupValidationException extends ValidationException {

	private static final long serialVersionUID = 7123054082099397145L;
	
	
	public LoginGroupValidationException(String message) {
		super(message);
	}
	
	public LoginGroupValidationException(Throwable rootCause) {
		super(rootCause);
	}
	
	public LoginGroupValidationException(String message, Throwable rootCause) {
		super(message, rootCause);
	}

}
