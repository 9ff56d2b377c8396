/*
 * Keeps image server entities in memory, indexed by image server id and by a facility/system key,
 * plus a per-server settings map seeded with defaults. Entities come from the image server data
 * service, either in bulk through refreshCache or one at a time on lookup miss, save, update, sync
 * or system removal. Each of those add or change paths ends in saveImageServerToCache, which links
 * system configs, fills both indexes and may apply a license or push shifts. The two indexes are
 * changed under one shared lock object, while the settings map relies only on ConcurrentHashMap.
 * Save and update set the entity's refresh flags before the cache write and reset them to false
 * afterwards, so the flags act only during that write.
 */
package com.galrivio.ilcore.cache;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.as.models.common.v1.enums.HealthState;
import com.galrivio.il.commons.cache.CacheKey;
import com.galrivio.il.commons.cache.KeyType;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.MediaServerData;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.ilcore.dao.service.IImageServerCommonService;
import com.galrivio.ilcore.service.config.IFacilityConfigService;
import com.galrivio.ilcore.service.config.IImageServerConfigurationCache;
import com.galrivio.ilcore.service.config.IProductMediaServerLicenseService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.media.IMediaServerShiftsService;
import com.galrivio.ilcore.util.convertor.ImageServerConverter;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * Cache holds Image Server related data loaded at application startup or any user edits.
 * This cache is a singleton and exposes methods to Get/Add/Update.
 * 
 */
@Component
public class ImageServerConfigurationCache implements IImageServerConfigurationCache {
    private static final Logger LOG = LoggerFactory.getLogger(ImageServerConfigurationCache.class);

    /**
     * Keyed by (facility id, system id, KeyType.SYSTEM), with an empty facility id stored as "1";
     * one image server appears under one key per attached system.
     */
    Map<CacheKey, IImageServer> systemImageServerCache = new ConcurrentHashMap<>();
    /**
     * Keyed by image server id; this map alone backs getAllImageServers.
     */
    Map<String, IImageServer> imageServerCache = new ConcurrentHashMap<>();
    /** 
     * Maintains Setting data of Media server.
     * Key -> Media server id, value -> setting data 
     */
    private Map<String, MediaServerData> imageServerSettingCache = new ConcurrentHashMap<>();

    @Autowired
    private IFacilityConfigService facilityConfigService;

    @Autowired
    private IImageServerCommonService imageServerService;

    @Autowired
    @Lazy
    private ISystemConfigurationCache systemConfigCache;

    @Autowired
    private ImageServerConverter converter;

    @Autowired
    @Lazy
    private IProductMediaServerLicenseService mediaServerLicenseService;

    @Autowired
    @Lazy
    private IMediaServerShiftsService mediaServerShiftsService;

    @Autowired
    ImageServerConverter imageServerConverter;
    
    /**
     * Shared monitor for refreshCache, deleteImageServer and saveImageServerToCache; refreshCache
     * calls saveImageServerToCache while already holding it, which works because Java monitors are
     * reentrant.
     */
    private Object lock = new Object();
    
    public static final String ERROR_MESSAGE_FACILITY = "Error in getting system config with facility Id ";
    public static final String SYSTEM_ID = " System Id ";
    
    /**
     * Returns the live values view, or null rather than an empty collection when nothing is
     * stored, so callers must check for null.
     */
    public Collection<MediaServerData> getSettingData() {
        return (imageServerSettingCache.size() > 0) ? imageServerSettingCache.values() : null;
    }

    /**
     * Rebuilds both indexes from the database but leaves imageServerSettingCache untouched, so
     * settings survive a refresh; isStartup is passed on as stopNotifications, which suppresses
     * license application during the reload.
     */
    @Override
    public void refreshCache(boolean isStartup) {
        synchronized (lock) {
            //Clear all maps to remove any object references
            systemImageServerCache.clear();
            imageServerCache.clear();
            if (LOG.isInfoEnabled()) {
                LOG.info("Started loading image server configurations into cache");
            }
            List<IImageServer> imageServerList = imageServerService.getAll();
            // On an empty or null result both indexes stay cleared; getImageServerById can still
            // fill them later one server at a time.
            if ((imageServerList == null) || (imageServerList.isEmpty())) {
                LOG.warn("Could not retrieve the image server configuration from database, "
                        + "Configuration cache is not loaded. Will attempt to load image server config on next request.");
                return;
            }
            imageServerList.forEach(is -> saveImageServerToCache(is, null, Collections.emptyList(), isStartup));
            if (LOG.isInfoEnabled()) {
                LOG.info("Finished loading the image server configurations in to cache");
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("Image Server Configuration cache - {}", systemImageServerCache);
            }
        }

    }

