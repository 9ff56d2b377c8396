/*
 * Manages image servers: it reads them from a configuration cache and enriches them with live
 * settings from each server, creates, updates and deletes them, and keeps the systems assigned to
 * a server, and their devices, in step in the system configuration cache. A save validates the
 * DTO, assigns it to its systems and devices, probes the server for status and version, and stores
 * it in the cache. It then pushes ports and devices to the server and refreshes the cached setting
 * data through syncImageServer. Undo operations keep earlier states in the undo service under the
 * object name "imageServer" and read back the first stored entry.
 */
package com.galrivio.ilcore.service.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.components.mediaserver.dto.MediaServerBaseDTO;
import com.galrivio.ap.components.mediaserver.dto.MediaServerSettingsDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.ClientDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotUpdatedException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerSettingsException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerValidationException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerVersionException;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.as.models.common.v1.enums.HealthState;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.model.global.MediaServerData;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.il.commons.model.global.config.ImportResponseDTO;
import com.galrivio.ilcore.cache.SystemGroupConfigurationCache;
import com.galrivio.ilcore.dao.service.IImageServerCommonService;
import com.galrivio.ilcore.dao.service.ISystemConfigService;
import com.galrivio.ilcore.service.IUndoService;
import com.galrivio.ilcore.service.image.IImageServerSettingsService;
import com.galrivio.ilcore.service.media.IMediaServerPoller;
import com.galrivio.ilcore.util.convertor.ImageServerConverter;
import com.galrivio.ilcore.util.validators.ImageServerValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.assertj.core.util.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Spring service bean whose collaborators arrive through field and setter injection, so none of
 * them is set until the container has wired the bean.
 */
@Service
public class ImageServerService implements IImageServerService {
    /**
     * A single logger is shared by all instances, and many calls check the level first so that
     * message arguments are built only when the message will be logged.
     */
    static final Logger LOG = LoggerFactory.getLogger(ImageServerService.class);
    /**
     * Store used for lookups by id or name, existence checks and path writes, whereas most reads
     * in this class go to imageServersCache.
     */
    IImageServerCommonService service;

    /**
     * Maps IImageServer entities to ImageServerDTO for a locale, and merges a live
     * MediaServerSettingsDTO into a DTO.
     */
    private ImageServerConverter converter;

    ImageServerValidator validator;

    /**
     * The collaborator that talks to the media server itself: running checks, configuration
     * fetches, port and device updates, host lookup and FTP client undo.
     */
    IImageServerSettingsService settingsService;

    /**
     * Holds the image server entities and the MediaServerData of each server; every save, update
     * and delete path here ends by writing to it.
     */
    IImageServerConfigurationCache imageServersCache;

    /**
     * System configurations are looked up by facility id and system id here and saved back, either
     * one at a time or as a set.
     */
    @Autowired
    private ISystemConfigurationCache systemConfigCache;

    @Autowired
    private ISystemConfigService configService;

    /**
     * Supplies the groups of a system, which updateSystemGroupInSystem copies onto the system
     * configuration.
     */
    @Autowired
    private SystemGroupConfigurationCache systemGroupCache;

    @Autowired
    @Lazy
    private IMediaServerPoller mediaServerPoller;

    /**
     * Message key carried by MediaServerNotFoundException whenever a lookup finds no server.
     */
    private static final String IS_NOT_FOUND = "mediaServerNotFound";

    private static final String IS_NOT_CONNECTED = "ERROR in connecting to image server : ";

    private static final String UNDO_SERVICE_GET_ERROR_MSG = "Error getting previous object, exception={}";

    private static final String UNDO_SERVICE_SAVE_ERROR_MSG = "Error in saving previous object={}, Error={}";

    /**
     * Stores earlier states keyed by a Short object id; every call in this class uses the object
     * name "imageServer".
     */
    @Autowired
    IUndoService undoService;



    /**
     * Returns the cached entities as they are, without contacting any server or adding live
     * status.
     */
    public Set<IImageServer> getAll() {
        return imageServersCache.getAllImageServers();
    }

    public IImageServer getImageServerById(String imageServerId) {
        return imageServersCache.getImageServerById(imageServerId);
    }

    /**
     * Builds one DTO per cached server. When cached setting data exists it is overlaid without a
     * network call; otherwise merge() asks the server directly, so this can make one live request
     * for each server that has no data. Results go into a HashSet, so DTOs that are equal to each
     * other collapse into one.
     */
    public Set<ImageServerDTO> getAll(String locale) {
        Set<ImageServerDTO> imageServerDtos = new HashSet<>();
        Set<IImageServer> imageServers = imageServersCache.getAllImageServers();
        for (IImageServer imageServer : imageServers) {
            MediaServerData msd = imageServersCache.getSettingData(imageServer.getImageServerId());
            if (msd != null) {
                imageServerDtos.add(getImageServerDto(imageServer, msd, locale));
            } else {
                imageServerDtos.add(merge(converter.convert(imageServer, locale)));
            }
        }
        return imageServerDtos;
    }

    /**
     * Stricter than the branch in getAll: cached data is used only when it has settings and a
     * non-empty version. For example, a cached entry with null settings falls through to a live
     * fetch through merge(). A null entity throws instead of returning null.
     */
    private ImageServerDTO getImageServerDto(IImageServer imageServer, String language) {
        if (imageServer == null) {
            throw new MediaServerNotFoundException(IS_NOT_FOUND);
        }

        MediaServerData msd = imageServersCache.getSettingData(imageServer.getImageServerId());
        if (msd != null && msd.getSettings() != null && !StringUtils.isEmpty(msd.getMsVersion())) {
            return getImageServerDto(imageServer, msd, language);
        } else {
            ImageServerDTO imageServerDTO = converter.convert(imageServer, language);
            return merge(imageServerDTO);
        }
    }

