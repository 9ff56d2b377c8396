/*
 * Declares storage of preference Strings at two levels: per user, keyed by a long id, and one
 * global set with no key. Each level has create, edit, delete, undo and read calls. Preferences go
 * in as Strings and come back as ApLoginUserPreferences objects. Undo of create takes only the
 * key, or nothing for the global set, while undo of delete or edit also takes a cache Operation.
 */
package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.cache.Operation;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserPreferences;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;

import java.util.List;

import javax.management.InvalidAttributeValueException;

public interface IApLoginUserPreferencesService {

    ApLoginUserPreferences createUserPreferences (String preferenceToBeSaved, long controllerId) throws InvalidAttributeValueException;

    ApLoginUserPreferences undoCreateUserPreferences (long controllerId) throws InvalidAttributeValueException;

    /**
     * Deletion returns nothing, unlike create and edit, which return the resulting preferences.
     */
    void deleteUserPreferences(long remoteDetailsId);

    ApLoginUserPreferences undoDeleteOrEditUserPreferences(long remoteUserId, Operation operation) throws InvalidAttributeValueException;

    ApLoginUserPreferences editUserPreference(String updatedValueObject, long remoteDetailsId)throws InvalidAttributeValueException;

    ApLoginUserPreferences getPreferences(long id) throws InvalidAttributeValueException;

    ApLoginUserPreferences getGlobalPreferences() throws InvalidAttributeValueException;

    ApLoginUserPreferences createGlobalPreferences(String globalPreferences) throws InvalidAttributeValueException;

    ApLoginUserPreferences undoCreateGlobalPreferences() throws InvalidAttributeValueException;

    /**
     * Only editGlobalPreference declares ApLoginDataIntegrityViolationException among these calls.
     */
    ApLoginUserPreferences editGlobalPreference(String updatedValueObject) throws InvalidAttributeValueException, ApLoginDataIntegrityViolationException;

    void deleteGlobalPreferences();

    ApLoginUserPreferences undoDeleteOrEditGlobalPreferences(Operation operation) throws InvalidAttributeValueException;

    List<ApLoginUserPreferences> getAllPreferences() throws InvalidAttributeValueException;

    /**
     * A separate edit path from editUserPreference, with the same String-plus-id argument shape.
     */
    ApLoginUserPreferences editUserTablePreference(String updatedValuesOfProfilePrefernces, long remoteUserId) throws InvalidAttributeValueException;

    /**
     * Takes a whole preference String with the user id, matching the shape of the create and edit
     * calls.
     */
    ApLoginUserPreferences restoreUserPreferenceByImport(String userPreference, long remoteUserId) throws InvalidAttributeValueException;
}
