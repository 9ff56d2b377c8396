package com.galrivio.ap.services.exception;

import com.galrivio.ap.global.exception.BaseException;

/**
 * This exception will be thrown for concurrent download issue.
 */
public class ConcurrentDownloadException extends BaseException {

	/** Serial version id. */
	private static final long serialVersionUID = -4283249839909751104L;

	/**
	 * Constructor method for ConcurrentDownloadException class.
	 * @param errorMsg
	 * 		  error message.
	 */
	public ConcurrentDownloadException(String errorMsg) {
		// Message-only form; no cause is attached.
		super(errorMsg);
	}

	/**
	 * Constructor method for ConcurrentDownloadException class.
	 * @param throwable
	 * 		  throwable exception.
	 */
	public ConcurrentDownloadException(Throwable throwable) {
		// Cause-only form, for rethrowing a lower-level failure unchanged.
		super(throwable);
	}

	/**
	 * Constructor method for ConcurrentDownloadException class.
	 * @param errorMsg
	 * 		  error message
	 * @param throwable
	 * 		  throwable.
	 */
	public ConcurrentDownloadException(String errorMsg, Throwable throwable) {
		// Keeps both the message and the original cause with its stack trace.
		super(errorMsg, throwable);
	}

}
