package com.galrivio.ap.components.loginmodule.settings.errors;

import com.galrivio.ap.global.exception.BaseException;

/**
 * Base of the login module exceptions: a message key and the arguments to format it with.
 */
public class ApLoginBaseException extends BaseException {

	private static final long serialVersionUID = 1L;

	private final Object[] messageArgs;

	/**
	 * messageValue goes to BaseException as the message key. The arguments array is kept as given
	 * and is empty when no arguments are passed.
	 */
	public ApLoginBaseException(String messageValue, Object... messageArgs) {
		super(messageValue);
		this.messageArgs = messageArgs;
	}

	public Object[] getMessageArgs() {
		return messageArgs;
	}

}
