package com.galrivio.ap.encryptor.exception;

/**
 * An exception for any error while generating keys or encrypting.
 */
public class KeyGeneratorException extends RuntimeException {

	/**
	 * Fixed version so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so key and encryption code can throw it without declaring it.
	 */
	public KeyGeneratorException(final String message) {
		super(message);
	}

	public KeyGeneratorException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
