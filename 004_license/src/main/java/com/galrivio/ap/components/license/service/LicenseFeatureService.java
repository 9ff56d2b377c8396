/*
 * Answers license questions for the application from one injected APLicense, which holds the
 * loaded license and is the shared state. Most methods go through getLicenseInstance, which maps
 * the current License to a fresh LicenseDTO on each call. Feature checks also require that DTO to
 * report a valid key, then walk slash-separated paths through a parsed copy of the feature JSON.
 * Validity, expiry and the system count come from the same DTO. validateLicense, refreshApLicnese
 * and the setters work on the APLicense directly, so their effects appear in later calls.
 */
package com.galrivio.ap.components.license.service;

import com.galrivio.ap.components.license.APLicense;
import com.galrivio.ap.components.license.License;
import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.exception.LicenseValidationException;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class LicenseFeatureService implements ILicenseFeatureService {

	private static final Logger LOG = LoggerFactory.getLogger(LicenseFeatureService.class);

	@Autowired
	private APLicense apLicense;

	private static final ModelMapper MODEL_MAPPER = new ModelMapper();

	private static final String WIBU_PROPERTY = "wibu.enabled";
	
	@Autowired
	private Environment env;
	/**
	 * Checks if specified property is within the license. Property/filter needs to
	 * be formatted in a specific way. Every Propety is separated by a slash "/" For
	 * Example:
	 * <p>
	 * <code>dynamic_dashboard/edit_dashboard</code>
	 * </p>
	 * 
	 * Returns false if feature is null or empty String or if no license features
	 * are available. Finally does the check on the license features by walking
	 * the path parts in order. Refer to {@link #hasFeature(JSONObject, String...)}
	 */
	@Override
	public boolean hasFeature(String feature) {

		if (StringUtils.isEmpty(feature)) {
			return false;
		}

		final JSONObject features = getLicenseFeatures();
		if (features == null) {
			return false;
		}

		// split drops trailing empty parts, so "dynamic_dashboard/" checks dynamic_dashboard as a
		// top-level boolean.
		return hasFeature(features, feature.split("/"));
	}

	@Override
	public boolean hasMediaServerFeature(String feature) {
		if (StringUtils.isEmpty(feature)) {
			return false;
		}

		final JSONObject features = getMsLicenseFeatures();
		if (features == null) {
			return false;
		}

		// Same path walk, but against the media server feature JSON, so a key present only in the
		// main features gives false here.
		return hasFeature(features, feature.split("/"));
	}
	
	@Override
	public LicenseDTO getLicenseInstance() {

		// A missing bean or unloaded license yields null rather than an exception; the methods
		// below treat null as invalid.
		License license = apLicense != null ? apLicense.getLicense() : null;
		LicenseDTO licenseDTO = null;

		if (license == null) {
			LOG.error("No APLicense infomation was loaded, returning null as license infomation");
		} else {
			// A new DTO is built on every call, so edits to it never reach the APLicense.
			licenseDTO = MODEL_MAPPER.map(license, LicenseDTO.class);
			licenseDTO.setFeatures(apLicense.getfeaturesAsMap());
			licenseDTO.setType(apLicense.getTypeAsMap());

			// The day count is truncated: an expiry 36 hours ahead gives 1. A past or missing
			// expiry leaves daysToExpire unset.
			if (licenseDTO.getExpirationDate() != null && licenseDTO.getExpirationDate().isAfter(Instant.now())) {
				licenseDTO.setDaysToExpire(Instant.now().until(licenseDTO.getExpirationDate(), ChronoUnit.DAYS));
			}

			// Precedence is MAX_DASH_PER_USR in features, then systems in features, then systems
			// in the type map. The value's text must be an integer: "5" gives 5, but "5.0" makes
			// Integer.valueOf throw NumberFormatException. With none of these keys present the
			// limit is not set.
			if (apLicense.getfeaturesAsMap().containsKey("MAX_DASH_PER_USR")) {
				licenseDTO.setMaxNumberOfDashboardsAllowed(
						Integer.valueOf(apLicense.getfeaturesAsMap().get("MAX_DASH_PER_USR").toString()));
			} else if (apLicense.getfeaturesAsMap().containsKey("systems")) {
				licenseDTO.setMaxNumberOfDashboardsAllowed(
						Integer.valueOf(apLicense.getfeaturesAsMap().get("systems").toString()));
			} else if (apLicense.getTypeAsMap().containsKey("systems")) {
				licenseDTO.setMaxNumberOfDashboardsAllowed(
						Integer.valueOf(apLicense.getTypeAsMap().get("systems").toString()));
			}
		}
		return licenseDTO;
	}

	/**
	 * Every part but the last must name a nested JSON object, and the last is read with
	 * optBoolean. For {"a":{"b":true}}, the path a,b gives true, a alone gives false because its
	 * value is an object, and a missing step gives false.
	 */
	private static boolean hasFeature(final JSONObject features, String... feature) {

		if (feature.length == 0) {
			return false;
		}

		JSONObject featureObj = features;

		for (int idx = 0; idx < feature.length; idx++) {
			if (idx >= feature.length - 1) {
				return featureObj.optBoolean(feature[idx], false);
			}

			featureObj = featureObj.optJSONObject(feature[idx]);

			if (featureObj == null) {
				return false;
			}
		}

		return false;
	}
	
	@Override
	public void validateLicense(String outPutString, String locale) throws LicenseValidationException {
		try {
			// Checks run in order and stop at the first failure: id and name, license validity,
			// MAC address, then feature values. Any failure raises the message key
			// PROVIDED_LICENSE_INVALID_MSG.
			if (!apLicense.hasValidIdAndName(outPutString) || !APLicense.isLicenseValid(outPutString)
					|| !apLicense.hasValidMacAddress(outPutString) || !apLicense.hasValidFeatureValues(outPutString)) {
				throw new LicenseValidationException("PROVIDED_LICENSE_INVALID_MSG");
			}
		} catch (JSONException ex) {
			LOG.error(ex.getMessage());
			LOG.trace(ex.getMessage(), ex);
			throw new LicenseValidationException(ex.getMessage());
		}
	}
	
	@Override
	public boolean refreshApLicnese() {
		try {
			this.apLicense.initializeLicenseInfo();
		} catch (Exception e) {
			if (LOG.isErrorEnabled())
				LOG.error("Error Loading License file. Threw an exception: {}", e.getMessage(), e);
			if (LOG.isDebugEnabled())
				LOG.debug("Exception Stacktrace: ", e);
			return false;
		}
		if (LOG.isInfoEnabled())
			LOG.info("License infomation successfully refreshed.");
		return true;
	}

	@Override
	public boolean isValid() {
		if (apLicense == null) {
			if (LOG.isErrorEnabled())
				LOG.error("No License infomation found. Returning validaity of license as invalid/false");
			return false;
		}
		
		LicenseDTO license = getLicenseInstance();
		if (license == null) {
			return false;
		}
		return license.isValid();
	}

	@Override
	public boolean isExpired() {
		if (apLicense == null) {
			if (LOG.isErrorEnabled())
				LOG.error("No License infomation found. Returning validaity of license as invalid/false");
			// A missing license also gives false here, so false does not mean usable;
			// getNumberOfSystemAllowed checks isValid as well.
			return false;
		}
		LicenseDTO license = getLicenseInstance();
		if (license == null) {
			return false;
		}
		return license.isExpired();
	}

	@Override
	public int getNumberOfSystemAllowed() {
		if (apLicense == null) {
			if (LOG.isErrorEnabled())
				LOG.error("No License infomation found. Returning number of system allowed as {}", Integer.valueOf(0));
			return 0;
		}
		// Each check rebuilds the DTO. A valid, unexpired license with a null count still yields
		// 0.
		if (!isValid() || isExpired()) {
			return 0;
		}
		return apLicense.getLicense().getNumberOfSystemsAllowed() == null ? 0
				: apLicense.getLicense().getNumberOfSystemsAllowed();
	}

	@Override
	public JSONObject getLicenseFeatures() {

		LicenseDTO license = getLicenseInstance();

		// Features are offered only when the DTO reports a valid key. The result is parsed from
		// the JSON text, so edits to it leave the license untouched.
		if (license == null || apLicense == null || !license.isHasValidKey() || apLicense.featuresAsJSON() == null) {
			return null;
		}

		return new JSONObject(apLicense.featuresAsJSON().toString());
	}
	
	@Override
	public JSONObject getMsLicenseFeatures() {

		LicenseDTO license = getLicenseInstance();

		if (license == null || apLicense == null || !license.isHasValidKey() || apLicense.msFeaturesAsJSON() == null) {
			return null;
		}

		return new JSONObject(apLicense.msFeaturesAsJSON().toString());
	}

	@Override
	public void setLicenseVersion(String version) {
		if (apLicense != null && apLicense.getLicense() != null) {
			// Writes into the loaded License, so the next getLicenseInstance maps the new version;
			// with no license loaded nothing happens.
			apLicense.getLicense().setVersion(version);
		}
	}

	@Override
	public void setLicenseFeatures(JSONObject featuresJson) {

		LicenseDTO license = getLicenseInstance();

		// Ignored silently without a valid-key license. Otherwise a parsed copy is stored, so
		// later edits to featuresJson do not reach the license.
		if (license == null || apLicense == null || !license.isHasValidKey() || featuresJson == null) {
			return;
		}

		apLicense.setFeaturesAsJSON(new JSONObject(featuresJson.toString()));
	}
	
	@Override
	public void setInvalidLicense() {
		apLicense.setLicenseValid(false);
	}
	
	@Override
	public JSONObject getTypeJson() {
		LicenseDTO license = getLicenseInstance();

		// Uses the same gate as getLicenseFeatures, including the presence of feature JSON, before
		// returning the License's type object.
		if (license == null || apLicense == null || !license.isHasValidKey() || apLicense.featuresAsJSON() == null) {
			return null;
		}

		return apLicense.getLicense().getType();
	}
	
	/**
	 * Returns true if the given feature exists in the license features and every
	 * given sub-key directly under it is present and set to true.
	 * Parameters need to be passed as KEY, Sub-Key, Sub-Key...
	 * For Example: dynamic_dashboard, admin_dashboards, create_dashboard
	 */
	@Override
	public boolean hasSubFeature(String featureKey, String... subFeatureKeys) {
		final JSONObject features = getLicenseFeatures();
		if (features == null || features.isEmpty() || subFeatureKeys==null || subFeatureKeys.length==0) {
			return false;
		}
		
		if(!features.has(featureKey))
		    return false;
		
		// get returns Object, so a non-object value makes this cast throw ClassCastException
		// instead of returning false.
		JSONObject feature = (JSONObject) features.get(featureKey);
		
		if(feature == null || feature.isEmpty())
		    return false;
		
	    for (int i = 0; i < subFeatureKeys.length; i++) {
		    if(!feature.has(subFeatureKeys[i]))
			    return false;
		    // equals(true) compares against Boolean.TRUE, so only a JSON boolean passes. The
		    // string "true" fails here, though optBoolean in the path walk accepts it.
		    if (!feature.get(subFeatureKeys[i]).equals(true))
				return false;
	    }
	    
		return true;
	}
}
