/*
 * Marks an invalid attribute value as its own ApLoginBaseException type, forwarding message and
 * optional arguments unchanged.
 */
package com.galrivio.ap.components.loginmodule.settings.errors;

public class ApLoginInvalidAttributeValueException extends ApLoginBaseException {
	
	private static final long serialVersionUID = 1L;
	
	public ApLoginInvalidAttributeValueException(String messageValue, Object... messageArgs) {
		super(messageValue, messageArgs);
	}
}
