package com.galrivio.ap.components.license.exception;

import com.galrivio.ap.global.exception.BaseException;

/**
 * Thrown when a function is used that the license does not enable. The message is a message key; messageArgs fill its placeholders.
 */
public class FeatureDisabledException extends BaseException {

	private static final long serialVersionUID = 12973454802249L;

	/**
	 * Empty, never null, from the single-argument constructor; the varargs constructor keeps the
	 * caller's array, even null.
	 */
	private final Object[] messageArgs;

	public FeatureDisabledException(String errorMsg) {
		super(errorMsg);
		this.messageArgs = new Object[0];
	}

	public FeatureDisabledException(String errorMsg, Object... messageArgs) {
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
