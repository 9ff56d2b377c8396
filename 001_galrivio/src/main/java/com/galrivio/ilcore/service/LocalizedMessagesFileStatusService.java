/*
 * Turns the status rows from the DAO into a map from file name to run status, and passes saves
 * straight to the DAO.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ilcore.dao.ILocalizedMessagesFileStatusDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps the run status of the localized message files in the database.
 */
@Service
public class LocalizedMessagesFileStatusService implements ILocalizedMessagesFileStatusService {

	@Autowired
	private ILocalizedMessagesFileStatusDao dao;

	@Override
	public Map<String, Boolean> getLocalizedMessageFileStatus() {
		Map<String, Boolean> filesMap = new HashMap<>();
		// If two rows share a file name, the later row's status replaces the earlier one.
		dao.getLocalizedMessageFileStatus().forEach(status -> filesMap.put(status.getFileName(), status.getRunStatus()));
		return filesMap;
	}

	@Override
	public void saveMessageFileStatus(String messageFile) {
		dao.saveMessageFileStatus(messageFile);
	}
}
