/*
 * Reports that a media server was not found. It is a ValidationException, so it takes the same
 * handling path as other validation failures.
 */
package com.galrivio.ap.components.mediaserver.exception;

import com.galrivio.ap.global.exception.ValidationException;

public class MediaServerNotFoundException extends ValidationException {

	private static final long serialVersionUID = 221069422130556084L;

	public MediaServerNotFoundException(final String message) {
		super(message);
	}

	public MediaServerNotFoundException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public MediaServerNotFoundException(final Throwable cause) {
		super(cause);
	}
}
