package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.model.global.MediaServerData;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 
 * This cache holds an updated version of what's stored
 * at Image Server table - containing information for
 * accessing Image Server(s) by their systems.
 * 
 **/
public interface IImageServerConfigurationCache {
    /**
     * Refresh the whole stored Image Server information of the application cache.
     */
    void refreshCache(boolean reloadEverything);
    
    /**
     * Takes no QR value, so the returned set is not limited to one facility by its arguments.
     */
    Set<IImageServer> getAllImageServers();
    
    /**
     * Needs both the QR value and the systemId, and may throw BaseException, unlike the single-key
     * lookup below.
     */
    IImageServer getImageServerBySystemId(String qrValue, String systemId) throws BaseException;
    
    /**
     * Single string key and no checked exception; compare getImageServerBySystemId above.
     */
    IImageServer getImageServerById(String qrValue);
    
    void saveImageServer(ImageServerDTO imageServerDTO, boolean withFacility) throws BaseException;
    
    void updateImageServer(ImageServerDTO imageServerDTO, List<String> subscriberList)
            throws BaseException;

    /**
     * Method to check synchronisation status of Master image server.
     * If Image server is sync in flag will set and update in DB.
     *
     * @param imageServerDTO object of Image Server DTO
     */
    void updateImageServerToSync(ImageServerDTO imageServerDTO) throws BaseException;

    /**
     * Deletion of image server by its id. Remove from database
     * and application cache. Removing of cache entry for a
     * master image server data will be reflected at all
     * existing systems of the same location, hence they get
     * updated with reference to new/other master server. 
     * 
     * @param qrValue QR-value
     * @param imageServerId Id of image server
     */
    void deleteImageServer(String qrValue, String imageServerId, List<String> deletedList)
            throws BaseException;

    /**
     * Takes no QR value; only the systemId and imageServerId identify the link to remove.
     */
    void deleteSystemFromImageServer(String systemId, String imageServerId)
            throws BaseException;
    
    /**
     * No-argument overload returning every entry; the securityKey overload below returns a single
     * entry.
     */
    Collection<MediaServerData> getSettingData();
    
    void updateSettingData(IImageServer iImageServer, MediaServerData mediaserverData);

    MediaServerData getSettingData(String securityKey);
    
    /**
	 * This method saves mapped image servers
	 * 
	 * @param importedImageServers
	 *            imported image servers
	 */
	void saveImportImageServers(List<ImageServerDTO> importedImageServers) throws BaseException;

    /**
     * Takes the ids allowed for export and returns entities, while
     * IImageServerService.getExportMSList takes unavailable ids and returns DTOs.
     */
    List<IImageServer> getExportMSList(List<String> exportAllowedMSList);
}
