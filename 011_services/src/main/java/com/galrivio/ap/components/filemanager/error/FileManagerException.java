package com.galrivio.ap.components.filemanager.error;

import com.galrivio.ap.global.exception.BaseException;

/**
 * Thrown when a file manager path does not exist or cannot be read; the message is a message key.
 */
public class FileManagerException extends BaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * errorMsg is a key such as FOLDER_NOT_FOUND or FILE_NOT_FOUND, not text meant for the user.
	 */
	public FileManagerException(String errorMsg) {
		super(errorMsg);
	}

	public FileManagerException(String errorMsg, Throwable throwable) {
		super(errorMsg, throwable);
	}

}
