package com.galrivio.ap.components.webservice.websocket.client.exception;

/**
 * Unchecked; the subscription message could not be sent over the opened connection.
 */
public class SubscriptionException extends RuntimeException {

	private static final long serialVersionUID = 2460180757302874522L;

	/**
	 * The cause is either the JSON writing error or the session's send failure.
	 */
	public SubscriptionException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}
}
