/*
 * Declares how callers read, add, replace and remove image servers, look them up by id, name or
 * owning system id, and change single fields. Those fields are the license and shifts refresh
 * flags and the full-size and thumbnail image paths, each set without a full update.
 */
package com.galrivio.ilcore.dao;

import com.galrivio.il.commons.dao.entity.config.IImageServer;

import java.util.List;

/**
 * Image server persistence. Ids are passed as text and must parse as a short.
 */
public interface IImageServerDAO {

    List<IImageServer> getAll();

    IImageServer add(IImageServer imageServer);

    void addAll(List<IImageServer> imageServers);

    IImageServer store(IImageServer imageServer);

    IImageServer update(IImageServer imageServer);

    Boolean delete(String id);

    IImageServer deleteImageServerDevice(String systemId, String deviceId);

    IImageServer deleteImageServerDevices(String systemId);

    IImageServer getById(String id);

    IImageServer getByName(String name);

    IImageServer getBySystemId(String systemId);

    IImageServer setLicenseRefreshFlag(String id, Boolean value);

    IImageServer setShiftsRefreshFlag(String id, Boolean value);

    IImageServer setFullsizePath(String id, String fullSizePath);

    IImageServer setThumbnailPath(String id, String thumbnailPath);

    /**
     * Fetches several servers in one call; every id in the list follows the same text-as-short
     * rule as the single-id lookups.
     */
    List<IImageServer> getByIdList(List<String> idList);
}
