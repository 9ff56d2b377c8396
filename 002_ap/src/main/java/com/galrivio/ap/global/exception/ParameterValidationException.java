/*
 * Subtype of BaseException that can keep an array of message arguments beside its message.
 */
package com.galrivio.ap.global.exception;

public class ParameterValidationException extends BaseException {

	private static final long serialVersionUID = -4040412420196079197L;

	/**
	 * Stays null when the message-only or cause constructor is used, unless setMessageArgs assigns
	 * it later.
	 */
	private Object[] messageArgs;

	public Object[] getMessageArgs() {
		return messageArgs;
	}

	public void setMessageArgs(Object[] messageArgs) {
		this.messageArgs = messageArgs;
	}

	/**
	 * A second argument typed as Throwable selects the cause constructor instead, so it does not
	 * land in messageArgs.
	 */
	public ParameterValidationException(String errorMsg, Object... messageArgs) {
		super(errorMsg);
		this.messageArgs = messageArgs;
	}

	public ParameterValidationException(String errorMsg) {
		super(errorMsg);

	}

	public ParameterValidationException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}

}
