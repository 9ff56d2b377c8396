package com.galrivio.ap.components.license.service;

import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.exception.LicenseValidationException;

import org.json.JSONObject;

/**
 * Reads the features and state of the loaded license.
 */
public interface ILicenseFeatureService {

	/**
	 * @param feature feature path, parts separated by "/"
	 */
	boolean hasFeature(String feature);

	/**
	 * The media server features are a separate block of the license.
	 */
	boolean hasMediaServerFeature(String feature);

	/**
	 * @return the loaded license, or null when none is loaded
	 */
	LicenseDTO getLicenseInstance();

	/**
	 * @throws LicenseValidationException if the license text is not a valid license for this system
	 */
	void validateLicense(String outPutString, String locale) throws LicenseValidationException;

	/**
	 * @return true if the license was (re)loaded without error
	 */
	boolean refreshApLicnese();

	boolean isValid();

	boolean isExpired();

	int getNumberOfSystemAllowed();

	/**
	 * Returned as a JSONObject, while LicenseDTO carries features as a map.
	 */
	JSONObject getLicenseFeatures();

	JSONObject getMsLicenseFeatures();

	void setLicenseVersion(String version);

	void setLicenseFeatures(JSONObject featuresJson);

	void setInvalidLicense();

	/**
	 * The type block as a JSONObject, unlike the map in LicenseDTO.
	 */
	JSONObject getTypeJson();

	/**
	 * @return true if every sub feature of the feature is true
	 */
	boolean hasSubFeature(String featureKey, String... subFeatureKeys);

}
