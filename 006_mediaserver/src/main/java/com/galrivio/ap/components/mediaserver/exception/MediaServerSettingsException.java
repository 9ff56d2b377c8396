/*
 * Error about media server settings. Unlike most errors in this package, it extends
 * BaseRuntimeException, and all three constructors pass their values straight to it.
 */
package com.galrivio.ap.components.mediaserver.exception;

import com.galrivio.ap.global.exception.BaseRuntimeException;

public class MediaServerSettingsException extends BaseRuntimeException {

	private static final long serialVersionUID = -713446613440028007L;

	public MediaServerSettingsException(final String errorMsg) {
		super(errorMsg);
	}

	public MediaServerSettingsException(final Throwable throwable) {
		super(throwable);
	}

	public MediaServerSettingsException(final String errorMsg, final Throwable throwable) {
		super(errorMsg, throwable);
	}
}
