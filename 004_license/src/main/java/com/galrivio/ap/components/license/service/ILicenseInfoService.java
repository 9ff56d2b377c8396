package com.galrivio.ap.components.license.service;

import com.galrivio.ap.components.license.dto.LicenseDTO;

/**
 * License information for the license tab of the UI.
 */
public interface ILicenseInfoService {

	/**
	 * @return the loaded license, or null when none is loaded
	 */
	LicenseDTO getLicenseInfo();

}
