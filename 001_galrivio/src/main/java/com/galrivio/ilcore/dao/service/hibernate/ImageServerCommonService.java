/*
 * Exposes image server persistence as a Spring service: each overridden method runs in a
 * transaction and delegates to the injected DAO, with DTOs first turned into entities or merged
 * onto loaded entities by the converter. The DAO and converter are both shared by every call and
 * are set through the autowired setters, so both must be in place before any method runs. Lookups
 * and single-field setters catch any exception, log it and return null, while the other methods
 * let DAO exceptions propagate to the caller.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.ilcore.dao.IImageServerDAO;
import com.galrivio.ilcore.dao.entity.hibernate.config.ImageServer;
import com.galrivio.ilcore.dao.service.IImageServerCommonService;
import com.galrivio.ilcore.util.convertor.IImageServerCommonConverter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class ImageServerCommonService implements IImageServerCommonService {
    /**
     * Shared by every catch block below: the message goes out at error level and the full stack
     * trace only at trace level.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(ImageServerCommonService.class);

    /**
     * Injected through setDao; every public method reads or writes through it.
     */
    IImageServerDAO dao;
    /**
     * Injected through setConverter; used only by save, saveAll and update to map DTOs onto
     * entities.
     */
    IImageServerCommonConverter converter;

    @Override
    @Transactional
    public List<IImageServer> getAll() {
        return dao.getAll();
    }

    @Transactional
    @Override
    public IImageServer save(ImageServerDTO imageServer) {
        // The converter builds a new entity from the DTO, and whatever the DAO's add returns is
        // passed straight back.
        return dao.add(converter.convert(imageServer));
    }
    
    @Transactional
    @Override
    public IImageServer saveAll(List<ImageServerDTO> imageServers) {
        dao.addAll(converter.convertAll(imageServers));
        // the saved entities are not returned, only an empty placeholder
        return new ImageServer();
    }
    
    @Transactional
    @Override
    public IImageServer update(ImageServerDTO imageServerDTO) {
        // The entity is loaded first so the DTO's fields are merged onto the stored row instead of
        // replacing it. An unknown id skips the converter and DAO update and yields null.
        IImageServer sourceImageServer = dao.getById(imageServerDTO.getId());
        IImageServer result = null;
        if (sourceImageServer != null) {
            converter.update(imageServerDTO, sourceImageServer);
            result = dao.update(sourceImageServer);
        }
        return result;
    }

    @Transactional
    @Override
    public Boolean delete(String id, List<String> systemIds) {
        // Device links are removed for each system id before the server itself is deleted. A null
        // or empty list skips this step, and only the server row is deleted.
        if (!CollectionUtils.isEmpty(systemIds)) {
            systemIds.forEach(dao::deleteImageServerDevices);
        }
        return dao.delete(id);
    } 

    @Transactional
    @Override
    public IImageServer deleteImageServerDevice(String systemId, String deviceId) {
        // If either id is null, null is returned without calling the DAO, which is the same result
        // as any null the DAO itself returns.
        if (systemId != null && deviceId != null) {
            return dao.deleteImageServerDevice(systemId, deviceId);
        }
        return null;
    }

    @Transactional
    @Override
    public Boolean isExist(String id) {
        // True exactly when the id lookup returns an entity, so any non-null match counts.
        return dao.getById(id)!=null;
    }
    
    @Transactional
    @Override
    public Boolean isNameReserved(String name) {
        // True when any server already has this name, so callers can reject a duplicate before
        // saving.
        return dao.getByName(name)!=null;
    }
    
    @Transactional
    @Override
    public IImageServer getById(String id) {
        // Returns the entity or null. A failed lookup is logged and also gives null, so callers
        // cannot tell "not found" from "lookup failed".
        try {
            IImageServer oEntity = dao.getById(id);
            if (oEntity != null) {
                return oEntity;
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            LOGGER.trace(e.getMessage(), e);
        }
        return null;
    }

    @Transactional
    @Override
    public IImageServer getByName(String name) {
        try {
            IImageServer oEntity = dao.getByName(name);
            if (oEntity != null) {
                return oEntity;
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            LOGGER.trace(e.getMessage(), e);
        }
        return null;
    }

    @Transactional
    @Override
    public IImageServer getBySystemId(String id) {
        // Looks up the server by a system id rather than by its own id, and applies the same
        // null-on-failure handling as getById.
        try {
            IImageServer oEntity = dao.getBySystemId(id);
            if (oEntity != null) {
                return oEntity;
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            LOGGER.trace(e.getMessage(), e);
        }
        return null;
    }

    @Transactional
    @Override
    public IImageServer setLicenseRetryFlag(ImageServerDTO imageServer, Boolean value) {
        // Only the DTO's id is used. Because getId() is called inside the try block, a null DTO is
        // caught, logged and gives null.
        try {
            return dao.setLicenseRefreshFlag(imageServer.getId(), value);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            LOGGER.trace(e.getMessage(), e);
        }
        return null;
    }
    
    @Transactional
    @Override
    public IImageServer setShiftsPostRetryFlag(String mediaServerId, Boolean value) {
        try {
            // The DAO's return value is passed through, and any exception is logged and turned
            // into null, as in the other flag and path setters.
            return dao.setShiftsRefreshFlag(mediaServerId, value);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            LOGGER.trace(e.getMessage(), e);
        }
        return null;
    }
    
    @Transactional
    @Override
    public IImageServer setFullsizePath(String mediaServerId, String fullSizePath) {
        try {
            return dao.setFullsizePath(mediaServerId, fullSizePath);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            LOGGER.trace(e.getMessage(), e);
        }
        return null;
    }
    
    @Transactional
    @Override
    public IImageServer setThumbnailPath(String mediaServerId, String thumbnailPath) {
        try {
            return dao.setThumbnailPath(mediaServerId, thumbnailPath);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            LOGGER.trace(e.getMessage(), e);
        }
        return null;
    }
    
    @Transactional
    @Override
    public List<IImageServer> getByIdList(List<String> idList) {
        // The id list is passed to the DAO as is, and exceptions are not caught here.
        return dao.getByIdList(idList);
    }

    @Autowired
    public void setDao(IImageServerDAO dao) {
        this.dao = dao;
    }
    
    @Autowired
    public void setConverter(IImageServerCommonConverter converter) {
        this.converter = converter;
    }

    // Called by the AjcClosure classes: each hands over to the method whose join point it stands for.

    static IImageServer saveBody(ImageServerCommonService service, ImageServerDTO imageServer) {
        // Each static helper calls the matching instance method on the given service, so that
        // method's transaction and logic apply unchanged.
        return service.save(imageServer);
    }

    static IImageServer saveAllBody(ImageServerCommonService service, List<ImageServerDTO> imageServers) {
        return service.saveAll(imageServers);
    }

    static IImageServer updateBody(ImageServerCommonService service, ImageServerDTO imageServerDTO) {
        return service.update(imageServerDTO);
    }

    static Boolean deleteBody(ImageServerCommonService service, String id, List<String> systemIds) {
        return service.delete(id, systemIds);
    }

    static IImageServer setLicenseRetryFlagBody(ImageServerCommonService service, ImageServerDTO imageServer, Boolean value) {
        return service.setLicenseRetryFlag(imageServer, value);
    }

    static IImageServer setShiftsPostRetryFlagBody(ImageServerCommonService service, String mediaServerId, Boolean value) {
        return service.setShiftsPostRetryFlag(mediaServerId, value);
    }

    static IImageServer setFullsizePathBody(ImageServerCommonService service, String mediaServerId, String fullSizePath) {
        return service.setFullsizePath(mediaServerId, fullSizePath);
    }

    static IImageServer setThumbnailPathBody(ImageServerCommonService service, String mediaServerId, String thumbnailPath) {
        return service.setThumbnailPath(mediaServerId, thumbnailPath);
    }

    static List<IImageServer> getByIdListBody(ImageServerCommonService service, List<String> idList) {
        return service.getByIdList(idList);
    }

}
