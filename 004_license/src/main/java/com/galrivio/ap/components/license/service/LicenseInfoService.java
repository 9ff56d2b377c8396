package com.galrivio.ap.components.license.service;

import com.galrivio.ap.components.license.dto.LicenseDTO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service bean giving the license information for the license tab. This class implements
 * {@link ILicenseInfoService}.
 */
@Service
public class LicenseInfoService implements ILicenseInfoService {

	@Autowired
	private ILicenseFeatureService licenseFeatureService;

	/**
	 * The expiration date is left as the license holds it ("unlimited" or yyyy-MM-dd).
	 */
	@Override
	public LicenseDTO getLicenseInfo() {
		// Null when no license is loaded; unlike getLicenseInfo(locale) of ILicenseService, no
		// locale formatting is applied.
		return licenseFeatureService.getLicenseInstance();
	}

}
