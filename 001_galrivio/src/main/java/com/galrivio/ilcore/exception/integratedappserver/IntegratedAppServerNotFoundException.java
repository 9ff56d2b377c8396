/*
 * ValidationException subtype whose three constructors pass a message, a cause, or both unchanged
 * to the matching ValidationException constructor, adding no state of its own.
 */
package com.galrivio.ilcore.exception.integratedappserver;

import com.galrivio.ap.global.exception.ValidationException;

public class IntegratedAppServerNotFoundException extends ValidationException {

	private static final long serialVersionUID = 221069422130556084L;

	public IntegratedAppServerNotFoundException(String message) {
		super(message);
	}

	public IntegratedAppServerNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public IntegratedAppServerNotFoundException(Throwable cause) {
		super(cause);
	}

}
