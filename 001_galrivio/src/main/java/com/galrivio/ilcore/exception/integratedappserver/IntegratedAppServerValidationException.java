/*
 * ValidationException subtype that adds no state; besides the message and cause forms, one
 * constructor forwards a subcategory and variable message arguments to ValidationException, which
 * decides how they are used.
 */
package com.galrivio.ilcore.exception.integratedappserver;

import com.galrivio.ap.global.exception.ValidationException;

public class IntegratedAppServerValidationException extends ValidationException {
	
	private static final long serialVersionUID = 3702076274380764531L;

	public IntegratedAppServerValidationException(String message) {
		super(message);
	}
	
	public IntegratedAppServerValidationException(String message, String subCategory,
			Object... messageArgs) {
		super(message, subCategory, messageArgs);
	}

	public IntegratedAppServerValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public IntegratedAppServerValidationException(Throwable cause) {
		super(cause);
	}

}
