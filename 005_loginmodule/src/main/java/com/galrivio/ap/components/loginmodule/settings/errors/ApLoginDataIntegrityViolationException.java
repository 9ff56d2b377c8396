/*
 * ApLoginBaseException subtype for data integrity failures; message and optional arguments pass
 * straight to the base constructor.
 */
package com.galrivio.ap.components.loginmodule.settings.errors;

public class ApLoginDataIntegrityViolationException extends ApLoginBaseException {
	
	private static final long serialVersionUID = 1L;
	
	public ApLoginDataIntegrityViolationException(String messageValue, Object... messageArgs) {
		super(messageValue, messageArgs);
	}
}
