/*
 * ApLoginBaseException subtype that callers can catch apart from its siblings; message and
 * arguments pass unchanged to the base.
 */
package com.galrivio.ap.components.loginmodule.settings.errors;

public class ApLoginEntityExistsException extends ApLoginBaseException {

	private static final long serialVersionUID = 1L;

	public ApLoginEntityExistsException(String messageValue, Object... messageArgs) {
		super(messageValue, messageArgs);
	}
}
