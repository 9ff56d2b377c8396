package com.galrivio.ap.components.mediaserver.exception;

import com.galrivio.ap.global.exception.ValidationException;

/**
 * Validation error for media server input, with every constructor handing its arguments to
 * ValidationException.
 */
public class MediaServerValidationException extends ValidationException {

	private static final long serialVersionUID = 3702076274380764531L;

	public MediaServerValidationException(String message) {
		super(message);
	}

	/**
	 * The sub-category and message arguments are passed on unchanged, so ValidationException
	 * decides how they are used with the message.
	 */
	public MediaServerValidationException(String message, String subCategory, Object... messageArgs) {
		super(message, subCategory, messageArgs);
	}

	public MediaServerValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public MediaServerValidationException(Throwable cause) {
		super(cause);
	}

}