    @Override
    public Set<IImageServer> getAllImageServers() {
        if (imageServerCache.isEmpty() && LOG.isWarnEnabled()) {
            LOG.warn("The image server configuration cache is empty, "
                    + "If you expect image servers to be present - try refreshing the cache");
        }
        // Builds a new Set copy, so callers can change the result without touching the cache.
        return imageServerCache.values() != null ? imageServerCache.values().stream().collect(Collectors.toSet())
                : Collections.emptySet();
    }

    /**
     * An empty facility id maps to "1", matching how saveImageServerToCache stores systems with no
     * facility; e.g. facilityId "" and systemId "S7" give key ("1", "S7", SYSTEM).
     */
    @Override
    public IImageServer getImageServerBySystemId(String facilityId, String systemId) throws BaseException {
        CacheKey key;
        if (StringUtils.isEmpty(facilityId)) {
            key = new CacheKey("1", systemId, KeyType.SYSTEM);
        } else {
            key = new CacheKey(facilityId, systemId, KeyType.SYSTEM);
        }
        return systemImageServerCache.get(key);
    }

    /**
     * On a miss the entity is loaded from the database, both refresh flags are cleared and it is
     * cached with notifications stopped, so a lookup never triggers license or shift calls; a
     * server absent from the database is not cached and is queried again on every call.
     */
    @Override
    public IImageServer getImageServerById(String imageServerId) {
        IImageServer imageServer = imageServerCache.get(imageServerId);
        if (imageServer == null) {
            imageServer = imageServerService.getById(imageServerId);
            if (imageServer != null) {
                imageServer.setNeedLicenseRefresh(Boolean.FALSE);
                imageServer.setNeedShiftsRefresh(Boolean.FALSE);
                saveImageServerToCache(imageServer, null, Collections.emptyList(), true);
            }
        }
        return imageServer;
    }

    /**
     * Persists the DTO, copies the generated id back into it, then caches the entity together with
     * the DTO so the DTO's version and status are merged into the entity.
     */
    @Override
    public void saveImageServer(ImageServerDTO imageServer, boolean validateSystems) throws BaseException {
        IImageServer imageServerEntity = imageServerService.save(imageServer);
        // The facility config is read before the null check, so it is fetched even when the save
        // failed; its allocated shifts feed the retry marking below.
        IFacilityConfig facility = facilityConfigService.getFacilityConfig("1");
        if (imageServerEntity == null) {
            throw new DataStoreException(String.format("The ImageServer '%1$s' with systems '%2$s' is NOT Saved",
                    imageServer.getName(), imageServer.getSystems()));
        }
        imageServer.setId(imageServerEntity.getImageServerId());

        // Mark the Image Server for License retry and Shift retry in case of application saved in Disconnected
        if (HealthState.DISCONNECTED.toString().equalsIgnoreCase(imageServer.getStatus())) {
            imageServerEntity.setNeedLicenseRefresh(Boolean.FALSE);
            imageServerEntity.setNeedShiftsRefresh(Boolean.FALSE);
            mediaServerLicenseService.markForLicenseRetry(imageServer, true);
            mediaServerShiftsService.markForShiftsPostRetry(imageServer, facility.getAllocatedShifts());
        } else {
            imageServerEntity.setNeedLicenseRefresh(Boolean.TRUE);
            imageServerEntity.setNeedShiftsRefresh(Boolean.TRUE);
        }
        saveImageServerToCache(imageServerEntity, imageServer, Collections.emptyList(), false);
        // Reset so later cache writes of this same object do not repeat license and shift pushes
        // unless a caller sets the flags again.
        imageServerEntity.setNeedLicenseRefresh(Boolean.FALSE);
        imageServerEntity.setNeedShiftsRefresh(Boolean.FALSE);
    }

    /**
     * Imported servers are reloaded with isStartup true, so no license is applied to them here;
     * the system config cache is refreshed afterwards with false.
     */
    @Override
    public void saveImportImageServers(List<ImageServerDTO> imageServers) throws BaseException {
        imageServerService.saveAll(imageServers);
        refreshCache(true);
        systemConfigCache.refreshCache(false);
    }

    /**
     * Update reapplies the license but does not push shifts; with no DTO passed,
     * saveImageServerToCache derives one from the entity and unlinks each id in removedSystems.
     */
    @Override
    public void updateImageServer(ImageServerDTO imageServer, List<String> removedSystems) throws BaseException {
        IImageServer imageServerEntity = imageServerService.update(imageServer);
        if (imageServerEntity == null) {
            throw new DataStoreException(
                    String.format("The ImageServer '%1$s' with systems '%2$s' is NOT Updated",
                            imageServer.getName(), imageServer.getSystems()));
        }
        imageServerEntity.setNeedLicenseRefresh(Boolean.TRUE);
        imageServerEntity.setNeedShiftsRefresh(Boolean.FALSE);
        saveImageServerToCache(imageServerEntity, null, removedSystems, false);
        imageServerEntity.setNeedLicenseRefresh(Boolean.FALSE);
    }

