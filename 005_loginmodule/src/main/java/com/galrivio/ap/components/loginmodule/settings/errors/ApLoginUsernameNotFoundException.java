/*
 * ApLoginBaseException subtype of its own, distinct from Spring's UsernameNotFoundException;
 * message and arguments go unchanged to the base.
 */
package com.galrivio.ap.components.loginmodule.settings.errors;

public class ApLoginUsernameNotFoundException extends ApLoginBaseException {
	
	private static final long serialVersionUID = 1L;
	
	public ApLoginUsernameNotFoundException(String messageValue, Object... messageArgs) {
		super(messageValue, messageArgs);
	}
}
