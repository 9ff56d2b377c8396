package com.galrivio.bip.components.i18nl10n.exception;

/**
 * Thrown when the header row of an imported message file is invalid.
 */
public class ApI18nL10NHeaderValidationException extends Exception {

	/**
	 * A checked exception, so every caller must handle or declare it.
	 */
	private static final long serialVersionUID = 1L;

	public ApI18nL10NHeaderValidationException(String message) {
		super(message);
	}

}
