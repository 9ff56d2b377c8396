package com.galrivio.ap.components.license.service;

import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.global.exception.BaseException;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Gets, checks and replaces the license of this server.
 */
public interface ILicenseService {

	/**
	 * Sets up the limit of concurrent downloads from the product default and the license.
	 */
	void initDownloadLock();

	/**
	 * @return the loaded license, or null when none is loaded
	 */
	LicenseDTO getLicenseInstance();

	/**
	 * Validates and stores a new Base64 encoded license, keeping the old one as backup.
	 */
	void addNewLicense(String licenseString, String locale) throws BaseException;

	/**
	 * Switches between the license file and the Wibu CodeMeter license and reloads.
	 * @return the reload result
	 */
	boolean toggleLicenseService(boolean isWibuEnabled) throws IOException;

	/**
	 * Reloads the license.
	 * @return true if the license was loaded and verified
	 */
	boolean refreshApLicnese();

	/**
	 * Validity and expiry are separate checks; isLicenseValid throws when the license is either
	 * expired or not valid.
	 */
	boolean isValid();

	boolean isExpired();

	int getNumberOfSystemAllowed();

	/**
	 * Restores the previous license file and reloads.
	 */
	void undoLicenseChanges() throws BaseException;

	/**
	 * @throws LicenseValidationException if the license is expired or not valid
	 */
	void isLicenseValid() throws LicenseValidationException;

	JSONObject getLicenseFeatures();

	JSONObject getMediaServerLicenseFeatures();

	void setLicenseVersion(String version);

	void setLicenseFeatures(JSONObject featuresJson);

	/**
	 * @param feature feature path, parts separated by "/"
	 */
	boolean hasFeature(String feature);

	boolean hasMediaServerFeature(String msFeature);

	/**
	 * @return true if every sub feature of the feature is true
	 */
	boolean hasSubFeature(String features, String... feature);

	/**
	 * Sets the processor that runs after each license reload.
	 */
	void setPostProcessor(ILicensePostProcessor postProcessor);

	/**
	 * @return true if a download slot was taken; release it with releaseDownloadLock
	 */
	boolean acquireDownloadLock();

	/**
	 * Release only a slot that acquireDownloadLock returned true for, and only once per slot
	 * taken.
	 */
	void releaseDownloadLock();

	void setLicenseInvalid();

	/**
	 * @return the loaded license with its expiration date formatted for the locale
	 */
	LicenseDTO getLicenseInfo(String locale);

	JSONObject getTypeJsonByTypeName(String typename);

}
