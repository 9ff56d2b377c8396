/*
 * Error about the media server version. As a MediaServerSettingsException, it is also caught by
 * any handler for that type.
 */
package com.galrivio.ap.components.mediaserver.exception;

public class MediaServerVersionException extends MediaServerSettingsException {

	private static final long serialVersionUID = 3702076274380764531L;

	public MediaServerVersionException(final String message) {
		super(message);
	}

	public MediaServerVersionException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public MediaServerVersionException(final Throwable cause) {
		super(cause);
	}
}
