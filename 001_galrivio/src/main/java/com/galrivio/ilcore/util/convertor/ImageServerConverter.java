/*
 * Builds image server DTOs from image server entities for display. Before copying fields, convert
 * looks up each of the entity's system ids in the system configuration cache and attaches the
 * configs it finds to the entity. getSimpleSystems then reduces those configs to a map from system
 * id to image server device ids. Dates are converted through the injected convertor utility. merge
 * is a separate step that copies storage from media server settings onto a DTO that has already
 * been built.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.ap.components.mediaserver.dto.MediaServerSettingsDTO;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.il.commons.dao.entity.ISystem;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;

import java.time.Instant;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Converter for {@link com.galrivio.il.commons.model.global.config.ImageServerDTO} entities.
 */
@Component
public class ImageServerConverter {

    private IConvertorUtility convertorUtility;

    @Autowired
    @Lazy
    private ISystemConfigurationCache systemConfigCache;

    private static final Logger LOG = LoggerFactory.getLogger(ImageServerConverter.class);

    /**
     * Converts an image server entity to an image server DTO.
     *
     * @param imageServer The image server entity.
     * @param locale      The locale.
     * @return The image server DTO or null if the entity is null.
     */
    public ImageServerDTO convert(IImageServer imageServer, String locale) {

        if (imageServer == null) {
            return null;
        }

        try {
            // Mutates the passed entity; the systems added here are what the systems field below
            // is built from.
            addSystemConfigs(imageServer);
        } catch (BaseException ex) {
            // A failure is only logged; systems added before it are kept and the DTO is still
            // returned.
            if (LOG.isErrorEnabled()){
                LOG.error("Error in getting system config for the image server system ids", ex);
            }
        }



        return ImageServerDTO.getBuilder()
                .id(imageServer.getImageServerId())
                .name(imageServer.getName())
                .status(imageServer.getStatus())
                .version(imageServer.getVersion())
                .ip(imageServer.getIp())
                .httpPort(imageServer.getHttpPort())
                .ftpPorts(imageServer.getFtpPorts())
                .ftpsPorts(imageServer.getFtpsPorts())
                .sftpPorts(imageServer.getSftpPorts())
                .udsPorts(imageServer.getUdsPorts())
                .isHttpsEnabled(imageServer.isHttpsEnabled())
                .httpsPort(imageServer.getHttpsPort())
                .pathFullsize(imageServer.getPathFullsize())
                .pathThumbnail(imageServer.getPathThumbnail())
                .needLicenseRefresh(imageServer.getNeedLicenseRefresh())
                .needShiftsRefresh(imageServer.getNeedShiftsRefresh())
                .dateAdded(getDate(imageServer.getDateAdded(), locale))
                .dateUpdated(getDate(imageServer.getDateUpdated(), locale))
                .systems(getSimpleSystems(imageServer.getSystems()))
                .build();
    }

    public void merge(ImageServerDTO imageServerDTO, MediaServerSettingsDTO imageServerSettingsDTO) {
        if (imageServerDTO == null) {
            return;
        }
        // Storage is never left null: missing settings or missing storage give an empty list.
        if (imageServerSettingsDTO != null && imageServerSettingsDTO.getStorage() != null) {
            imageServerDTO.setStorage(imageServerSettingsDTO.getStorage());
        } else {
            imageServerDTO.setStorage(Collections.emptyList());
        }
    }

    private void addSystemConfigs(IImageServer imageServer) throws BaseException {
        // A null or empty id collection adds nothing.
        if (ObjectUtils.isEmpty(imageServer.getSystemIds())){
            return;
        }
        for(String systemId: imageServer.getSystemIds()) {
            // Ids with no config in the cache are skipped.
            final ISystemConfig systemConfig = systemConfigCache.getSystemById("1", systemId);

            if (systemConfig != null) {
                imageServer.addSystem(systemConfig);
            }
        }
    }

    /**
     * Converts collection of a systems to map systemId, deviceIds.
     *
     * @param systemConfigs Collection of systems.
     * @return Map of a system and device ids.
     */
    private Map<String, Set<String>> getSimpleSystems(Collection<ISystemConfig> systemConfigs) {

        if (systemConfigs == null) {
            return null;
        }

        // Entries with a null system id are dropped, and Collectors.toMap throws
        // IllegalStateException if two configs share a system id. For example, system S1 with
        // devices d1 and d2 maps to S1 -> {d1, d2}, and a system with no device list maps to an
        // empty set.
        return systemConfigs.stream()
                .filter(s -> s.getSystemId() != null)
                .collect(Collectors.toMap(
                        ISystem::getSystemId,
                        e -> e.getImageServerDevices() != null ?
                                e.getImageServerDevices()
                                        .stream()
                                        .map(IDeviceConfig::getDeviceId)
                                        .collect(Collectors.toSet()) : Collections.emptySet())
                );
    }

    /**
     * Returns the date converted to a date presentation model.
     * @param date       The date.
     * @param locale     The language code.
     * @return The converted data or null if the date is null.
     */
    private DateDTO getDate(Instant date, String locale) {
        // Epoch millis are included and the time zone is left out of the formatted date; a null
        // date stays null.
        return date != null ? convertorUtility.createDateDTO(date, true, false, locale) : null;
    }

    /**
     * Setter for convertor utility.
     *
     * @param convertorUtility The convertor utility to set.
     */
    @Autowired
    public void setConvertorUtility(IConvertorUtility convertorUtility) {
        this.convertorUtility = convertorUtility;
    }
}
