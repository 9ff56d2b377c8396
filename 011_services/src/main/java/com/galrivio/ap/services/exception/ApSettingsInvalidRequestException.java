/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.galrivio.ap.services.exception;

public class ApSettingsInvalidRequestException extends Exception {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor method.
	 *
	 * @param errorMsg
	 * 		  message.
	 */
	public ApSettingsInvalidRequestException(final String errorMsg) {
		super(errorMsg);
	}
}
