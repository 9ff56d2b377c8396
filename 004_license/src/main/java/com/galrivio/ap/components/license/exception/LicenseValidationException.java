package com.galrivio.ap.components.license.exception;

import com.galrivio.ap.global.exception.BaseException;

/**
 * Thrown when the license is missing, invalid or expired, or cannot be read or stored. The message is a message key; messageArgs fill its placeholders.
 */
public class LicenseValidationException extends BaseException {

	private static final long serialVersionUID = 12884654987607L;

	/**
	 * Empty, never null, from the single-argument constructor; the varargs constructor keeps the
	 * caller's array, even null.
	 */
	private final Object[] messageArgs;

	public LicenseValidationException(String errorMsg) {
		super(errorMsg);
		this.messageArgs = new Object[0];
	}

	public LicenseValidationException(String errorMsg, Object... messageArgs) {
		super(errorMsg);
		this.messageArgs = messageArgs;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public Object[] getMessageArgs() {
		return messageArgs;
	}

}