    /**
     * Unlike updateImageServer, a failed update is only logged, not thrown; flags are false and
     * notifications stopped, so the sync path makes no outbound calls, and the null removedSystems
     * counts as empty.
     */
    @Override
    public void updateImageServerToSync(ImageServerDTO imageServer) throws BaseException {
        IImageServer imageServerEntity = imageServerService.update(imageServer);
        if (imageServerEntity == null) {
            LOG.error("The ImageServer {} with systems {} is NOT Updated in the Facility Database" , 
                    imageServer.getName(), imageServer.getSystems());
        } else {
            imageServerEntity.setNeedLicenseRefresh(Boolean.FALSE);
            imageServerEntity.setNeedShiftsRefresh(Boolean.FALSE);
            saveImageServerToCache(imageServerEntity, imageServer, null, true);
        }
    }

    @Override
    public void deleteImageServer(String facilityId, String imageServerId, List<String> systemIds) throws BaseException {
        // Cache cleanup runs only when the database delete reports TRUE; any other result,
        // including null, throws.
        if (Boolean.TRUE.equals(imageServerService.delete(imageServerId, systemIds))) {
            ImageServerDTO imgServerDto = null;
            synchronized (lock) {
                // The entity is read again after the delete to build a DTO for unmarking retries;
                // if it is gone, a DTO carrying only the id is enough.
                IImageServer imgServer = imageServerService.getById(imageServerId);
                if (imgServer != null) {
                    imgServerDto = converter.convert(imgServer, "en_US");
                } else {
                    imgServerDto = new ImageServerDTO();
                    imgServerDto.setId(imageServerId);
                }
                mediaServerShiftsService.unMarkForShiftsRetry(imgServerDto, true);
                mediaServerLicenseService.unMarkForLicenseRetry(imgServerDto);
                // The settings map entry is not removed, so getSettingData still returns data for
                // a deleted server.
                imageServerCache.remove(imageServerId);
                if (!CollectionUtils.isEmpty(systemIds)) {
                    systemIds.forEach(systemId -> {
                        // Uses facilityId as given, without the "1" default applied elsewhere, so
                        // an empty facility id would miss keys stored under "1".
                        systemImageServerCache.remove(new CacheKey(facilityId, systemId, KeyType.SYSTEM));
                        try {
                            // A failed system lookup is logged at debug level and the loop
                            // continues with the next system.
                            systemConfigCache.getSystemById(facilityId, systemId).removeImageServer();
                        } catch (BaseException e) {
                            LOG.debug(ERROR_MESSAGE_FACILITY + facilityId + SYSTEM_ID + systemId + "{}", e);
                        }
                    });
                }
            }
        } else {
            throw new DataStoreException(String.format("The ImageServer '%1$s' with systems '%2$s' is NOT deleted ",
                    imageServerId, systemIds));
        }

    }

    /**
     * Ignores a null entity. Steps in order: drop removed systems, merge or derive the DTO, link
     * systems, index, seed settings, then license and shift calls.
     */
    private void saveImageServerToCache(IImageServer imageServer, ImageServerDTO imageServerDto,
            List<String> removedSystems, boolean stopNotifications) {
        String facilityId = "1";
        if (imageServer != null) {
            synchronized (lock) {
                if (!(CollectionUtils.isEmpty(removedSystems))) {
                    removedSystems.forEach(systemId -> {
                        CacheKey systemKey = new CacheKey("1", systemId, KeyType.SYSTEM);
                        systemImageServerCache.remove(systemKey);
                        // Removing the id entry here is harmless because the entity is put back
                        // under the same id further down.
                        imageServerCache.remove(imageServer.getImageServerId());
                        imageServer.removeSystem(systemId);
                    });
                }
                if (imageServerDto != null) {
                    // Version is overwritten only when the DTO carries a real value, so an empty
                    // or "UNKNOWN" version keeps the stored one.
                    if (!StringUtils.isEmpty(imageServerDto.getVersion()) && !"UNKNOWN".equalsIgnoreCase(imageServerDto.getVersion())) {
                        imageServer.setVersion(imageServerDto.getVersion()); 
                    }
                    if (!StringUtils.isEmpty(imageServerDto.getStatus())) {
                        imageServer.setStatus(imageServerDto.getStatus());
                    }
                } else {
                    // No DTO given: derive one from the entity
                    imageServerDto = imageServerConverter.convert(imageServer, null);
                }
                // Runs before getSystems is read so that systems resolved from the entity's system
                // ids are indexed in the same pass.
                addSystemConfigs(imageServer);
                Collection<ISystemConfig> systems = imageServer.getSystems();
                if (!ObjectUtils.isEmpty(systems)) {
                    for (ISystemConfig system : imageServer.getSystems()) {
                        // facilityId ends as that of the last system visited and is what the
                        // license and shift calls receive; e.g. systems in "F2" then "" give keys
                        // (F2,S1) and (1,S2) and facilityId "1".
                        facilityId = system.getFacilityId();
                        if (StringUtils.isEmpty(facilityId)) {
                            facilityId = "1";
                        }
                        CacheKey key = new CacheKey(facilityId, system.getSystemId(), KeyType.SYSTEM);
                        systemImageServerCache.put(key, imageServer);
                    }
                }
                imageServerCache.put(imageServer.getImageServerId(), imageServer);
                
                if (!imageServerSettingCache.containsKey(imageServer.getImageServerId())) {
                    putDefaultSettingsDataIfNotExists(imageServer);
                }

                // A successful license marks both DTO and entity OK; a failure leaves the status
                // as it was.
                if (imageServer.getNeedLicenseRefresh() && !stopNotifications) {
                    //Retry license
                    boolean success = mediaServerLicenseService.applyTrustedLicense(facilityId, imageServerDto, false);
                    if (success) {
                        imageServerDto.setStatus(HealthState.OK.toString());
                        imageServer.setStatus(HealthState.OK.toString());
                    }
                }
                // Shift push checks only the entity flag, not stopNotifications, so callers that
                // stop notifications clear this flag themselves.
                if (imageServer.getNeedShiftsRefresh()) {
                    // Retry sync shifts
                    mediaServerShiftsService.pushShiftsToMediaServer(facilityId, imageServerDto, "en_US");
                }
            }
        }
    }

