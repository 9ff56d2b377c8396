package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;

import java.util.Map;

/**
 * Keeps track of the localized message files already imported.
 */
public interface ILocalizedMessagesFileStatusService {

	/**
	 * @return the run status of each imported file, by file name
	 */
	Map<String, Boolean> getLocalizedMessageFileStatus() throws BaseException;

	/**
	 * Records the given message file, so later status reads include it.
	 */
	void saveMessageFileStatus(String messageFile) throws BaseException;
}
