/*
 * Reports that a media server update did not go through. Besides the message or cause, it can
 * carry the set of error texts and the settings that were tried.
 */
package com.galrivio.ap.components.mediaserver.exception;

import com.galrivio.ap.components.mediaserver.dto.MediaServerSettingsDTO;
import com.galrivio.ap.global.exception.ValidationException;

import java.util.Set;

public class MediaServerNotUpdatedException extends ValidationException {

	private static final long serialVersionUID = 221069422130556084L;

	/**
	 * No constructor fills these two fields, so they stay null until a setter is called, and the
	 * thrower must set them before throwing.
	 */
	private Set<String> errors;
	private MediaServerSettingsDTO mediaServerConfig; 

	public MediaServerNotUpdatedException(final String message) {
		super(message);
	}

	public MediaServerNotUpdatedException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public MediaServerNotUpdatedException(final Throwable cause) {
		super(cause);
	}

	public Set<String> getErrors() {
		return errors;
	}

	/**
	 * The given set itself is stored and later returned, so changes made to it by the caller
	 * afterwards show up through getErrors.
	 */
	public void setErrors(Set<String> errors) {
		this.errors = errors;
	}

	public MediaServerSettingsDTO getMediaServerConfig() {
		return mediaServerConfig;
	}

	public void setMediaServerConfig(MediaServerSettingsDTO mediaServerConfig) {
		this.mediaServerConfig = mediaServerConfig;
	}
}
