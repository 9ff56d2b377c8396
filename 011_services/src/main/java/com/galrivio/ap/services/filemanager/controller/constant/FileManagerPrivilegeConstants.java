package com.galrivio.ap.services.filemanager.controller.constant;

/**
 * File manager privilege constants related to privileges
 *
 */
public class FileManagerPrivilegeConstants {

	/** Constant for list logs. */
	public static final String LIST_LOGS = "LIST_LOGS";

	/** Constant for download logs. */
	public static final String DOWNLOAD_LOGS = "DOWNLOAD_LOGS";

	/** Private construct to avoid making an instance. */
	private FileManagerPrivilegeConstants() {
	}

}