    /**
     * Default settings start as DISCONNECTED; the port follows the HTTPS flag, e.g. HTTPS true
     * with httpsPort 8443 gives 8443, while false or null uses httpPort.
     */
    private void putDefaultSettingsDataIfNotExists(IImageServer imageServer) {
        if ((imageServer != null) && !imageServerSettingCache.containsKey(imageServer.getImageServerId())) {
            MediaServerData msd = new MediaServerData();
            msd.setMsId(imageServer.getImageServerId());
            msd.setMsIpAddress(imageServer.getIp());
            msd.setMsName(imageServer.getName());
            msd.setHttpsEnabled(imageServer.isHttpsEnabled());
            msd.setPort(Boolean.TRUE.equals(imageServer.isHttpsEnabled()) ? imageServer.getHttpsPort()
                    : imageServer.getHttpPort());
            msd.setStatus(HealthState.DISCONNECTED);
            imageServerSettingCache.put(imageServer.getImageServerId(), msd);
        }
    }

    /**
     * Resolves each system id in facility "1" only and links system and server in both directions;
     * ids whose lookup fails or returns null are skipped.
     */
    private void addSystemConfigs(IImageServer imageServer) {
        if ((imageServer == null) || ObjectUtils.isEmpty(imageServer.getSystemIds())) {
            return;
        }
        ISystemConfig systemConfig = null;
        for (String systemId : imageServer.getSystemIds()) {
            systemConfig = null;
            try {
                systemConfig = systemConfigCache.getSystemById("1", systemId);
            } catch (BaseException ex) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(ERROR_MESSAGE_FACILITY + "1" + SYSTEM_ID + systemId, ex);
                }
            }
            if (systemConfig != null) {
                imageServer.addSystem(systemConfig);
                systemConfig.add(imageServer);
            }
        }
    }

    /**
     * Does nothing when no server owns the key; otherwise detaches the system, persists the change
     * and re-caches with notifications allowed, so the returned entity's flags decide license and
     * shift calls.
     */
    @Override
    public void deleteSystemFromImageServer(String facilityId, String systemId) throws BaseException {
        IImageServer imageServer = getImageServerBySystemId(facilityId, systemId);
        if (imageServer == null) {
            return;
        }
        imageServer.removeSystem(systemId);
        systemImageServerCache.remove(new CacheKey(StringUtils.isEmpty(facilityId) ? "1" : facilityId, systemId, KeyType.SYSTEM));
        ImageServerDTO imageServerDto = converter.convert(imageServer, null);
        IImageServer updateEntity = imageServerService.update(imageServerDto);
        // If the update returns null, saveImageServerToCache ignores it, but the cached entity has
        // already lost the system.
        saveImageServerToCache(updateEntity, imageServerDto, Collections.emptyList(), false);
    }
    @Override
    public void updateSettingData(IImageServer imageServer, MediaServerData msData) {
        imageServerSettingCache.put(imageServer.getImageServerId(), msData);
    }

    @Override
    public MediaServerData getSettingData(String imageServerId) {
        return imageServerSettingCache.get(imageServerId);
    }

    @Override
    public List<IImageServer> getExportMSList(List<String> idList) {
        return imageServerService.getByIdList(idList);
    }
    
}
