package com.galrivio.ap.components.mediaserver.exception;

import com.galrivio.ap.global.exception.BaseException;

/**
 * Error raised when downloading media server logs fails; along with the message, it keeps the
 * cause's own message.
 */
public class MediaServerDownloadLogsException extends BaseException {

	private static final long serialVersionUID = -6881930074328345698L;

	private String errorMessage;

	public MediaServerDownloadLogsException(final String messageValue) {
		super(messageValue);
	}

	public MediaServerDownloadLogsException(final String messageValue, final Throwable throwable) {
		super(messageValue, throwable);
		// The cause must not be null here, because getMessage is called on it; with the
		// one-argument constructor, errorMessage stays null.
		this.errorMessage = throwable.getMessage();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

}
