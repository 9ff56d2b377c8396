/*
 * A narrower MediaApiException for a media package that cannot be found, so code that catches
 * MediaApiException also catches this one.
 */
package com.galrivio.ap.components.mediaserver.exception;

public class MediaPackageNotFoundException extends MediaApiException {

	private static final long serialVersionUID = -8739923743142504600L;

	public MediaPackageNotFoundException(final String errorMsg) {
		super(errorMsg);
	}

	public MediaPackageNotFoundException(final String errorMsg, final Throwable throwable) {
		super(errorMsg, throwable);
	}
}
