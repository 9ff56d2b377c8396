/*
 * Error for failed authorization against a media server. It extends BaseException directly, not
 * MediaApiException, so a catch for MediaApiException does not catch it.
 */
package com.galrivio.ap.components.mediaserver.exception;

import com.galrivio.ap.global.exception.BaseException;

public class MediaServerAuthorizationException extends BaseException {
	
	private static final long serialVersionUID = -4023015468225794482L;

	public MediaServerAuthorizationException(final String errorMsg) {
		super(errorMsg);
	}

	public MediaServerAuthorizationException(final Throwable throwable) {
		super(throwable);
	}

	public MediaServerAuthorizationException(final String errorMsg, final Throwable throwable) {
		super(errorMsg, throwable);		
	}
}
