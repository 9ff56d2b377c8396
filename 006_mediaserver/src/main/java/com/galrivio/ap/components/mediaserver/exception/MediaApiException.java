/*
 * Base error for calls to the media API, built from a message, a cause or both, and passed
 * straight to BaseException.
 */
package com.galrivio.ap.components.mediaserver.exception;

import com.galrivio.ap.global.exception.BaseException;

public class MediaApiException extends BaseException {

	private static final long serialVersionUID = -4023015468225794481L;

	public MediaApiException(final String errorMsg) {
		super(errorMsg);
	}

	/**
	 * The message is then left to BaseException to derive from the cause.
	 */
	public MediaApiException(final Throwable throwable) {
		super(throwable);
	}

	public MediaApiException(final String errorMsg, final Throwable throwable) {
		super(errorMsg, throwable);
	}
}
