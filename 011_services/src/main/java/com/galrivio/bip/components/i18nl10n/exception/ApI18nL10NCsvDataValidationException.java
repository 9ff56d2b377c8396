package com.galrivio.bip.components.i18nl10n.exception;

/**
 * Thrown when rows of an imported message file hold invalid data; the messages are joined with '|'.
 */
public class ApI18nL10NCsvDataValidationException extends Exception {

	/**
	 * A checked exception, so every caller must handle or declare it.
	 */
	private static final long serialVersionUID = 1L;

	public ApI18nL10NCsvDataValidationException(String message) {
		super(message);
	}

}
