/*
 * Reads one value from the logged-in user's stored preferences, which are kept as a single JSON
 * object text. Both methods fetch the preferences for the current user id, parse them and look up
 * the key. They return null for a null key, no preference record, no preference text or a missing
 * key. getUserPreference returns only non-empty string values, while getTableUserPreference
 * returns any value as its string form.
 */
package com.galrivio.ap.services.loginmodule.controller.service;

import com.galrivio.ap.components.loginmodule.service.IApLoginUserPreferencesService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserPreferences;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginCustomUserDetailsService;

import javax.management.InvalidAttributeValueException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * UserPreferenceService class providing additional services to handle user
 * preferences data
 *
 */
@Service
public class UserPreferenceService implements IUserPreferenceService {

	/** The Constant LOG. */
	public static final Logger LOG = LoggerFactory.getLogger(UserPreferenceService.class);

	/** The login user preference service. */
	@Autowired
	private IApLoginUserPreferencesService loginUserPreferenceService;
	
	/** The custom user details service. */
	@Autowired
	private ApLoginCustomUserDetailsService customUserDetailsService;

	/* (non-Javadoc)
	 * @see com.galrivio.ap.services.loginmodule.controller.service.IUserPreferenceService#getUserPreference(java.lang.String)
	 */
	public String getUserPreference(String key) throws InvalidAttributeValueException {
		String jsonPreference = null;
		if (key != null) {
			long loggedInUserId = customUserDetailsService.getLoggedInUserId();
			ApLoginUserPreferences apLoginUserPreferences = loginUserPreferenceService
					.getPreferences(loggedInUserId);
			if (null == apLoginUserPreferences || null == apLoginUserPreferences.getPreferences()) {
				return null;
			}
			// Parsing is outside the try, so malformed preference text raises a JSONException to
			// the caller instead of giving null.
			JSONObject jsonObject = new JSONObject(apLoginUserPreferences.getPreferences());
			try {
				// JSONObject.get throws JSONException for a missing key; the catch below turns
				// that into a null result.
				jsonPreference = (String) jsonObject.get(key);
				// An empty string is treated the same as a missing key.
				if (jsonPreference != null && !jsonPreference.isEmpty()) {
					return jsonPreference;
				}
			} catch (JSONException e) {
				// Do nothing
			}
			// Reached both when the key is missing and when its value is empty.
			LOG.debug("{} key does not exist in preferences", key);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.galrivio.ap.services.loginmodule.controller.service.IUserPreferenceService#getTableUserPreference(java.lang.String)
	 */
	public String getTableUserPreference(String key) throws InvalidAttributeValueException {
		if (key != null) {
			long loggedInUserId = customUserDetailsService.getLoggedInUserId();
			ApLoginUserPreferences apLoginUserPreferences = loginUserPreferenceService
					.getPreferences(loggedInUserId);

			if (null != apLoginUserPreferences && null != apLoginUserPreferences.getPreferences()) {
				JSONObject jsonObject = new JSONObject(apLoginUserPreferences.getPreferences());
				try {
					// Unlike getUserPreference, no cast is applied, so numbers, booleans and
					// nested objects are accepted here.
					Object tempObj = jsonObject.get(key);
					if (tempObj != null) {
						// For example, a value of 25 gives "25", and a nested object gives its
						// JSON text.
						return String.valueOf(tempObj);
					}
				} catch (JSONException e) {
					// Do nothing
				}
				LOG.debug("{} key does not exist in preferences", key);
			}
		}
		return null;
	}
}
