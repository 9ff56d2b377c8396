package com.galrivio.bip.components.smtp.errors;

/**
 * Thrown when a mail attribute value is invalid or an error occurs while
 * sending mail.
 * 
 */
public class BipSMTPInvalidAttributeValueException extends BipSMTPBaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is a key constant; args carry values such as the attachment limit.
	 */
	public BipSMTPInvalidAttributeValueException(String messages, Object... args) {
		super(messages, args);
	}

}
