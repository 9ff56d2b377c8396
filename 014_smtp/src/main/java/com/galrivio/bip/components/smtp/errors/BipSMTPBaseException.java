package com.galrivio.bip.components.smtp.errors;

/**
 * Base of the SMTP exceptions. The message is a key constant; args carry the values for the
 * localized text.
 * 
 */
public class BipSMTPBaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Object[] messageArgs;

	public BipSMTPBaseException(String messages, Object... args) {
		super(messages);
		// Stores the array as given, not a copy. A call with no args gives an empty array, not
		// null.
		this.messageArgs = args;
	}

	public Object[] getMessageArgs() {
		return messageArgs;
	}

}
