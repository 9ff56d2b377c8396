/*
 * Distinct ApLoginBaseException subtype for refused access; the message and optional arguments go
 * unchanged to the base constructor.
 */
package com.galrivio.ap.components.loginmodule.settings.errors;

public class ApLoginAccessDeniedException extends ApLoginBaseException {
	
	private static final long serialVersionUID = 1L;
	
	public ApLoginAccessDeniedException(String messageValue, Object... messageArgs) {
		super(messageValue, messageArgs);
	}
}