    /**
     * Version precedence is the cached server version, then the entity version, then "UNKNOWN".
     * Status comes from the cached data and otherwise from the entity, and each settings part is
     * copied only when present, so values set by the converter survive when the cache lacks them.
     */
    private ImageServerDTO getImageServerDto(IImageServer is, MediaServerData msd, String language) {
        ImageServerDTO dto = converter.convert(is, language);
        if (!StringUtils.isEmpty(msd.getMsVersion()))
            dto.setVersion(msd.getMsVersion());
        else if (!StringUtils.isEmpty(is.getVersion()))
            dto.setVersion(is.getVersion());
        else
            dto.setVersion("UNKNOWN");
        dto.setStatus(msd.getStatus() != null ? msd.getStatus().toString() :
                (is.getStatus() != null ? is.getStatus() : null));
        if (msd.getSettings() != null) {
            if (msd.getSettings().getStorage() != null) {
                dto.setStorage(msd.getSettings().getStorage());
            }
            if (msd.getSettings().getProfiles() != null) {
                dto.setProfiles(msd.getSettings().getProfiles());
            }
            if (msd.getSettings().getLocalips() != null) {
                dto.setLocalips(msd.getSettings().getLocalips());
            }
            // A full-size or thumbnail path is copied only when it is non-empty, so an empty path
            // reported by the server never blanks the converted one.
            if (msd.getSettings().getFull() != null && !StringUtils.isEmpty(msd.getSettings().getFull().getPath())) {
                dto.setPathFullsize(msd.getSettings().getFull().getPath());
            }
            if (msd.getSettings().getThumb() != null && !StringUtils.isEmpty(msd.getSettings().getThumb().getPath())) {
                dto.setPathThumbnail(msd.getSettings().getThumb().getPath());
            }
        }
        return dto;
    }

    /**
     * Looks the server up in the store rather than the cache; a missing id ends in
     * MediaServerNotFoundException from getImageServerDto.
     */
    public ImageServerDTO getImageServer(String id, String locale) {
        IImageServer imageServer = service.getById(id);
        return getImageServerDto(imageServer, locale);
    }

    public ImageServerDTO getImageServerByName(String name, String locale) {
        IImageServer imageServer = service.getByName(name);
        return getImageServerDto(imageServer, locale);
    }

