package com.galrivio.ap.services.exception;

import com.galrivio.ap.global.exception.BaseException;

/**
 * This is MediaServer DownloadLogsException.
 *
 */
public class MediaServerDownloadLogsException extends BaseException {

	private static final long serialVersionUID = -6881930074328345698L;

	/**
	 * Copy of the cause's message; it stays null when the message-only constructor is used.
	 */
	private String errorMessage;

	/**
	 * Constructor method for MediaServerDownloadLogsException class.
	 * @param messageValue
	 *        is for messageValue.
	 */
	public MediaServerDownloadLogsException(final String messageValue) {
		super(messageValue);
	}

	/**
	 * Constructor method for MediaServerDownloadLogsException class.
	 * @param messageValue
	 *        is for messageValue.
	 * @param throwable
	 *        is for throwable.
	 */
	public MediaServerDownloadLogsException(final String messageValue,
			final Throwable throwable) {
		super(messageValue, throwable);
		// The cause must not be null, or this line throws NullPointerException.
		this.errorMessage = throwable.getMessage();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

}
