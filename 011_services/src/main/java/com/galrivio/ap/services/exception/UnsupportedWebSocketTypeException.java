package com.galrivio.ap.services.exception;

/**
 * The Class for unsupported WebSocket Type Exception.
 *
 */
public class UnsupportedWebSocketTypeException extends RuntimeException {

	/** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new unsupported WebSocket Type exception.
     *
     * @param message the message
     */
    public UnsupportedWebSocketTypeException(final String message) {
        // Unchecked, so callers need no throws clause; it carries only a message.
        super(message);
    }
}
