package com.galrivio.ilcore.dao;

/**
 * Facts about the database behind the configuration store.
 */
public interface IDatastoreMetaInfoDao {

    /**
     * Release version of the database, as text.
     */
    String getReleaseVersion();

    /**
     * Name of the database the configuration is kept in.
     */
    String getDataBaseName();
}
