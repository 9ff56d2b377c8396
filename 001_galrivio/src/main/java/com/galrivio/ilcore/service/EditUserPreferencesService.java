/*
 * Applies one preferences JSON string to every user in the given groups and, when asked, pushes
 * its guest settings into GuestSettingCache. For each user, editPreferences either creates a row
 * through ApLoginUserPreferencesService or rewrites the existing row through editUserPreference.
 * That path validates the row, saves it through the repository and copies it into an
 * ApLoginUserPreferences object. The guest step runs only after every user has been handled.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.components.loginmodule.model.ApLoginUserPreferencesEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserPreferencesRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.ApLoginUserPreferencesService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserPreferences;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;
import com.galrivio.ilcore.cache.GuestSettingCache;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.management.InvalidAttributeValueException;
import javax.persistence.EntityNotFoundException;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;

@Service
public class EditUserPreferencesService implements IEditUserPreferences {

    /**
     * Used for lookups, creation, JSON validation and the global check; edited rows are saved
     * through userPreferenceRepository instead.
     */
    @Autowired
    private ApLoginUserPreferencesService userPreferenceService;
    private static final Logger LOGGER = LoggerFactory.getLogger(EditUserPreferencesService.class);
    @Autowired
    GuestSettingCache guestSettingCache;
    @Autowired
    private IApLoginUserPreferencesRepository userPreferenceRepository;
    @Autowired
    private IApLoginUserProfileRepository userProfileRepository;

    /**
     * Users are handled in the order the repository returns them. The first null result throws
     * InvalidAttributeValueException and stops the loop, so the guest step does not run. An empty
     * groupIds list goes straight to the guest step.
     */
    @Override
    public void editPreferences(String preferences, List<Long> groupIds, boolean guestPreference) throws InvalidAttributeValueException, ApLoginDataIntegrityViolationException {
        ApLoginUserPreferences globalpreference= null;
        List<BigInteger> userIds = new ArrayList<BigInteger>();
        if (!groupIds.isEmpty()) {
            userIds = userProfileRepository.getUserIdsByGroupIds(groupIds);
            if (!userIds.isEmpty()) {
                for (BigInteger userId : userIds) {
                    ApLoginUserPreferences existingUserPreference = userPreferenceService.getPreferences(userId.longValue());
                    ApLoginUserPreferences modifiedUserPreference;
                    if (existingUserPreference == null) {
                        modifiedUserPreference = userPreferenceService.createUserPreferences(preferences, userId.longValue());
                    } else {
                        // editUserPreference looks the row up again through the repository, so
                        // this can still throw EntityNotFoundException,
                        // InvalidAttributeValueException or AccessDeniedException.
                        modifiedUserPreference = editUserPreference(preferences, userId.longValue());
                    }
                    if (modifiedUserPreference == null) {
                        throw new InvalidAttributeValueException("USER_PREFERENCES_MODIFY_FAILED");
                    }
                }
            }
        }
        if (guestPreference) {
            // Throws JSONException when preferences is not a JSON object, even after the group
            // users have already been updated.
            JSONObject preferenceJsonObject = new JSONObject(preferences);
            Object globalPreferenceJson = null;
            // Example: {"theme":"dark","GuestSettings":{"lang":"en"}} sends {"lang":"en"} to the
            // cache. Without that key, the cached settings are written back unchanged.
            if (preferenceJsonObject.has("GuestSettings")) {
                globalPreferenceJson = preferenceJsonObject.get("GuestSettings");
            } else {
                // Fall back to the cached guest settings when none were supplied
                Object guestSetting = guestSettingCache.getAllGuestSettings();
                preferenceJsonObject.put("GuestSettings", guestSetting);
                globalPreferenceJson = preferenceJsonObject.get("GuestSettings");
            }
            // toString gives JSON text for a nested object or array, and the raw text for a bare
            // string value.
            String globalPreferenceJsonString = globalPreferenceJson.toString();
            guestSettingCache.editGustUserSettings(globalPreferenceJsonString);
        }

    }

    /**
     * Replaces the preferences string of an existing, non-global row and returns the saved entity
     * as a service object.
     */
    public ApLoginUserPreferences editUserPreference(String userPreference, long userId)
            throws InvalidAttributeValueException {
        ApLoginUserPreferencesEntity existingUserPreferences = getExistingUserPreferencesAndValidation(userPreference, userId);
        existingUserPreferences.setPreferences(userPreference);
        existingUserPreferences = userPreferenceRepository.save(existingUserPreferences);
        return getUserPreferenceObject(existingUserPreferences);
    }

    /**
     * Checks run in this order: the row must exist (EntityNotFoundException), the new string must
     * be valid JSON (InvalidAttributeValueException), and the row must not be global
     * (AccessDeniedException).
     */
    private ApLoginUserPreferencesEntity getExistingUserPreferencesAndValidation(String userPreference, long userId)
            throws InvalidAttributeValueException {
        ApLoginUserPreferencesEntity existingUserPreferences = null;
        existingUserPreferences = userPreferenceRepository.findByUserId(userId);

        if (null == existingUserPreferences) {
            throw new EntityNotFoundException("USER_PREFERENCES_NOT_FOUND");
        }
        if (!userPreferenceService.isValidJSON(userPreference)) {
            throw new InvalidAttributeValueException("INVALID_JSON");
        }
        if (userPreferenceService.isGlobalPreference(existingUserPreferences)) {
            throw new AccessDeniedException("GLOBAL_PREFERENCES_MODIFY_FAILED");
        }

        return existingUserPreferences;
    }

    /**
     * Copies every entity field and converts the created and updated timestamps from strings to
     * dates. A null entity yields null.
     */
    private ApLoginUserPreferences getUserPreferenceObject(ApLoginUserPreferencesEntity userPreferenceEntity) throws InvalidAttributeValueException {
        ApLoginUserPreferences userPreference = null;

        if (null != userPreferenceEntity) {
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
        } else if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("com.galrivio.ilcore.service.EditAllUserPreferencesService.getUserPreferenceObject(null); returning empty preferences");
        }
        return userPreference;
    }
}
