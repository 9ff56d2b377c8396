package com.galrivio.ap.components.license.exception;

import com.galrivio.ap.global.exception.BaseException;

/**
 * Thrown when the license content sent in is empty or cannot be decoded.
 */
public class LicenseParameterValidationException extends BaseException {

	private static final long serialVersionUID = 4729036814571285214L;

	/**
	 * Carries only a message key, with no message arguments.
	 */
	public LicenseParameterValidationException(String errorMsg) {
		super(errorMsg);
	}

}
