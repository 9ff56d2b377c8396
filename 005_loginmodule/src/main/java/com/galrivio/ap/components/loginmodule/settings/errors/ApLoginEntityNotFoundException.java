/*
 * Separate ApLoginBaseException subtype that lets handlers tell this case apart; message and
 * arguments are forwarded to the base constructor as given.
 */
package com.galrivio.ap.components.loginmodule.settings.errors;

public class ApLoginEntityNotFoundException extends ApLoginBaseException {

	private static final long serialVersionUID = 1L;

	public ApLoginEntityNotFoundException(String messageValue, Object... messageArgs) {
		super(messageValue, messageArgs);
	}
}
