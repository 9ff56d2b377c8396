package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;

import java.util.Map;

/**
 * 
 * Facility as global entity with qr, license info, settings and systems.
 * 
 **/
public interface IFacilityConfigurationCache {
	/**
	 * Refreshes the Facility configuration cache which is stored in system cache (Refresh of system cache will be also exec
	 * update of facility cache).
	 */
	void refreshCache(boolean reloadEverything);

	/**
	 * Loads/Reloads the Facility configuration for on demand retrievals.
	 * Only used for on demand loading.
	 */
	void refresh(String systemId);
	
	/**
	 * Serves the Facility configuration read-only from application cache.
	 * 
	 * @param qrValue QR-value 
	 * @return Stored facility configuration for read access.
	 * @throws ResourceNotFoundException in case of no cache entry for given QR value.
	 */
	IFacilityConfig getFacilityConfiguration(String qrValue) throws BaseException;
	
	/**
	 * This method stores the facility configuration into application cache.
	 * 
	 * @param facility Facility entity
	 */
	void saveOrUpdateFacility(IFacilityConfig facility);
	
	/**
	 * Checks whether a store's QR-value is already in cache or not.
	 * In case of missing cache entry, a ResourceNotFoundException will
	 * be thrown.
	 * 
	 * @param qrValue QR-value to check
	 * @throws ResourceNotFoundException if no cache entry.
	 */
	void isConfiguredFacility(String qrValue) throws ResourceNotFoundException;
	
	/**
	 * Read access to the internal facility cache via its QR values/keys.
	 * 
	 * Note: It is important to provide the data outside with read access
	 * only !
	 * 
	 * @return Facility configuration
	 */
    Map<String, IFacilityConfig> getAllConfiguredFacilities();
	
}
