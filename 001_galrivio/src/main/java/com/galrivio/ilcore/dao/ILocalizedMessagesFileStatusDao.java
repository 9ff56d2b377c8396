package com.galrivio.ilcore.dao;

import com.galrivio.il.commons.dao.entity.config.ILocalizedMessagesRunStatus;

import java.util.List;

/**
 * Keeps track of the localized message files that were already run.
 */
public interface ILocalizedMessagesFileStatusDao {

    List<ILocalizedMessagesRunStatus> getLocalizedMessageFileStatus();

    /**
     * Records the named file as run, so later status reads list it.
     */
    void saveMessageFileStatus(String messageFile);
}
