/*
 * Builds Hibernate ImageServer entities from ImageServerDTO objects and copies DTO values onto an
 * existing entity. A ModelMapper, created once in init, maps the plain properties while skipping
 * both date setters. convert and convertAll then set the paths, attach a stub SystemConfig for
 * each key of the DTO's systems map, and turn epoch-millisecond dates into Instants. update reuses
 * convert to build a temporary entity, copies its fields onto the target, replaces the target's
 * systems with ones from the system configuration cache, and writes the final dates back into the
 * DTO. init must run before any conversion, because mapper is only assigned there.
 */
package com.galrivio.ilcore.util.convertor.hibernate;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.ImageServer;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.util.convertor.IImageServerCommonConverter;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.modelmapper.ModelMapper;
import org.modelmapper.PropertyMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Implementation of the conversion between an {@link ImageServerDTO} and either an {@link ImageServer} or an {@link IImageServer}
 */
@Component
public class ImageServerCommonConverter implements IImageServerCommonConverter {

    /**
     * Null until init runs, then shared by convert and convertAll.
     */
    private ModelMapper mapper;

    private static final Logger LOG = LoggerFactory.getLogger(ImageServerCommonConverter.class);

    /**
     * Set by setter injection and read only by addSystemConfigs during update.
     */
    private ISystemConfigurationCache systemConfigCache;

    /**
     * Label passed to DateDTO when update writes dates back into the DTO.
     */
    public static final String DATE_CREATED = "DateCreated";

    public static final String DATE_UPDATED = "DateUpdated";


    @PostConstruct
    public void init() {
        mapper = new ModelMapper();
        mapper.addMappings(new PropertyMap<ImageServerDTO, ImageServer>() {
            @Override
            protected void configure() {
                // The mapper must not set either date, so convert can set them itself from epoch
                // millis, and only when a value is present.
                skip().setDateAdded(null);
                skip().setDateUpdated(null);
            }
        });
    }

    @Autowired
    public void setSystemConfigCache(ISystemConfigurationCache systemConfigCache) {
        this.systemConfigCache = systemConfigCache;
    }

    @Override
    public IImageServer convert(ImageServerDTO imageServerDTO) {
        if (imageServerDTO == null) {
            return null;
        }
        ImageServer result = mapper.map(imageServerDTO, ImageServer.class);
        result.setPathFullsize(imageServerDTO.getPathFullsize());
        result.setPathThumbnail(imageServerDTO.getPathThumbnail());

        // Only the map keys are used, so the values are ignored; for example, {"3": {...}} yields
        // one SystemConfig with id 3.
        for (SystemConfig system : getSystems(imageServerDTO.getSystems())) {
            result.addSystem(system);
        }


        // The DTO date is epoch milliseconds, and new Date(ms).toInstant() gives the matching
        // Instant; a missing date leaves the field unset.
        if (imageServerDTO.getDateAdded() != null && imageServerDTO.getDateAdded().getDate() != null) {
            result.setDateAdded(new Date(imageServerDTO.getDateAdded().getDate()).toInstant());
        }

        if (imageServerDTO.getDateUpdated() != null && imageServerDTO.getDateUpdated().getDate() != null) {
            result.setDateUpdated(new Date(imageServerDTO.getDateUpdated().getDate()).toInstant());
        }
        return result;
    }

    @Override
    public List<IImageServer> convertAll(List<ImageServerDTO> imageServerDTOs) {
        // Does the same steps as convert for each element. Null elements are skipped, so the
        // result can be shorter than the input, and a null list throws NullPointerException in the
        // loop.
        List<IImageServer> imageServers = new ArrayList<>();

        for (ImageServerDTO imageServerDTO : imageServerDTOs) {

            if (imageServerDTO == null) {
                continue;
            }
            ImageServer result = mapper.map(imageServerDTO, ImageServer.class);
            result.setPathFullsize(imageServerDTO.getPathFullsize());
            result.setPathThumbnail(imageServerDTO.getPathThumbnail());

            for (SystemConfig system : getSystems(imageServerDTO.getSystems())) {
                result.addSystem(system);
            }


            if (imageServerDTO.getDateAdded() != null && imageServerDTO.getDateAdded().getDate() != null) {
                result.setDateAdded(new Date(imageServerDTO.getDateAdded().getDate()).toInstant());
            }

            if (imageServerDTO.getDateUpdated() != null && imageServerDTO.getDateUpdated().getDate() != null) {
                result.setDateUpdated(new Date(imageServerDTO.getDateUpdated().getDate()).toInstant());
            }
            imageServers.add(result);
        }
        return imageServers;
    }

