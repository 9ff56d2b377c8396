/*
 * ApLoginBaseException subtype for rejected requests; it adds no state and forwards message and
 * arguments to the base.
 */
package com.galrivio.ap.components.loginmodule.settings.errors;

public class ApLoginInvalidRequestException extends ApLoginBaseException {
	
	private static final long serialVersionUID = 1L;
	
	public ApLoginInvalidRequestException(String messageValue, Object... messageArgs) {
		super(messageValue, messageArgs);
	}
}
