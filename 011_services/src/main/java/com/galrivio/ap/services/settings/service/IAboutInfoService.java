package com.galrivio.ap.services.settings.service;

import com.galrivio.ap.services.settings.dto.AboutInfoDTO;

/**
 * The shown implementation returns an empty string, never null, for installation values.
 */
public interface IAboutInfoService {
	
	/**
	 * This API is to retrieve the meta information such as Java version,mysql version & application version
	 * @return AboutInfoDTO
	 */
	AboutInfoDTO getMetaInfo();
	
	/**
	 * Returns the installation info value for the given key.
	 * @return String - installation info value 
	 */
	String readInstallationInfo(String name);
}
