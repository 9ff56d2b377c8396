/*
 * Caches the guest settings kept under the "GuestSettings" key of the global preferences JSON, as
 * a GuestSettingDTO list stored under that same key. refreshCache reads the global preferences,
 * parses that value with Gson and replaces the map entry, and getAllGuestSettings calls it while
 * the map is empty. editGustUserSettings checks the incoming JSON and writes it into the global
 * preferences JSON. It updates the record of user id -99 through editGlobalPreference or creates
 * global preferences when none exist, then refreshes the cache. The dependencies are injected
 * lazily through setters.
 */
package com.galrivio.ilcore.cache;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserPreferencesEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserPreferencesRepository;
import com.galrivio.ap.components.loginmodule.service.ApLoginUserPreferencesService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserPreferences;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;
import com.galrivio.ap.components.loginmodule.settings.security.IApLoginCustomUserDetailsService;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;
import com.galrivio.ap.global.exception.ValidationException;
import com.galrivio.il.commons.model.global.GuestSettingDTO;
import com.galrivio.ilcore.service.config.IGuestSettingCache;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.InvalidAttributeValueException;
import javax.persistence.EntityNotFoundException;
import javax.validation.ConstraintViolationException;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class GuestSettingCache implements IGuestSettingCache {

	private ApLoginUserPreferencesService loginUserPreferenceService;
	private IApLoginUserPreferencesRepository userPreferenceRepository;

	@Autowired
	@Lazy
	public void setLoginUserPreferenceService(ApLoginUserPreferencesService loginUserPreferenceService) {
		this.loginUserPreferenceService = loginUserPreferenceService;
	}

	@Autowired
	@Lazy
	public void setUserPreferenceRepository(IApLoginUserPreferencesRepository userPreferenceRepository) {
		this.userPreferenceRepository = userPreferenceRepository;
	}

	private IApLoginCustomUserDetailsService customUserDetailsService;
	
	@Autowired
	@Lazy  
	public void setCustomUserDetailsService(IApLoginCustomUserDetailsService customUserDetailsService) {
		this.customUserDetailsService = customUserDetailsService;
	}

	/**
	 * editGlobalPreference reads and saves the preference record stored under this user id.
	 */
	private static final Long GUEST_USER_ID = -99L;
	private static final Logger LOGGER = LoggerFactory.getLogger(GuestSettingCache.class);
	private Map<String, List<GuestSettingDTO>> guestSettingCache = new ConcurrentHashMap<>();

	public void refreshCache() {
		try {
			ApLoginUserPreferences apLoginUserPreferences = loginUserPreferenceService.getGlobalPreferences();

			// If there are no global preferences or the preferences string is empty, the cache is
			// left as it was.
			if (null != apLoginUserPreferences && !StringUtils.isEmpty(apLoginUserPreferences.getPreferences())) {

				Gson gson = new Gson();
				String globalJsonObj = apLoginUserPreferences.getPreferences();
                JSONObject jsonObject = new JSONObject(globalJsonObj);
				 
				// opt returns null for an absent key, so preferences without guest settings also
				// leave the cache untouched.
				Object jsonPreference = jsonObject.opt("GuestSettings");
				
				if (jsonPreference != null) {

					// editGustUserSettings stores the settings as a JSON string, so opt returns
					// that string and toString yields the raw array text. For example,
					// "[{...},{...}]" is parsed into a two-element list. An actual JSONArray value
					// serializes to the same kind of text.
					List<GuestSettingDTO> guestSettingsList = Arrays
							.asList(gson.fromJson(jsonPreference.toString(), GuestSettingDTO[].class));

					// Only the one key is ever used, so clearing first leaves the map holding just
					// the new list.
					guestSettingCache.clear();
					
					guestSettingCache.put("GuestSettings", guestSettingsList);
				}
			}
		} catch (javax.management.InvalidAttributeValueException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Map<String, List<GuestSettingDTO>> getAllGuestSettings() {

		// While no guest settings are stored, the map stays empty and every call triggers another
		// reload.
		if (guestSettingCache.isEmpty()) {
			refreshCache();
		}

		return guestSettingCache;
	}

	@Override
	public void editGustUserSettings(String guestSettingsData) throws ValidationException, InvalidAttributeValueException, ApLoginDataIntegrityViolationException {

		ApLoginUserPreferences globlePreference = loginUserPreferenceService.getGlobalPreferences();

		Gson gson = new Gson();
		if (guestSettingsData != null && loginUserPreferenceService.isValidJSON(guestSettingsData)) {

			try {
				// Parsed only to check that the data matches the guest setting format
				Arrays.asList(gson.fromJson(guestSettingsData.toString(), GuestSettingDTO[].class));
			}
			catch (com.google.gson.JsonSyntaxException e) {
				// Gson's syntax error for data that does not fit the GuestSettingDTO array is
				// turned into a ValidationException.
				throw new ValidationException("invalidGuestSettingValue", "software-settings", new Object[0]);
			}

			if (globlePreference != null && globlePreference.getPreferences() != null) {

                JSONObject jsonObject = new JSONObject(globlePreference.getPreferences());

				if (guestSettingsData != null) {
					// The settings go in as the raw string, not a parsed array, so the stored
					// preference JSON holds them as an escaped string value. Any other keys in the
					// existing preferences are kept.
					jsonObject.remove("GuestSettings");
					jsonObject.put("GuestSettings", guestSettingsData);
				}

				// Saves to the record of GUEST_USER_ID, which throws EntityNotFoundException if
				// that record is missing.
				editGlobalPreference(jsonObject.toString());

			} else {
                // Without existing global preferences, a new JSON containing only the
                // GuestSettings key is created.
                JSONObject jsonObject = new JSONObject();
				if (guestSettingsData != null) {
					jsonObject.put("GuestSettings", guestSettingsData);
				}
				loginUserPreferenceService.createGlobalPreferences(jsonObject.toString());
			}
			
			// Reloads from the stored preferences, so the cache reflects the saved form rather
			// than the input directly.
			refreshCache();
		} else {
			// Reached for null data or for text the preferences service does not accept as JSON.
			throw new ValidationException("INVALID_JSON");
		}
	}
	
	public ApLoginUserPreferences editGlobalPreference(String globalPreference) throws InvalidAttributeValueException, ApLoginDataIntegrityViolationException {
		ApLoginUserPreferencesEntity existingUserPreferences = null;
		existingUserPreferences = userPreferenceRepository.findByUserId(GUEST_USER_ID);
		if (existingUserPreferences == null) {
			throw new EntityNotFoundException("GLOBAL_PREFERENCES_NOT_FOUND");
		}
		Boolean result = loginUserPreferenceService.isValidJSON(globalPreference);
		if (result) {
			try {
				existingUserPreferences.setPreferences(globalPreference);
			} catch (ConstraintViolationException e) {
				throw new ApLoginDataIntegrityViolationException("USER_PREFERENCES_CREATE_FAILED", new Object[0]);
			}
			// The saved entity, not the modified input, is converted and returned, so fields the
			// save fills in are included.
			return getUserPreferenceObject(userPreferenceRepository.save(existingUserPreferences));
		} else {
			throw new InvalidAttributeValueException("INVALID_JSON");
		}
	}
	
	/**
	 * Copies every field across and converts the created and updated timestamps from strings to
	 * dates. A null entity gives null.
	 */
	private ApLoginUserPreferences getUserPreferenceObject(ApLoginUserPreferencesEntity userPreferenceEntity)
			throws InvalidAttributeValueException {
		ApLoginUserPreferences userPreference = null;
		if (userPreferenceEntity != null) {
			userPreference = new ApLoginUserPreferences();
			userPreference.setId(userPreferenceEntity.getId());
			userPreference.setPreferences(userPreferenceEntity.getPreferences());
			userPreference.setEnabled(userPreferenceEntity.getEnabled());
			userPreference.setIsDeleted(userPreferenceEntity.getIsDeleted());
			userPreference.setUserId(userPreferenceEntity.getUserId());
			userPreference.setCreatedAt(ApLoginUtility.convertStringToDate(userPreferenceEntity.getCreatedAt()));
			userPreference.setCreatedBy(userPreferenceEntity.getCreatedBy());
			userPreference.setUpdatedAt(ApLoginUtility.convertStringToDate(userPreferenceEntity.getUpdatedAt()));
			userPreference.setUpdatedBy(userPreferenceEntity.getUpdatedBy());
		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(
						"com.galrivio.ilcore.cache.GuestSettingCache.getUserPreferenceObject(null); returning empty preferences");
			}
		}
		return userPreference;
	}
	
}
