package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.model.global.config.DeviceTypeDTO;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.il.commons.model.global.config.ObjectOverlayTypeDTO;
import com.galrivio.il.commons.model.global.config.UdfTypeDTO;

import java.util.List;
import java.util.Map;

/**
 * Read side of facility configuration, keyed by QR value. Most lookups also take a systemId, so
 * results can differ per system in the same facility. getBarcodeTranslations and
 * getAllConfiguredFacilities declare no checked exception, while the other methods declare
 * BaseException. getAllConfiguredFacilities has the same signature as the one on
 * IFacilityConfigurationCache and returns a map keyed by QR value that callers should only read.
 */
public interface IFacilityService {
	
	/**
	 * @param qrValue
	 * @return The representation of {@code FacilityConfig} for UI usage.
	 */
	FacilityConfigDTO getFacilityDTO(String qrValue) throws BaseException;
	
	
	/**
	 * @param qrValue
	 * @param systemId 
	 * @return The representation of {@code FacilityConfig} for UI usage.
	 */
	FacilityConfigDTO getFacilityDTO(String qrValue, String systemId) throws BaseException;

	
	/**
	 * Provides the settings for user defined fields at facility.
	 * 
	 * @param qrValue QR-value where for the settings should be read for.
	 * @return Stored settings 
	 */
	Map<String, Integer> getSettingsUDF(final String qrValue) throws BaseException;
	
	
	/**
	 * Provides the settings for user defined fields at system.
	 * 
	 * @param qrValue QR-value where for the settings should be read for.
	 * @param systemId inBody
	 * 
	 * @return Stored settings 
	 */
	List<UdfTypeDTO> getSettingsUDFDTOs(final String qrValue, final String systemId) throws BaseException;

	
	/**
	 * Provides persisted information about configured device codes at the given location.
	 * During this method is called a potentially already cached facility's 
	 * configuration, which is hold by application will be refreshed.
	 * 
	 * @return {@code Map} of regarded code and configured code type object.
	 */
	Map<String,DeviceTypeDTO> getDeviceTypes(final String qrValue, final String systemId) throws BaseException;
	
	
	/**
	 * Provides persisted information about configured barcode translations
	 * for this location.
	 * 
	 * @param qrValue QR-value for specific location's configuration.
	 * @return Map with desired translation
	 */
	Map<String, String> getBarcodeTranslations(final String qrValue, final String systemId);
	
	
	/**
	 * Provides information about configured object overlays.
	 * 
	 * @param qrValue QR-value for specific location's configuration.
	 * @return {@code ObjectOverlayTypeDTO} with desired objects for overlay in live feed.
	 */
	List<ObjectOverlayTypeDTO> getObjectOverlays(String qrValue, String systemId, String licenseId) throws BaseException;
	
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
