package com.galrivio.ilcore.service.config;

import com.galrivio.ap.components.mediaserver.dto.MediaServerBaseDTO;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.model.global.MediaServerData;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.il.commons.model.global.config.ImportResponseDTO;

import java.util.List;
import java.util.Set;

/**
 * Service over image servers. getAll with a QR value returns DTOs for one facility, and getAll
 * without one returns entities. The undo methods restore data saved earlier, so
 * savePreviousImageServer has to run before the update or delete it should revert.
 */
public interface IImageServerService {

    /**
     * Get all defined image servers.
     * 
     * @param qrValue Facility's QR
     * @return All defined image servers for given facility
     */
    Set<ImageServerDTO> getAll(String qrValue);
    
    /**
     * @return All defined image servers for given facility
     */
    Set<IImageServer> getAll();
    
    
    /**
     * Get details of an image server by, his ID.
     * 
     * @param qrValue Facility's QR
     * @param imageServerId Identifier of desired image server
     * @return Details
     */
    ImageServerDTO getImageServer(String qrValue, String imageServerId);

    
    /**
     * Get details of an image server by his name.
     * 
     * @param qrValue Facility's QR
     * @param imageServerName Name of desired image server 
     * @return Details
     */
    ImageServerDTO getImageServerByName(String qrValue, String imageServerName);

    /**
     * To verify synchronisation status is master image server available.
     *
     * @param imageServerData List of sync
     * @return status of sync
     */
    Boolean syncImageServer(MediaServerData imageServerData);

    /**
     * Saving new image server data. Before saving into database
     * check for sync status.
     * 
     * @param imageServerDTO Data to save
     * @param isInitial
     */
    Set<String> saveImageServer(ImageServerDTO imageServerDTO, boolean isInitial) throws BaseException;
    
    
    /**
     * Updating existing image server data.
     * 
     * @param imageServerDTO Data to update
     * @return List of image server data and systems, which were updated automatically, if there are any
     * @throws BaseException
     */
    Set<String> updateImageServer(ImageServerDTO imageServerDTO, String userEmail) throws BaseException;


    /**
     * Delete image server for given identifier.
     * 
     * @param imageServerId Desired image server
     */
    void delete(String imageServerId) throws BaseException;
    
    
    /**
     * To undo saved previous image server data before updating of image server settings
     * in case of not everywhere successful update.
     * 
     * @param undoUpdatedFor image server identifier
     * @throws BaseException is thrown in case desired image server isn't in cache yet.
     */
    void undoUpdateImageServer(String undoUpdatedFor) throws BaseException;
    
    
    /**
     * To undo saved previous image server data before updating of image server settings
     * in case of not everywhere successful deletion of image server.
     * Also the link to the given systems will be restored.
     * 
     * @param undoDeletedFor Identifier of recent modified image server
     * @throws BaseException is thrown in case desired image server isn't in cache yet.
     */
    void undoDeleteImageServer(String undoDeletedFor) throws BaseException;
    
    /**
     * Overload keyed by id; the other overload receives the previous data itself as a
     * MediaServerBaseDTO.
     */
    void savePreviousImageServer(String imageServerId) throws BaseException;
    
    /**
     * Reverts an add identified only by the image server id; no QR value is passed.
     */
    void undoAddImageServer(String imageServerId) throws BaseException;

    /**
     * savePreviousData before update.
     * 
     *  @param previousImageServer previous iamge server data
     */
    void savePreviousImageServer(MediaServerBaseDTO previousImageServer)
            throws BaseException;

    /**
     * Link systems to master image server.
     * 
     * @param imageServerDTO image server dto
     * @param systemIDs system ids
     * @throws BaseException throws basexceptions
     */
    void updateSystemImageServer(ImageServerDTO imageServerDTO, List<String> systemIDs)
            throws BaseException;

    
    /**
     * Returns the entity with no QR value and no checked exception, while getImageServer(qrValue,
     * id) returns a DTO.
     */
    IImageServer getImageServerById(String imageServerId);
    
    /**
	 * Save imported image servers to facility
	 * 
	 * @param imageServers
	 *            image server to import
	 * @return import result in list of imported image server & failed image
	 *         server
	 */
	ImportResponseDTO saveImportedImageServers(List<ImageServerDTO> imageServers);

    /**
     * Takes the ids of unavailable media servers plus a QR value and returns DTOs, the inverse
     * input of the cache's getExportMSList.
     */
    Set<ImageServerDTO> getExportMSList(List<String> msUnavailableIds, String qrValue);
}