    /**
     * Locates the cached server for the given data, rebuilds its DTO from the entity plus the
     * reported settings, and writes both the setting data and the DTO back to the cache. It
     * returns false when no server matches or when any step throws, so callers get a flag rather
     * than an exception.
     */
    @Override
    public Boolean syncImageServer(MediaServerData msd) {
        try {
            IImageServer imgServer = null;
            // Without an id, the first cached server whose name matches case-insensitively or
            // whose IP matches exactly is used; for example, data named "ms-a" matches a server
            // named "MS-A" even if the IPs differ.
            if (StringUtils.isEmpty(msd.getMsId())) {
                Set<IImageServer> allImgServers = imageServersCache.getAllImageServers();
                for(IImageServer is : allImgServers) {
                    if(is.getName().equalsIgnoreCase(msd.getMsName()) || is.getIp().equals(msd.getMsIpAddress())){
                        imgServer = is;
                        break;
                    }
                }
            } else {
                imgServer = imageServersCache.getImageServerById(msd.getMsId());
            }
            if (imgServer == null) {
                if (LOG.isInfoEnabled()) {
                    LOG.info("ERROR: Image Server with id {} not found", msd.getMsId());
                }
                return false;
            }
            if (msd.getSettings() == null) {
                imageServersCache.updateSettingData(imgServer, msd);
            }
            // The DTO is always built with the fixed locale "en_US", whatever locale the caller
            // uses elsewhere.
            ImageServerDTO imageServerDto = converter.convert(imgServer, "en_US");
            imageServerDto.setVersion(!StringUtils.isEmpty(msd.getMsVersion()) ? msd.getMsVersion() :
                    (!StringUtils.isEmpty(imgServer.getVersion()) ? imgServer.getVersion() : "UNKNOWN"));
            if (msd.getSettings() != null) {
                if (!StringUtils.isEmpty(msd.getSettings().getFull().getPath())) {
                    imageServerDto.setPathFullsize(msd.getSettings().getFull().getPath());
                }
                if (!StringUtils.isEmpty(msd.getSettings().getThumb().getPath())) {
                    imageServerDto.setPathThumbnail(msd.getSettings().getThumb().getPath());
                }

                if (msd.getSettings().getFtp() != null && !StringUtils.isEmpty(msd.getSettings().getFtp().getPorts())) {
                    // A comma-separated port string becomes a set, so "21,2121" gives
                    // {"21","2121"}. Set.of rejects duplicate elements, so a string such as
                    // "21,21" throws, and the catch below turns that into a false result.
                    imageServerDto.setFtpPorts(Set.of(msd.getSettings().getFtp().getPorts().split(",")));
                }
                if (msd.getSettings().getFtps() != null && !StringUtils.isEmpty(msd.getSettings().getFtps().getPorts())) {
                    imageServerDto.setFtpsPorts(Set.of(msd.getSettings().getFtps().getPorts().split(",")));
                }
                if (msd.getSettings().getSftp() != null && !StringUtils.isEmpty(msd.getSettings().getSftp().getPorts())) {
                    imageServerDto.setSftpPorts(Set.of(msd.getSettings().getSftp().getPorts().split(",")));
                }
                if (msd.getSettings().getUds() != null && !StringUtils.isEmpty(msd.getSettings().getUds().getPorts())) {
                    imageServerDto.setUdsPorts(Set.of(msd.getSettings().getUds().getPorts().split(",")));
                }
            }
            // Status is replaced by the reported status, or by null when none was reported, so an
            // earlier status on the entity is not carried over.
            imageServerDto.setStatus(msd.getStatus() != null ? msd.getStatus().toString() : null);
            imageServersCache.updateSettingData(imgServer, msd);
            imageServersCache.updateImageServerToSync(imageServerDto);
        } catch (Exception ex) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Error in syncing the image server details from AAP Cache {}", ex.getMessage());
            }
            if (LOG.isTraceEnabled()) {
                LOG.trace(ex.getMessage(), ex);
            }
            return false;
        }
        return true;
    }

    @Override
    @Transactional
    public Set<String> saveImageServer(ImageServerDTO imageServer, boolean validateSystems) throws BaseException {
        Set<String> result = null;
        String error = null;
        try {
            saveSystemImageServer(imageServer, validateSystems);
            result = saveOrUpdateImageServerDevices(imageServer);
        } catch (MediaServerNotFoundException ex) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Image server not available", ex);
            }
            error = ex.getMessage();
        } catch (MediaServerVersionException ex) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Media Server support version error", ex);
            }
            error = ex.getMessage();
        } catch (HttpClientErrorException ex) {
            if (LOG.isErrorEnabled()) {
                LOG.error("ERROR in accessing image server : {}", ex.getMessage());
            }
            LOG.trace(ex.getMessage(), ex);
            error = ex.getMessage();
        }
        // An error is appended to whatever the second stage already returned; when the first stage
        // failed, the set holds only that error.
        if (!StringUtils.isEmpty(error)) {
            if (result == null) {
                result = new HashSet<>();
            }
            result.add(error);
        }
        return result;
    }

    @Transactional
    public void saveSystemImageServer(ImageServerDTO imageServer, boolean validateSystems) throws BaseException {
        if (imageServer != null) {
            imageServer.setId(null);
            validator.validate(imageServer, validateSystems);
            // The empty list means no systems are detached, because a new server has no earlier
            // assignments.
            updateImageServerAssignedToSystem("1", imageServer, Collections.emptyList());
            updateDevicesAssignedToImageServer("1", imageServer);
            // isRunning is called outside the try, so if it throws, the finally block never runs
            // and the server is not stored in the cache.
            boolean isMediaServerUp = settingsService.isRunning(imageServer);
            try {
                if (isMediaServerUp) {
                    MediaServerSettingsDTO settings = settingsService.getConfiguration(imageServer);
                    if (settings == null) {
                        imageServer.setStatus(HealthState.WARNING.toString());
                    } else {
                        imageServer.setStatus(HealthState.OK.toString());
                        imageServer.setVersion(settings.getVersion());
                    }
                } else {
                    imageServer.setStatus(HealthState.DISCONNECTED.toString());
                }
            } catch (MediaServerNotFoundException e) {
                imageServer.setStatus(HealthState.DISCONNECTED.toString());
                if (LOG.isErrorEnabled()) {
                    LOG.error("Media Server Access Error {} ", e);
                }
            } finally {
                // the image server is stored whatever its connection state is
                imageServersCache.saveImageServer(imageServer, validateSystems);
            }
        }
    }

    @Override
    public ImportResponseDTO saveImportedImageServers(List<ImageServerDTO> imageServers) {
        List<String> mediaserverError = null;
        List<ImageServerDTO> validatedImageServers = new ArrayList<>();

        ImportResponseDTO importResDTO = new ImportResponseDTO();
        importResDTO.setCode(HttpStatus.OK.value());
        // mediaserverError is still null at this point, so a fully successful import reports null
        // error messages.
        importResDTO.setErrorMessages(mediaserverError);
        importResDTO.setMessageKey("MS_IMPORT_SUCCESS");
        importResDTO.setStatus(HttpStatus.OK.toString());

        mediaserverError = validator.importMSValidator(imageServers, validatedImageServers);

        if (!mediaserverError.isEmpty()) {
            importResDTO.setCode(HttpStatus.PARTIAL_CONTENT.value());
            importResDTO.setErrorMessages(mediaserverError);
            importResDTO.setMessageKey("partialSuccessMessage");
            importResDTO.setStatus(HttpStatus.PARTIAL_CONTENT.toString());
        }

        try {
            if (!validatedImageServers.isEmpty()) {
                saveSystemImageServers(validatedImageServers);
            } else {
                importResDTO.setCode(HttpStatus.PRECONDITION_FAILED.value());
                importResDTO.setErrorMessages(mediaserverError);
                importResDTO.setMessageKey("MS_IMPORT_FAILED");
                importResDTO.setStatus(HttpStatus.PRECONDITION_FAILED.toString());
            }
        } catch (Exception e) {
            // The save failure message is added to the list returned by the validator, so that
            // list must accept additions.
            mediaserverError.add(e.getMessage());
            importResDTO.setCode(HttpStatus.PRECONDITION_FAILED.value());
            importResDTO.setErrorMessages(mediaserverError);
            importResDTO.setMessageKey("MS_IMPORT_FAILED");
            importResDTO.setStatus(HttpStatus.PRECONDITION_FAILED.toString());
        }
        return importResDTO;
    }

    /**
     * Systems are assigned first, then devices, then all servers are stored in the cache in one
     * call. A MediaServerSettingsException from the first two steps stops the import before the
     * image server cache is written, although system configurations saved by then stay as they are
     * here.
     */
    public void saveSystemImageServers(List<ImageServerDTO> imageServers) throws BaseException {
        importUpdateImageServerAssignedToSystem("1", imageServers);
        importUpdateDevicesAssignedToImageServer("1", imageServers);
        imageServersCache.saveImportImageServers(imageServers);
    }

    /**
     * Assign Image Server to selected system
     */
    private void importUpdateImageServerAssignedToSystem(String facilityId, List<ImageServerDTO> imageServers) {
        // Servers are processed concurrently. Each server that has systems is marked DISCONNECTED
        // without being probed, while servers without systems keep their status. A
        // MediaServerSettingsException thrown by any worker propagates out of forEach.
        imageServers.parallelStream().forEach(server -> {
            Map<String, Set<String>> systems = server.getSystems();
            if (ObjectUtils.isEmpty(systems)) {
                return;
            }
            server.setStatus(HealthState.DISCONNECTED.toString());
            try {
                Set<ISystemConfig> systemConfigs = new HashSet<>();
                for (String systemId : systems.keySet()) {
                    ISystemConfig newSystemConfig = systemConfigCache.getSystemById(facilityId, systemId);
                    newSystemConfig = configService.updateSystemImageServer(newSystemConfig, server);
                    systemConfigs.add(newSystemConfig);
                    updateSystemGroupInSystem(facilityId, systemId);
                }
                // Saves the collected configs of one server together, with false where the
                // single-server path passes true.
                systemConfigCache.saveOrUpdateSystemConfigList(systemConfigs, false);
            } catch (BaseException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ERROR in updating image server for system : ", e);
                }
                throw new MediaServerSettingsException("imageServerSaveError");
            }
        });
    }

    /**
     * Assign the devices to image server to connected system
     */
    private void importUpdateDevicesAssignedToImageServer(String facilityId, List<ImageServerDTO> imageServers) {
        // Servers are handled one after another; for each, the configs updated for its systems are
        // collected and then saved in a single call.
        for (ImageServerDTO server : imageServers) {
            Map<String, Set<String>> systems = server.getSystems();
            if (ObjectUtils.isEmpty(systems)) {
                continue;
            }
            Set<ISystemConfig> systemConfigs = new HashSet<>();
            // Systems with an empty device set yield null from processSystemDevices and are left
            // out of the save.
            systems.forEach((systemId, devices) -> {
                ISystemConfig updatedConfig = processSystemDevices(facilityId, systemId, devices);
                if (updatedConfig != null) {
                    systemConfigs.add(updatedConfig);
                }
            });
            try {
                systemConfigCache.saveOrUpdateSystemConfigList(systemConfigs, false);
            } catch (BaseException e) {
                throw new MediaServerSettingsException("imageServerDevicesSaveError");
            }
            systemConfigs.clear();
        }
    }

    @Transactional
    public Set<String> saveOrUpdateImageServerDevices(ImageServerDTO imageServer) {
        MediaServerSettingsDTO msSettings = null;
        Set<String> response = new HashSet<>();
        if (imageServer.getPathThumbnail() != null) {
            imageServer.setPathThumbnail(imageServer.getPathThumbnail().trim());
        }
        if (imageServer.getPathFullsize() != null) {
            imageServer.setPathFullsize(imageServer.getPathFullsize().trim());
        }
        try {
            // A DISCONNECTED status skips all server calls and adds only
            // "mediaServerNotConnected"; a null status does not count as disconnected, so the
            // server is contacted.
            if (!HealthState.DISCONNECTED.toString().equals(imageServer.getStatus())) {
                try {
                    msSettings = settingsService.updatePorts(imageServer);
                } catch (MediaServerNotUpdatedException e) {
                    if (e.getErrors() != null) {
                        response.addAll(e.getErrors());
                        if (LOG.isWarnEnabled()) {
                            LOG.warn("Media Server Update error {} ", e.getErrors());
                        }
                    } else {
                        response.add(e.getMessage());
                    }
                    LOG.info("Media Server Update error {} ", e.getMessage());
                    // A failed port update can still carry the server's configuration, in which
                    // case devices are still pushed; when it carries none, "deviceUpdateError" is
                    // reported instead.
                    msSettings = e.getMediaServerConfig();
                }
                if (msSettings != null) {
                    if (!CollectionUtils.isEmpty(msSettings.getErrors())) {
                        response.addAll(msSettings.getErrors());
                    }
                    // Devices are pushed only when settings are available, so a server whose
                    // configuration could not be obtained keeps its previous device list.
                    settingsService.updateDevices("1", imageServer);
                    if (msSettings.getPorterror() != null) {
                        response.add(msSettings.getPorterror());
                    }
                } else {
                    response.add("deviceUpdateError");
                }
            } else {
                response.add("mediaServerNotConnected");
            }
        } catch (MediaServerNotUpdatedException e) {
            if (e.getErrors() != null) {
                response.addAll(e.getErrors());
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Media Server Update error {} ", e.getErrors());
                }
            } else {
                response.add(e.getMessage());
            }
            LOG.debug("Media Server Update error {} ", e.getMessage());
        } catch (MediaServerNotFoundException e) {
            response.add(e.getMessage());
            if (LOG.isWarnEnabled()) {
                LOG.warn("Media Not Found error {} ", e.getMessage());
            }
        } finally {
            // The sync runs even when an uncaught exception is propagating. With msSettings null
            // the data records DISCONNECTED and version "UNKNOWN", so the cache reflects a failed
            // push.
            syncImageServer(getMediaServerData(imageServer, msSettings));
        }
        String mediaServerId = imageServer.getId();
        IImageServer mediaServer = imageServersCache.getImageServerById(mediaServerId);
        // fall back to the default paths when none are given
        if (mediaServer != null) {
            // Both the store and the cached entity are updated so that reads from either see the
            // same default path; when the server is not in the cache, only the store is changed.
            if (StringUtils.isEmpty(imageServer.getPathFullsize())) {
                service.setFullsizePath(mediaServerId, imageServer.getDefaultFullsizePath());
                mediaServer.setPathFullsize(imageServer.getDefaultFullsizePath());
            }
            if (StringUtils.isEmpty(imageServer.getPathThumbnail())) {
                service.setThumbnailPath(mediaServerId, imageServer.getDefaultThumbnailPath());
                mediaServer.setPathThumbnail(imageServer.getDefaultThumbnailPath());
            }
        }
        // A path the server rejected is reset to the default even if the caller gave one. For
        // example, a response of {"thumbnailPathError"} replaces the thumbnail path with the
        // default, and the key remains in the returned set.
        if (!CollectionUtils.isEmpty(response) && response.contains("thumbnailPathError")) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Invalid Thumbnail path location for Media Server {}", imageServer.getName());
            }
            service.setThumbnailPath(mediaServerId, imageServer.getDefaultThumbnailPath());
            if (mediaServer != null) {
                mediaServer.setPathThumbnail(imageServer.getDefaultThumbnailPath());
            }
        }
        if (!CollectionUtils.isEmpty(response) && response.contains("fullPathError")) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Invalid Fullsize path location for Media Server {}", imageServer.getName());
            }
            service.setFullsizePath(mediaServerId, imageServer.getDefaultFullsizePath());
            if (mediaServer != null) {
                mediaServer.setPathFullsize(imageServer.getDefaultFullsizePath());
            }
        }
        return response;
    }


    /**
     * Version precedence is the settings version unless it is empty or "UNKNOWN", then the DTO
     * version, then "UNKNOWN"; for example, settings "UNKNOWN" with DTO version "3.1" gives "3.1".
     * When settings are present, the status is left unset, so syncImageServer then stores a null
     * status.
     */
    final MediaServerData getMediaServerData(final ImageServerDTO imageServer, MediaServerSettingsDTO msSettings) {
        MediaServerData msd = new MediaServerData();
        msd.setMsId(imageServer.getId());
        msd.setPort(imageServer.getHttpPort());
        msd.setMsName(imageServer.getName());
        msd.setMsIpAddress(imageServer.getIp());
        if (msSettings != null) {
            msd.setMsVersion(!StringUtils.isEmpty(msSettings.getVersion()) && !"UNKNOWN".equals(msSettings.getVersion())
                    ? msSettings.getVersion() : !StringUtils.isEmpty(imageServer.getVersion()) ?
                    imageServer.getVersion() : "UNKNOWN");
            msd.setSettings(msSettings);
        } else {
            msd.setStatus(HealthState.DISCONNECTED);
            msd.setMsVersion("UNKNOWN");
        }
        return msd;
    }

    /**
     * Snapshots the cached entity, converted with locale "en_US", into the undo store. An id that
     * is not cached hands null to the converter.
     */
    public void savePreviousImageServer(final String imageServerId) throws BaseException {
        IImageServer imageServerById = imageServersCache.getImageServerById(imageServerId);
        ImageServerDTO imageServerDTO = converter.convert(imageServerById, "en_US");
        saveBaseDTO(imageServerDTO);
    }

    /**
     * Forces the id, validates including systems, then resolves the current entity from the cache
     * or, failing that, from the store, where its system configs are attached by addSystemConfigs.
     * After applying system changes and pushing ports and devices, it probes the server again, so
     * the final status always reflects that last probe.
     */
    public Set<String> updateImageServer(ImageServerDTO imageServer, String imageServerId) throws BaseException {
        imageServer.setId(imageServerId);
        validator.validate(imageServer, true);
        Set<String> response = null;
        IImageServer sourceImageServer = imageServersCache.getImageServerById(imageServerId);
        if (sourceImageServer == null) {
            sourceImageServer = service.getById(imageServerId);
            if (sourceImageServer == null)
                throw new MediaServerNotFoundException(IS_NOT_FOUND);
            try {
                addSystemConfigs(sourceImageServer);
            } catch (BaseException ex) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Error in getting system config for the image server system ids", ex);
                }
            }
        }
        // The stored status is reused only when the IP matches case-insensitively and either the
        // HTTP or the HTTPS ports are equal and non-empty; for example, the same IP with "80" and
        // "80" qualifies, while a changed IP leaves the supplied status until the probe below.
        if (sourceImageServer.getIp().equalsIgnoreCase(imageServer.getIp()) &&
                ((!StringUtils.isEmpty(sourceImageServer.getHttpPort()) && !StringUtils.isEmpty(imageServer.getHttpPort())
                        && sourceImageServer.getHttpPort().equals(imageServer.getHttpPort())) ||
                        (!StringUtils.isEmpty(sourceImageServer.getHttpsPort()) && !StringUtils.isEmpty(imageServer.getHttpsPort())
                                && sourceImageServer.getHttpsPort().equals(imageServer.getHttpsPort())))) {
            String status = checkImageServerAvailbilty(imageServerId);
            imageServer.setStatus(status);
        }
        // Removed systems are those on the current entity that are missing from the new DTO's
        // keys; for example, stored {A,B} against new {B,C} gives [A], while C is assigned by
        // updateSystemImageServer.
        List<String> removedSystems = new ArrayList<>();
        sourceImageServer.getSystems().forEach(system -> {
            if (!imageServer.getSystems().keySet().contains(system.getSystemId())) {
                removedSystems.add(system.getSystemId());
            }
        });
        try {
            updateSystemImageServer(imageServer, removedSystems);
            response = saveOrUpdateImageServerDevices(imageServer);
        } catch (Exception ex) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Image server not available", ex);
            }
            response = new HashSet<>();
            response.add(ex.getMessage());
            imageServer.setStatus(HealthState.DISCONNECTED.toString());
        }
        // update status of the image server
        try {
            // A null configuration gives UNKNOWNNOTCONNECTED, which does not add
            // "mediaServerNotConnected"; only a null or DISCONNECTED status below does.
            if (settingsService.getConfiguration(imageServer) == null) {
                imageServer.setStatus(HealthState.UNKNOWNNOTCONNECTED.toString());
            } else {
                imageServer.setStatus(HealthState.OK.toString());
            }
        } catch (MediaServerNotFoundException e) {
            imageServer.setStatus(HealthState.DISCONNECTED.toString());
            if (LOG.isWarnEnabled()) {
                LOG.warn("Media Server Access Error {} ", e);
            }
        }

        if (imageServer.getStatus() == null || HealthState.DISCONNECTED.toString().equals(imageServer.getStatus())) {
            if (response == null) {
                response = new HashSet<>();
            }
            response.add("mediaServerNotConnected");
        }

        return response;
    }

    /**
     * Reads status through a store lookup, which can also make a live request via merge(); a
     * missing id throws MediaServerNotFoundException.
     */
    private String checkImageServerAvailbilty(final String id) {
        return getImageServer(id, null).getStatus();
    }

    @Transactional
    public void undoUpdateImageServer(String imageServerId) throws BaseException {
        Map<Short, ? extends MediaServerBaseDTO> response = getPreviousImageServer(ImageServerDTO.class);
        updateImageServer((ImageServerDTO) response.values().iterator().next(), imageServerId);
        Short objectId = response.keySet().iterator().next();
        undoService.deleteObject(objectId);
    }

    @Override
    @Transactional
    public void updateSystemImageServer(ImageServerDTO imageServer, List<String>  removedSystems) throws BaseException {
        if (!service.isExist(imageServer.getId())) {
            throw new MediaServerNotFoundException(IS_NOT_FOUND);
        }
        imageServersCache.updateImageServer(imageServer, removedSystems);
        updateImageServerAssignedToSystem("1", imageServer, removedSystems);
        updateDevicesAssignedToImageServer("1", imageServer);
    }

    /**
     * Delete Image Server from Database
     * @param id - Identifier for the Image Server
     * @throws BaseException
     */
    @Transactional
    public void delete(final String id) throws BaseException {
        ImageServerDTO imageServer = getImageServer(id, null);
        if (imageServer == null) {
            throw new MediaServerNotFoundException(IS_NOT_FOUND);
        }
        removeDevicesFromImageServer("1", imageServer);
        removeSystemFromImageServer("1", imageServer);
        List<String> imageServerSystems = null;
        if (!CollectionUtils.isEmpty(imageServer.getSystems())) {
            imageServerSystems = Lists.newArrayList(imageServer.getSystems().keySet());
        }
        imageServersCache.deleteImageServer("1", id, imageServerSystems);
    }

    @Transactional
    public void undoDeleteImageServer(String imageServerId) throws BaseException {
        Map<Short, ? extends MediaServerBaseDTO> response = getPreviousImageServer(ImageServerDTO.class);
        Set<String> result = saveImageServer((ImageServerDTO) response.values().iterator().next(), false);
        if (CollectionUtils.isEmpty(result)) {
            Short objectId = response.keySet().iterator().next();
            undoService.deleteObject(objectId);
        }
    }

    @Transactional
    public void undoAddImageServer(String imageServerName) throws BaseException {
        ImageServerDTO imageServerDTO = getImageServerByName(imageServerName, null);
        Map<Short, ? extends MediaServerBaseDTO> settingsMap = getPreviousImageServer(MediaServerSettingsDTO.class);
        MediaServerSettingsDTO serverSettingsDTO = (MediaServerSettingsDTO) settingsMap.values().iterator().next();
        List<ClientDTO> previousFTPClientsList = serverSettingsDTO.getPreviousFtpClients();
        if (previousFTPClientsList != null) {
            Map<String, Set<String>> systems = serverSettingsDTO.getAddedFtpClients();
            List<ClientDTO> previousFTPClients = convertListToImageServerDeviceDTOList(previousFTPClientsList);
            settingsService.undoFtpClients(imageServerDTO, systems, previousFTPClients);
        }
        undoService.deleteObject(settingsMap.keySet().iterator().next());
        delete(imageServerDTO.getId());
    }

    /**
     * Convert a list of object of classtype FTPClients into a list of objects of ClientDTO
     *
     * @param previousFTPClientsList a list of objects classtype FTPClients
     */
    static List<ClientDTO> convertListToImageServerDeviceDTOList(List<ClientDTO> previousFTPClientsList) {
        ObjectMapper mapper = new ObjectMapper();
        List<ClientDTO> previousFTPClients = new ArrayList<>();
        previousFTPClientsList.forEach(client -> previousFTPClients.add(mapper.convertValue(client, ClientDTO.class)));
        return previousFTPClients;
    }

    /**
     * Save the previous image server configuration before updating the configuration
     *
     * @throws BaseException
     */
    public void savePreviousImageServer(final MediaServerBaseDTO imageServer) throws BaseException {
        ImageServerDTO imageServerDTO = (ImageServerDTO) imageServer;
        MediaServerSettingsDTO settingsDTO = null;
        try {
            settingsDTO = settingsService.getConfiguration(imageServerDTO);
        } catch (Exception ex) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Could't Save Previous Image Server. Error while getting Image Server Settings from the server : {}. \n Error: {}, ",
                        imageServerDTO.getIp(), ex.getMessage());
            }
        }
        if (settingsDTO != null) {
            String host = settingsService.getHost(imageServerDTO);
            List<ClientDTO> devicesFromServer = settingsService.getDevicesFromServer(host, imageServerDTO.isHttpsEnabled());
            settingsDTO.setPreviousFtpClients(devicesFromServer);
            settingsDTO.setAddedFtpClients(imageServerDTO.getSystems());
            saveBaseDTO(settingsDTO);
        }
    }

    /**
     * Merge general image server settings with system configuration
     *
     * @param imageServerDTO - The image server to be configured to system configuration
     * @return the merged data image server configuration
     */
    private ImageServerDTO merge(final ImageServerDTO imageServerDTO) {
        MediaServerSettingsDTO imageServer = null;
        try {
            imageServer = settingsService.getConfiguration(imageServerDTO);
            if (imageServer != null) {
                imageServerDTO.setStatus(HealthState.OK.toString());
            } else {
                imageServerDTO.setStatus(HealthState.DISCONNECTED.toString());
            }
        } catch (HttpClientErrorException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Error while receiving Image Server. Error: {}, ", e.getMessage());
            }
            LOG.trace(e.getMessage(), e);
            imageServerDTO.setStatus(HealthState.DISCONNECTED.toString());
        } catch (MediaServerValidationException | MediaServerNotFoundException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn(IS_NOT_CONNECTED, e.getMessage());
                LOG.warn(IS_NOT_CONNECTED, e);
            }
            imageServerDTO.setStatus(HealthState.DISCONNECTED.toString());
        }
        if (imageServer != null) {
            converter.merge(imageServerDTO, imageServer);
        }
        return imageServerDTO;
    }

    /**
     * Assign the devices to image server to connected system
     */
    final void updateDevicesAssignedToImageServer(String facilityId, ImageServerDTO imageServer) {
        Map<String, Set<String>> systems = imageServer.getSystems();
        if (ObjectUtils.isEmpty(systems)) {
            return;
        }
        Set<ISystemConfig> systemConfigs = new HashSet<>();
        systems.forEach((systemId, devices) -> {
            ISystemConfig updatedConfig = processSystemDevices(facilityId, systemId, devices);
            if (updatedConfig != null) {
                systemConfigs.add(updatedConfig);
            }
        });
        try {
            systemConfigCache.saveOrUpdateSystemConfigList(systemConfigs, true);
        } catch (BaseException e) {
            throw new MediaServerSettingsException("imageServerDevicesSaveError");
        }
        systemConfigs.clear();
    }

    /**
     * Returns null for an empty device set, which callers treat as nothing to save. Otherwise it
     * sets the devices on the system's config and copies the system's groups onto the looked-up
     * config.
     */
    private ISystemConfig processSystemDevices(String facilityId, String systemId, Set<String> devices) {
        if (ObjectUtils.isEmpty(devices)) {
            return null;
        }
        try {
            ISystemConfig systemConfig = systemConfigCache.getSystemById(facilityId, systemId);
            ISystemConfig updatedSystemConfig = configService.updateSystemImageServerDevices(systemConfig, devices);
            updateSystemGroupInSystem(facilityId, systemId);
            return updatedSystemConfig;
        } catch (BaseException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("ERROR in updating the image server devices " + devices + " for the system : ", systemId, e);
            }
            throw new MediaServerSettingsException("imageServerDevicesSaveError");

        }
    }

    /**
     * Get the previous Image Server configuration before it's update from  Undo service
     *
     * @throws ResourceNotFoundException
     */
    final Map<Short, ? extends MediaServerBaseDTO> getPreviousImageServer(Class<? extends MediaServerBaseDTO> classtype) throws ResourceNotFoundException {
        Map<Short, ? extends MediaServerBaseDTO> response = null;
        String objectName = "imageServer";
        try {
            response = undoService.getObject(objectName, classtype, null, null);
        } catch (Exception ex) {
            LOG.error(UNDO_SERVICE_GET_ERROR_MSG, ex.getMessage(), ex);
        }
        if (response == null) {
            throw new ResourceNotFoundException("could not find the image server from undo history");
        }
        return response;
    }

    /**
     * Each removed system has its devices and then its server reference cleared and is saved on
     * its own. The current systems are then pointed at this server and saved together. The first
     * failure stops the loop and is rethrown as MediaServerSettingsException, and systems already
     * saved are not reverted here.
     */
    final void updateImageServerAssignedToSystem(final String facilityId, final ImageServerDTO imageServer, final List<String> removedSystems) {
        if (!CollectionUtils.isEmpty(removedSystems)) {
            removedSystems.forEach(systemId -> {
                try {
                    ISystemConfig newSystemConfig = systemConfigCache.getSystemById(facilityId, systemId);
                    newSystemConfig = configService.updateSystemImageServerDevices(newSystemConfig, null);
                    newSystemConfig = configService.updateSystemImageServer(newSystemConfig, null);
                    systemConfigCache.saveSystemConfigDevices(newSystemConfig);
                    updateSystemGroupInSystem(facilityId, systemId);
                    LOG.error("Removing MS for System {}:{} now has MS {}",newSystemConfig.getSystemId(), newSystemConfig.getSystemName(), !ObjectUtils.isEmpty(newSystemConfig.getImageServer()));
                } catch (BaseException e) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("ERROR in updating image server for system : ", e);
                    }
                    throw new MediaServerSettingsException("imageServerRemoveSystemAndDevicesError");
                }
            });
        }
        Map<String, Set<String>> systems = imageServer.getSystems();
        if (ObjectUtils.isEmpty(systems)) {
            return;
        }
        try {
            Set<ISystemConfig> systemConfigs = new HashSet<>();
            for (String systemId : systems.keySet()) {
                ISystemConfig newSystemConfig = systemConfigCache.getSystemById(facilityId, systemId);
                newSystemConfig = configService.updateSystemImageServer(newSystemConfig, imageServer);
                systemConfigs.add(newSystemConfig);
                updateSystemGroupInSystem(facilityId, systemId);
            }
            systemConfigCache.saveOrUpdateSystemConfigList(systemConfigs, true);
        } catch (BaseException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("ERROR in updating image server for system : ", e);
            }
            throw new MediaServerSettingsException("imageServerSaveError");
        }
    }

    /**
     * Remove system associated to image server
     */
    final void removeSystemFromImageServer(String facilityId, ImageServerDTO imageServer) {
        Map<String, Set<String>> systems = imageServer.getSystems();
        if (ObjectUtils.isEmpty(systems)) {
            return;
        }
        systems.keySet().forEach(systemId -> {
            try {
                ISystemConfig newSystemConfig = systemConfigCache.getSystemById(facilityId, systemId);
                newSystemConfig = configService.updateSystemImageServer(newSystemConfig, null);
                systemConfigCache.saveSystemConfigDevices(newSystemConfig);
            } catch (BaseException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ERROR in updating image server devices for system : ", e);
                }
                throw new MediaServerSettingsException("imageServerDeleteError");
            }
        });
    }

    // Remove the image server devices from the systems it is assigned to
    final void removeDevicesFromImageServer(String facilityId, ImageServerDTO imageServer) {
        // Each system is saved separately, so the first failure stops the loop and systems handled
        // earlier keep their cleared devices.
        Map<String, Set<String>> systems = imageServer.getSystems();
        if (ObjectUtils.isEmpty(systems)) {
            return;
        }
        systems.forEach((systemId, devices) -> {
            try {
                ISystemConfig newSystemConfig = systemConfigCache.getSystemById(facilityId, systemId);
                newSystemConfig = configService.updateSystemImageServerDevices(newSystemConfig, null);
                systemConfigCache.saveSystemConfigDevices(newSystemConfig);
            } catch (BaseException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ERROR in updating image server devices for system : ", e);
                }
                throw new MediaServerSettingsException("imageServerDeleteError");
            }
        });
    }



    /**
     * Saves the base dto in the database for undo operations
     *
     * @throws DataStoreException
     */
    private void saveBaseDTO(MediaServerBaseDTO baseDTO) throws DataStoreException {
        String objectName = "imageServer";
        try {
            undoService.saveObject(objectName, baseDTO, null, null);
        } catch (Exception ex) {
            LOG.error(UNDO_SERVICE_SAVE_ERROR_MSG, objectName, ex.getMessage(), ex);
            throw new DataStoreException("could not save previous image server object for undo");
        }
    }

    /**
     * Add the ISystem details to ImageServer details
     */
    private void addSystemConfigs(IImageServer imageServer) throws BaseException {
        if (ObjectUtils.isEmpty(imageServer.getSystemIds())) {
            return;
        }
        for (String systemid : imageServer.getSystemIds()) {
            ISystemConfig systemConfig = systemConfigCache.getSystemById("1", systemid);
            if (systemConfig != null) {
                imageServer.addSystem(systemConfig);
            }
        }
    }

    @Autowired
    public void setService(IImageServerCommonService service) {
        this.service = service;
    }

    @Autowired
    @Lazy
    public void setConverter(ImageServerConverter converter) {
        this.converter = converter;
    }

    @Autowired
    @Lazy
    public void setValidator(ImageServerValidator validator) {
        this.validator = validator;
    }

    @Autowired
    @Lazy
    public void setSettingsService(IImageServerSettingsService settingsService) {
        this.settingsService = settingsService;
    }

    @Autowired
    public void setImageServersCache(IImageServerConfigurationCache imageServersCache) {
        this.imageServersCache = imageServersCache;
    }

    /**
     * Adds every group of the system to the group collection of the config returned by the cache.
     * Nothing is saved here, so the change lives only on that looked-up object.
     */
    private void updateSystemGroupInSystem(String facilityId, String systemId) throws BaseException {
        ISystemConfig newSystemConfig = systemConfigCache.getSystemById(facilityId, systemId);
        List<ISystemGroup> systemGroups = systemGroupCache.getSystemGroupBySystemId(systemId);
        if(!ObjectUtils.isEmpty(systemGroups)) {
            systemGroups.forEach(systemGroup -> newSystemConfig.getSystemGroups().add(systemGroup));
        }
    }

    @Override
    public Set<ImageServerDTO> getExportMSList(List<String> selectedIds, String locale) {
        Set<ImageServerDTO> imageServers = new HashSet<>();
        imageServersCache.getExportMSList(selectedIds).forEach(msConfig -> {
            if (msConfig != null) {
                imageServers.add(converter.convert(msConfig, locale));
            }
        });
        return imageServers;
    }

    // Called by the AjcClosure classes: each hands over to the method whose join point it stands for.
    // Checked exceptions are rethrown unchanged, as AroundClosure.run declares none.

    static Set<String> saveImageServerBody(ImageServerService service, ImageServerDTO imageServer, boolean validateSystems) {
        try {
            return service.saveImageServer(imageServer, validateSystems);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

    static void saveSystemImageServerBody(ImageServerService service, ImageServerDTO imageServer, boolean validateSystems) {
        try {
            service.saveSystemImageServer(imageServer, validateSystems);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
    }

    /**
     * No try block is needed, as saveOrUpdateImageServerDevices declares no checked exceptions.
     */
    static Set<String> saveOrUpdateImageServerDevicesBody(ImageServerService service, ImageServerDTO imageServer) {
        return service.saveOrUpdateImageServerDevices(imageServer);
    }

    static void undoUpdateImageServerBody(ImageServerService service, String imageServerId) {
        try {
            service.undoUpdateImageServer(imageServerId);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
    }

    static void updateSystemImageServerBody(ImageServerService service, ImageServerDTO imageServer, List<String> removedSystems) {
        try {
            service.updateSystemImageServer(imageServer, removedSystems);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
    }

    static void deleteBody(ImageServerService service, String id) {
        try {
            service.delete(id);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
    }

    static void undoDeleteImageServerBody(ImageServerService service, String imageServerId) {
        try {
            service.undoDeleteImageServer(imageServerId);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
    }

    static void undoAddImageServerBody(ImageServerService service, String imageServerName) {
        try {
            service.undoAddImageServer(imageServerName);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
    }

}
