package com.galrivio.bip.components.smtp.errors;

/**
 * Thrown when an unsupported media type is attached to a mail.
 * 
 */
public class SMTPUnsupportedMediaTypeException extends BipSMTPBaseException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Takes a message key and its arguments, like its sibling exception.
	 */
	public SMTPUnsupportedMediaTypeException(String messages, Object... args) {
		super(messages, args);
	}

}
