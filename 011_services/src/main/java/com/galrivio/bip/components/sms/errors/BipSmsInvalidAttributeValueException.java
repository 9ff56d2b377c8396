package com.galrivio.bip.components.sms.errors;

/**
 * Thrown when an SMS setting value is invalid. The message is a key constant; the arguments fill
 * its placeholders.
 */
public class BipSmsInvalidAttributeValueException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty when the key has no placeholders, as with SMS_MOBILE_NULL_OR_EMPTY.
	 */
	private final Object[] messageArgs;

	public BipSmsInvalidAttributeValueException(String message, Object... messageArgs) {
		super(message);
		this.messageArgs = messageArgs;
	}

	public Object[] getMessageArgs() {
		return messageArgs;
	}

}
