package com.galrivio.ap.components.webservice.websocket.client.exception;

/**
 * Unchecked; the websocket connection to the server could not be opened.
 */
public class HandshakeException extends RuntimeException {

	private static final long serialVersionUID = -1861253044318733917L;

	/**
	 * From connect, the cause is the handshake failure itself, not the ExecutionException around
	 * it.
	 */
	public HandshakeException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}
}
