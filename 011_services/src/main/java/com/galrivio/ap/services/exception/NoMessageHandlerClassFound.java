package com.galrivio.ap.services.exception;

/**
 * No message handler class found exception.
 */
public class NoMessageHandlerClassFound extends RuntimeException {

	private static final long serialVersionUID = 1L;
	/**
	 * Constructor method.
	 * 
	 * @param message
	 *            the exception message.
	 */
	public NoMessageHandlerClassFound(final String message) {
		// Unchecked, so it can leave methods that have no throws clause.
		super(message);
	}
}
