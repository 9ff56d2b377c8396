/*
 * Contract for image server records: lookups by id, name, system id or id list, saving from
 * ImageServerDTO, and per-field updates of paths and retry flags addressed by server id.
 */
package com.galrivio.ilcore.dao.service;

import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import java.util.List;

public interface IImageServerCommonService {

    List<IImageServer> getAll();

    IImageServer save(ImageServerDTO imageServer);

    IImageServer update(ImageServerDTO imageServer);

    /**
     * Removes a device from the server with the given id and returns the resulting server record.
     */
    IImageServer deleteImageServerDevice(String imageServerId, String deviceId);

    /**
     * Returns a boxed Boolean, as isExist and delete also do, so callers should not assume a
     * non-null primitive.
     */
    Boolean isNameReserved(String name);

    IImageServer getByName(String name);

    IImageServer getById(String imageServerId);

    Boolean delete(String imageServerId, List<String> ids);

    IImageServer getBySystemId(String systemId);

    Boolean isExist(String imageServerId);

    /**
     * Unlike the other setters, this one takes the whole DTO instead of a server id.
     */
    IImageServer setLicenseRetryFlag(ImageServerDTO imageServer, Boolean value);

    IImageServer setFullsizePath(String imageServerId, String path);

    IImageServer setThumbnailPath(String imageServerId, String path);

    IImageServer setShiftsPostRetryFlag(String imageServerId, Boolean value);

    /**
     * Takes a list of DTOs but returns a single IImageServer rather than a list.
     */
    IImageServer saveAll(List<ImageServerDTO> imageServers);

    List<IImageServer> getByIdList(List<String> list);
}