    @Override
    public void update(ImageServerDTO imageServerDTO, IImageServer imageServer) {
        // Throws ClassCastException if the entity is not an ImageServer.
        update(imageServerDTO, (ImageServer)imageServer);
    }

    /**
     * Updates an {@link ImageServer} from values defined in {@link ImageServerDTO}
     *
     * @param imageServerDTO the image server DTO
     * @param imageServer    the {@link IImageServer}
     */
    private void update(ImageServerDTO imageServerDTO, ImageServer imageServer) {
        // If imageServerDTO is null, convert returns null and the next line throws
        // NullPointerException.
        ImageServer server = (ImageServer) convert(imageServerDTO);
        imageServer.setName(server.getName());
        imageServer.setIp(server.getIp());
        imageServer.setHttpPort(server.getHttpPort());
        imageServer.setHttpsPort(server.getHttpsPort());
        // A null HTTPS flag is stored as false.
        if (server.isHttpsEnabled() == null) {
        	imageServer.setHttpsEnabled(false);
        } else {
        	imageServer.setHttpsEnabled(server.isHttpsEnabled());
        }
        imageServer.setFtpPorts(server.getFtpPorts());
        imageServer.setFtpsPorts(server.getFtpsPorts());
        imageServer.setSftpPorts(server.getSftpPorts());
        imageServer.setUdsPorts(server.getUdsPorts());
        imageServer.setPathFullsize(server.getPathFullsize());
        imageServer.setPathThumbnail(server.getPathThumbnail());
        imageServer.setVersion(server.getVersion());
        imageServer.setStatus(server.getStatus());
        try {
            // A lookup failure is only logged and the update goes on. The fields copied above stay
            // set, but the systems may end up empty or partly filled, since they are cleared
            // before the lookups.
            addSystemConfigs(imageServer, server.getSystemIds());
        } catch (BaseException ex) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Error in getting system config for the image server system ids", ex);
            }
        }

        // The creation date is only filled in when the entity has none, so an existing one is
        // kept.
        if (imageServer.getDateAdded() == null && imageServerDTO.getDateAdded() != null && imageServerDTO.getDateAdded().getDate() != null) {
            imageServer.setDateAdded(new Date(imageServerDTO.getDateAdded().getDate()).toInstant());
        }
        
        // The DTO gets the entity's creation date back, whether it was kept or newly set.
        imageServerDTO.setDateAdded(new DateDTO(imageServer.getDateAdded(), DATE_CREATED));

        // date updated is always overwritten here
        imageServer.setDateUpdated(Instant.now());
        // The DTO gets the same timestamp just written to the entity.
        imageServerDTO.setDateUpdated(new DateDTO(imageServer.getDateUpdated(), DATE_UPDATED));
    }
    
    /**
     * Replaces the systems of the image server with the systems found in the
     * system configuration cache for the given ids.
     * 
     * @param imageServer the image server being updated
     * @param systemIds Set of system ids that need to be stored.
     * 
     * @throws BaseException if a system could not be looked up
     */
    private void addSystemConfigs(IImageServer imageServer, Set<String> systemIds) throws BaseException {

        // Clears both the ids and the systems first, so a null or empty systemIds leaves the
        // entity with no systems.
        if (imageServer != null && imageServer.getSystemIds() != null) {
            imageServer.getSystemIds().clear();
            imageServer.getSystems().clear();
        }
        if (imageServer == null || ObjectUtils.isEmpty(systemIds)) {
            return;
        }
        for (String systemId : systemIds) {
            // Ids the cache returns null for are skipped silently.
            SystemConfig systemConfig = (SystemConfig)systemConfigCache.getSystemById("1",systemId);

            if (systemConfig != null) {
                imageServer.addSystem(systemConfig);
            }

        }
    }

    private Set<SystemConfig> getSystems(Map<String, Set<String>> systems) {
        // A null or empty map gives an empty set, so no systems are added.
        if (ObjectUtils.isEmpty(systems)) {
            return Collections.emptySet();
        }
        return systems.entrySet().stream().map(e -> {
            SystemConfig systemConfig = new SystemConfig();
            // Short.valueOf throws NumberFormatException for a key that is not a number in short
            // range.
            systemConfig.setId(Short.valueOf(e.getKey()));
            return systemConfig;
        }).collect(Collectors.toSet());
    }
}
