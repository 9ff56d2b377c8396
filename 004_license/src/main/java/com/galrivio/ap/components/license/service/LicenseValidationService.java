package com.galrivio.ap.components.license.service;

import com.galrivio.ap.components.license.dto.LicenseDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Checks the license that was just loaded.
 */
@Service
public class LicenseValidationService {

	private static final Logger LOG = LoggerFactory.getLogger(LicenseValidationService.class);

	@Autowired
	private ILicenseFeatureService licenseFeatureService;

	/**
	 * A license verifies when one is loaded and its key and permission check out. Expiry and
	 * validity on this system are left to isLicenseValid.
	 * 
	 * @return true if the loaded license verifies
	 */
	public boolean verifyLicense() {
		LicenseDTO license = licenseFeatureService.getLicenseInstance();
		// Checked first so the key and permission reads below never touch a null license.
		if (license == null) {
			LOG.error("No license loaded, license not verified");
			return false;
		}
		// Both the key and the permission must check out; either one failing is enough to refuse.
		if (!license.isHasValidKey() || !license.isHasValidPermission()) {
			LOG.error("License key or permission does not check out, license not verified");
			return false;
		}
		return true;
	}

}
