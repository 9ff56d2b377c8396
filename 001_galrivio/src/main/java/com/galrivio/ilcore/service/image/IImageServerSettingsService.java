/*
 * Declares the image-server operations: checking whether a server is running, reading and updating
 * media-server configuration and ports, pushing devices to a server, rolling back FTP clients,
 * listing a server's devices and resolving a server's host. Several operations are overloaded to
 * accept either a DTO, a server id or a configuration entity.
 */
package com.galrivio.ilcore.service.image;

import com.galrivio.ap.components.mediaserver.dto.MediaServerSettingsDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.ClientDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.MediaServerUpdateDTO;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Interface representing service for Image Server Settings</p>
 */
public interface IImageServerSettingsService {

    boolean isRunning(ImageServerDTO imageServer);

    boolean isRunning(String serverId);

    MediaServerSettingsDTO getConfiguration(ImageServerDTO imageServer);

    boolean updateConfiguration(MediaServerSettingsDTO config, MediaServerUpdateDTO vmsSettings, ImageServerDTO imageserver);

    MediaServerSettingsDTO updatePorts(final ImageServerDTO imageServer);

    void updateDevices(String systemId, ImageServerDTO imageServer);

    /**
     * This overload works from a system configuration and a single device, not from a whole image
     * server.
     */
    void updateDevices(ISystemConfig systemConfig, DeviceDTO deviceConfig, String systemId);

    /**
     * This is the only declared method that throws BaseException.
     */
    void undoFtpClients(ImageServerDTO imageServer, Map<String, Set<String>> ftpClientMap, List<ClientDTO> messages) throws BaseException;

    List<ClientDTO> getDevicesFromServer(String serverId, boolean addDefaultChannel);

    String getHost(ImageServerDTO imageServer);

    String getHost(IImageServer imageServerConfig);


}
