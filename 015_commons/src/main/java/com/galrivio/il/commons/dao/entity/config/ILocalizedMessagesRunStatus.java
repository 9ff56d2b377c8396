/*
 * Pairs a localized-messages file name with its run status flag.
 */
package com.galrivio.il.commons.dao.entity.config;

public interface ILocalizedMessagesRunStatus {

    String getFileName();

    boolean getRunStatus();
}
