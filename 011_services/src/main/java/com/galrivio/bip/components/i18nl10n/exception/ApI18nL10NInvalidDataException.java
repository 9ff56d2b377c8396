package com.galrivio.bip.components.i18nl10n.exception;

/**
 * Thrown when an i18n request holds invalid or unknown data.
 */
public class ApI18nL10NInvalidDataException extends Exception {

	/**
	 * A checked exception, so every caller must handle or declare it.
	 */
	private static final long serialVersionUID = 1L;

	public ApI18nL10NInvalidDataException(String message) {
		super(message);
	}

}
