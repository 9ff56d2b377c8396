package com.galrivio.ap.components.license.service;

import com.galrivio.ap.components.license.exception.LicenseValidationException;

/**
 * Called after each license reload, to bring what depends on the license in line with it.
 */
public interface ILicensePostProcessor {

	/**
	 * May refuse the reloaded license by throwing LicenseValidationException.
	 */
	void publishLicense() throws LicenseValidationException;

}
