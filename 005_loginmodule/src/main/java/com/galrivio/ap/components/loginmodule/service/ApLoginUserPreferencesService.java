/*
 * Keeps one JSON preference record per user, plus one global record stored under the guest user
 * id, in a repository, and checks the caller's authorities through the custom user-details service
 * before changes. Write paths validate the JSON by parsing it, store the character Ç as "~C", and
 * convert it back after reading. Each create, update or delete first puts an entity into an LRU
 * cache keyed by user id and operation. The undo methods read that cache entry, reverse the change
 * in the repository, then remove the entry, so each cached change can be undone once. Most
 * user-level writes first pass checkForDefaultUser.
 */
package com.galrivio.ap.components.loginmodule.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.cache.ApLRUCache;
import com.galrivio.ap.cache.Operation;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserPreferencesEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserPreferencesRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserPreferences;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;
import com.galrivio.ap.components.loginmodule.settings.security.IApLoginCustomUserDetailsService;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.InvalidAttributeValueException;
import javax.persistence.EntityExistsException;
import javax.persistence.EntityNotFoundException;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class manages the all services relating to user preference Like add,
 * edit and delete.
 * 
 */
@Service
@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
public class ApLoginUserPreferencesService implements IApLoginUserPreferencesService {


  /**
   * Setter-injected by Spring and used for every preference lookup, save and delete, for both
   * per-user and global records.
   */
  private IApLoginUserPreferencesRepository userPreferenceRepository;
  /**
   * Used only by isUserIdExist to confirm a user profile exists before a create or an undo.
   */
  private IApLoginUserProfileRepository userProfileRepository;
  /**
   * Supplies the logged-in user name, its id and its authority checks ("FULL_ACCESS" and the
   * global-preference authorities).
   */
  private IApLoginCustomUserDetailsService customUserDetailsService;
  private static final Logger LOGGER = LoggerFactory.getLogger(ApLoginUserPreferencesService.class);
  /**
   * Holds the last created, pre-update or deleted entity per user id and operation for the undo
   * methods; read through getUserPreferenceCache, which creates it when first needed.
   */
  private ApLRUCache<ApLoginUserPreferencesEntity> userPreferenceCache;

  /**
   * User id under which the single global preference record is stored; isGlobalPreference compares
   * against it.
   */
  private static final Long GUEST_USER_ID = -99L;


  // create user preference
  // #################
  /**
   * this function create user preference into database if record already exists
   * in the database then it thows exception
   * 
   * @param userPreferences
   *          user preference JSON string
   * @param loggedInUserId
   *          logged in user ID
   * @return user preference object
   * @throws InvalidAttributeValueException
   *           in case of empty preferences or invalid JSON
   */
  @Override
  public final ApLoginUserPreferences createUserPreferences(// NOSONAR
      final String userPreferences, final long loggedInUserId)
      throws InvalidAttributeValueException {
    // Remains null only if an exception is thrown before the save.
    ApLoginUserPreferencesEntity savedPreference = null; // NOSONAR
    final ApLoginUserPreferencesEntity preference =
        new ApLoginUserPreferencesEntity();
    // Checks run in this order: unknown user, an existing record, then the default-user rule, so a
    // duplicate is reported before any authority check.
    if (!isUserIdExist(loggedInUserId)) {
      throw new EntityNotFoundException("USER_NOT_FOUND");
    }
    if (isPreferenceExist(loggedInUserId)) {
      throw new EntityExistsException("USER_PREFERENCES_EXIST");
    }

    preference.setUserId(loggedInUserId);
    preference.setPreferences(userPreferences);
    checkForDefaultUser(loggedInUserId);
    // An empty string is rejected here, before any filtering or parsing.
    if (preference.getPreferences().isEmpty()) {
      throw new InvalidAttributeValueException("USER_PREFERENCES_CREATE_FAILED");
    } else {
      // Converts Ç to "~C" before validation and saving, so the stored text holds "~C"; e.g.
      // {"k":"Ça"} is saved as {"k":"~Ca"}.
      preference.setPreferences(characterFilterOut(preference.getPreferences()));
      final Boolean result = isValidJSON(preference.getPreferences());
      if (result) {
        // The repository result, not the local entity, is what gets cached and returned.
        savedPreference = getUserPreferenceRepository().save(preference);
        if (savedPreference == null) {
          throw new EntityExistsException("USER_PREFERENCES_CREATE_FAILED");
        }
        // put created object reference in cache, if undo operation invoked
        // remove this object from database and remove reference from
        // cache.
        savedPreference.setPreferences(characterFilterIn(savedPreference.getPreferences()));
        // Cached under CREATE so undoCreateUserPreferences can later delete this record.
        this.getUserPreferenceCache().put(loggedInUserId, savedPreference, Operation.CREATE);
      } else {
        throw new InvalidAttributeValueException("INVALID_JSON");
      }
    }
    return getUserPreferenceObject(savedPreference);
  }

  /**
   * this function deletes user record from database for given user
   * 
   * @param userId
   *          unique user ID
   */
  @Override
  public final void deleteUserPreferences(final long userId) {
    // The caller's name and FULL_ACCESS authority are looked up before the null check, so the
    // user-details service is consulted even when no record exists.
    final ApLoginUserPreferencesEntity userPreferences =
        this.getUserPreferenceRepository().findByUserId(userId);
    final String loggedInUserName =
        getCustomUserDetailsService().getLoggedInUserName();
    final boolean isLoggedInUserSuperAdmin =
        getCustomUserDetailsService().userHasAuthority(
            "FULL_ACCESS", loggedInUserName);
    if (userPreferences == null) {
      throw new EntityNotFoundException("USER_PREFERENCES_NOT_FOUND");
    } else if (isGlobalPreference(userPreferences) && !isLoggedInUserSuperAdmin) {
      throw new AccessDeniedException("GLOBAL_PREFERENCES_DELETE_FAILED");
    } else {
      // Runs after the existence and global checks, so a missing record reports not-found before
      // any default-user denial.
      checkForDefaultUser(userId);
      // put in cache before delete.if required for undo operation than
      // it will be stored user preference otherwise it will be
      // removed.
      this.getUserPreferenceCache().put(userId, userPreferences, Operation.DELETE);
      this.getUserPreferenceRepository().delete(userPreferences);
    }
  }

  // edit user preference
  // ###################
  /**
   * this function returns the existing user preferences and does some necessary
   * checks
   * 
   * @param userPreference
   *          user preference JSON string
   * @param userId
   *          unique user ID
   * @return existingUserPreferences
   * @throws InvalidAttributeValueException
   */
  private ApLoginUserPreferencesEntity getExistingUserPreferencesAndValidation(
      final String userPreference, final long userId)
      throws InvalidAttributeValueException {
    // Shared validation for the edit, import and table-edit paths; throws rather than returning
    // null.
    ApLoginUserPreferencesEntity existingUserPreferences = null; // NOSONAR
    existingUserPreferences =
        getUserPreferenceRepository().findByUserId(userId);
    final String loggedInUserName =
        getCustomUserDetailsService().getLoggedInUserName();
    final boolean isLoggedInUserSuperAdmin =
        getCustomUserDetailsService().userHasAuthority(
            "FULL_ACCESS", loggedInUserName);
    // Order of checks: missing record, invalid new JSON, then global record without FULL_ACCESS.
    // The new text is parsed as given, before any filtering.
    if (existingUserPreferences == null) {
      throw new EntityNotFoundException("USER_PREFERENCES_NOT_FOUND");
    } else if (!isValidJSON(userPreference)) {
      throw new InvalidAttributeValueException("INVALID_JSON");
    } else if (isGlobalPreference(existingUserPreferences)
        && !isLoggedInUserSuperAdmin) {
      throw new AccessDeniedException("GLOBAL_PREFERENCES_MODIFY_FAILED");
    } else {
      // Converts the stored "~C" to Ç on the managed entity, so the snapshot that callers copy
      // next holds the displayed form.
      existingUserPreferences.setPreferences(characterFilterIn(existingUserPreferences.getPreferences()));
    }
    return existingUserPreferences;
  }

  /**
   * to edit user preferences
   * 
   * @param userPreference
   *          user preference JSON string
   * @param userId
   *          unique user ID
   * @return user preference
   */
  @Override
  public final ApLoginUserPreferences editUserPreference(
      final String userPreference, final long userId)
      throws InvalidAttributeValueException {
    // The default-user rule runs before the record is loaded, so a denied caller never reaches the
    // lookup.
    checkForDefaultUser(userId);
    final ApLoginUserPreferencesEntity existingUserPreferences =
        getExistingUserPreferencesAndValidation(userPreference, userId);
    // A separate copy is cached, because the entity below is modified in place and would otherwise
    // change the cached snapshot too.
    final ApLoginUserPreferencesEntity previousUserPreference =
        getCopyOfUserPreference(existingUserPreferences);
    // The pre-edit state is cached under UPDATE before the save, for
    // undoDeleteOrEditUserPreferences.
    this.getUserPreferenceCache().put(userId, previousUserPreference,
        Operation.UPDATE);
    // The stored form uses "~C" in place of Ç; after saving, the text is converted back so the
    // returned object shows Ç.
    existingUserPreferences.setPreferences(characterFilterOut(userPreference));
    getUserPreferenceRepository().save(existingUserPreferences);
    existingUserPreferences.setPreferences(characterFilterIn(existingUserPreferences.getPreferences()));
    return getUserPreferenceObject(existingUserPreferences);
  }

  /**
   * Import user preferences from JSON file
   * 
   * @param userPreference
   *          user preference JSON string
   * @param userId
   *          unique user ID
   * @return user preference
   */
  @Override
  public final ApLoginUserPreferences restoreUserPreferenceByImport(String userPreference, long userId)
      throws InvalidAttributeValueException {
    // Follows the same steps as editUserPreference: default-user rule, validation, an UPDATE
    // snapshot, then a filtered save, so an import can also be undone.
    checkForDefaultUser(userId);
    final ApLoginUserPreferencesEntity existingUserPreferences =
        getExistingUserPreferencesAndValidation(userPreference, userId);
    final ApLoginUserPreferencesEntity previousUserPreference = getCopyOfUserPreference(existingUserPreferences);
    this.getUserPreferenceCache().put(userId, previousUserPreference, Operation.UPDATE);
    existingUserPreferences.setPreferences(characterFilterOut(userPreference));
    getUserPreferenceRepository().save(existingUserPreferences);
    existingUserPreferences.setPreferences(characterFilterIn(existingUserPreferences.getPreferences()));
    return getUserPreferenceObject(existingUserPreferences);
  }

  /**
   * Like editUserPreference, but skips the default-user rule and caches no snapshot, so an undo
   * cannot reverse a table-preference change.
   */
  @Override
  public final ApLoginUserPreferences editUserTablePreference(final String userPreference, final long userId)
      throws InvalidAttributeValueException {
    final ApLoginUserPreferencesEntity existingUserPreferences = getExistingUserPreferencesAndValidation(userPreference, userId);

    existingUserPreferences.setPreferences(characterFilterOut(userPreference));
    getUserPreferenceRepository().save(existingUserPreferences);
    existingUserPreferences.setPreferences(characterFilterIn(existingUserPreferences.getPreferences()));

    return getUserPreferenceObject(existingUserPreferences);
  }

  /**
   * Builds a new entity holding the preference text, user id, flags and audit fields; the id is
   * not copied. Timestamps pass through ApLoginUtility.convertStringToDate, the same conversion
   * getUserPreferenceObject uses.
   */
  private ApLoginUserPreferencesEntity getCopyOfUserPreference(ApLoginUserPreferencesEntity existingUserPreferences) throws InvalidAttributeValueException {
    final ApLoginUserPreferencesEntity userPreferenceEntity = new ApLoginUserPreferencesEntity(existingUserPreferences.getPreferences());
    userPreferenceEntity.setUserId(existingUserPreferences.getUserId());
    userPreferenceEntity.setCreatedAt(ApLoginUtility.convertStringToDate(existingUserPreferences.getCreatedAt()));
    userPreferenceEntity.setCreatedBy(existingUserPreferences.getCreatedBy());
    userPreferenceEntity.setEnabled(existingUserPreferences.getEnabled());
    userPreferenceEntity.setIsDeleted(existingUserPreferences.getIsDeleted());
    userPreferenceEntity.setUpdatedAt(ApLoginUtility.convertStringToDate(existingUserPreferences.getUpdatedAt()));
    userPreferenceEntity.setUpdatedBy(existingUserPreferences.getUpdatedBy());

    return userPreferenceEntity;
  }

  @Override
  public final ApLoginUserPreferences getPreferences(long loggedInUserId) throws InvalidAttributeValueException {
    // Returns null when the user has no record; otherwise "~C" is turned back into Ç before the
    // entity is mapped.
    ApLoginUserPreferencesEntity preference = this.getUserPreferenceRepository().findByUserId(loggedInUserId);

    if (preference != null) {
      preference.setPreferences(characterFilterIn(preference.getPreferences()));
      return getUserPreferenceObject(preference);
    } else {
      return null;
    }
  }

  @Override
  public final ApLoginUserPreferences getGlobalPreferences() throws InvalidAttributeValueException {
    // When no global record exists, the null entity falls through to getUserPreferenceObject,
    // which returns null.
    ApLoginUserPreferencesEntity preference = this.getUserPreferenceRepository().findByUserId(GUEST_USER_ID);
    if (preference != null) {
      preference.setPreferences(characterFilterIn(preference.getPreferences()));
    }
    return getUserPreferenceObject(preference);
  }

  @Override
  public final ApLoginUserPreferences createGlobalPreferences(String globalPreferences) throws InvalidAttributeValueException {
    ApLoginUserPreferencesEntity savedPreference = null; //NOSONAR
    final ApLoginUserPreferencesEntity preference = new ApLoginUserPreferencesEntity();

    // Global preferences are stored under the guest user id.
    preference.setUserId(GUEST_USER_ID);
    preference.setPreferences(globalPreferences);

    // Checks run as empty text, an existing global record, then JSON validity. This method makes
    // no authority or default-user check of its own.
    if (preference.getPreferences().isEmpty()) {
      throw new InvalidAttributeValueException("GLOBAL_PREFERENCES_CREATE_FAILED");
    } else if (isPreferenceExist(GUEST_USER_ID)) {
      throw new EntityExistsException("GLOBAL_PREFERENCES_EXIST");
    } else {
      final Boolean result = isValidJSON(preference.getPreferences());
      if (result) {
        try {
          // A ConstraintViolationException raised by the save is reported as
          // EntityExistsException; the cache is only filled after a successful save.
          savedPreference = getUserPreferenceRepository().save(preference);
          // Cached under CREATE for the guest id, which undoCreateGlobalPreferences reads back.
          this.getUserPreferenceCache().put(GUEST_USER_ID, savedPreference, Operation.CREATE);
        } catch (ConstraintViolationException e) {
          throw new EntityExistsException("GLOBAL_PREFERENCES_CREATE_FAILED");
        }
      } else {
        throw new InvalidAttributeValueException("INVALID_JSON");
      }
    }
    return getUserPreferenceObject(savedPreference);
  }

  @Override
  public final ApLoginUserPreferences editGlobalPreference(String globalPreference)
      throws InvalidAttributeValueException, ApLoginDataIntegrityViolationException {
    ApLoginUserPreferencesEntity existingUserPreferences = null; // NOSONAR

    // Global preferences are stored under the guest user id.
    existingUserPreferences =
        getUserPreferenceRepository().findByUserId(GUEST_USER_ID);
    // Editing the global record needs either FULL_ACCESS or MODIFY_GLOBALPREFERENCE; having either
    // one is enough.
    final String loggedInUserName = getCustomUserDetailsService().getLoggedInUserName();
    final boolean isLoggedInUserSuperAdmin = getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", loggedInUserName);
    final boolean isLoggedInUserHasPriviledge = getCustomUserDetailsService().userHasAuthority("MODIFY_GLOBALPREFERENCE", loggedInUserName);

    if (existingUserPreferences == null) {
      throw new EntityNotFoundException("GLOBAL_PREFERENCES_NOT_FOUND");
    } else if (isGlobalPreference(existingUserPreferences) && (!isLoggedInUserSuperAdmin && !isLoggedInUserHasPriviledge)) {
      throw new AccessDeniedException("GLOBAL_PREFERENCES_MODIFY_FAILED");
    } else {
      // Converted to the Ç form before the copy, so the UPDATE snapshot holds the displayed text.
      existingUserPreferences.setPreferences(characterFilterIn(existingUserPreferences.getPreferences()));
      final Boolean result = isValidJSON(globalPreference);

      if (result) {
        final ApLoginUserPreferencesEntity previousUserPreferencesEntity = getCopyOfUserPreference(existingUserPreferences);
        // The snapshot is cached before the new text is applied, so an invalid JSON input above
        // leaves the cache untouched.
        this.getUserPreferenceCache().put(GUEST_USER_ID, previousUserPreferencesEntity, Operation.UPDATE);
        try {
          existingUserPreferences.setPreferences(globalPreference);
        } catch (ConstraintViolationException e) {
          throw new ApLoginDataIntegrityViolationException("USER_PREFERENCES_CREATE_FAILED");
        }
        // The new global text is converted to the "~C" form for storage, then converted back after
        // the save for the returned object.
        existingUserPreferences.setPreferences(characterFilterOut(existingUserPreferences.getPreferences()));
        getUserPreferenceRepository().save(existingUserPreferences);
        existingUserPreferences.setPreferences(characterFilterIn(existingUserPreferences.getPreferences()));
      } else {
        throw new InvalidAttributeValueException("INVALID_JSON");
      }
    }

    return getUserPreferenceObject(existingUserPreferences);
  }

  @Override
  public final void deleteGlobalPreferences() {
    final ApLoginUserPreferencesEntity existingGlobalPreferences =
        this.getUserPreferenceRepository().findByUserId(GUEST_USER_ID);
    final IApLoginCustomUserDetailsService service = getCustomUserDetailsService();
    final String loggedInUserName = service.getLoggedInUserName();
    // Deleting the global record needs either FULL_ACCESS or DELETE_GLOBALPREFERENCE.
    final boolean hasPrivilege = (service.userHasAuthority("FULL_ACCESS", loggedInUserName)
        || service.userHasAuthority("DELETE_GLOBALPREFERENCE", loggedInUserName));

    if (existingGlobalPreferences == null) {
      throw new EntityNotFoundException("GLOBAL_PREFERENCES_NOT_FOUND");
    } else if (isGlobalPreference(existingGlobalPreferences) && !hasPrivilege) {
      throw new AccessDeniedException("GLOBAL_PREFERENCES_DELETE_FAILED");
    } else {
      // put in cache before delete.if required for undo operation than
      // it will be stored user preference otherwise it will be
      // removed.
      // put global preference based on the user id 'GUEST'.
      this.getUserPreferenceCache().put(GUEST_USER_ID, existingGlobalPreferences, Operation.DELETE);
      this.getUserPreferenceRepository().delete(existingGlobalPreferences);
    }
  }


  /**
   * Check if the object passed in is global preference object.
   * 
   * @param preference
   *          preference entity to check
   * @return true if the preference belongs to the guest user id
   */
  public final boolean isGlobalPreference(ApLoginUserPreferencesEntity preference) {
    // Use the "guest id" to identify global preference
    boolean isGlobalPreference = false;
    // Only the owning user id decides this; any record whose user id is -99 counts as global.
    if (preference.getUserId() == GUEST_USER_ID.longValue()) {
      isGlobalPreference = true;
    }
    return isGlobalPreference;
  }

  // this is to verify whether input string is in JSON format or not
  /**
   * This is using to verify whether input parameter is valid JSON format string
   * or not
   * 
   * @param json
   *          JSON string
   * @return Boolean
   */
  public final boolean isValidJSON(final String json) {
    boolean valid = false;
    try {
      // A new mapper is built on each call. Text that Jackson cannot parse throws an IOException
      // (JsonParseException is one), giving false. For example {"a":1} is valid, while {a:1} fails
      // because field names must be quoted by default.
      final ObjectMapper objMapper = new ObjectMapper();
      objMapper.readTree(json);
      valid = true;
    } catch (JsonParseException jpe) {
      valid = false;
    } catch (IOException e) {
      valid = false;
    }
    return valid;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.galrivio.ap.components.loginmodule.service.IApLoginUserPreferencesService
   * #getAllPreferences()
   */
  @Override
  public final List<ApLoginUserPreferences> getAllPreferences() throws InvalidAttributeValueException {
    // Entities are mapped as stored, without converting "~C" back to Ç. The result is null only if
    // the repository returns null; an empty repository result gives an empty list.
    final List<ApLoginUserPreferencesEntity> pref = getUserPreferenceRepository().findAllUserPreferences();
    List<ApLoginUserPreferences> userPreferences = new ArrayList<ApLoginUserPreferences>();

    if (pref != null) {
      final Iterator<ApLoginUserPreferencesEntity> itr = pref.iterator();
      while (itr.hasNext()) {
        userPreferences.add(getUserPreferenceObject(itr.next()));
      }
    } else {
      userPreferences = null;
    }
    return userPreferences;
  }

  /**
   * to check the user id is valid or not
   * 
   * @param id
   *          unique user id
   * @return boolean return true if id is found in db else false
   */

  public final boolean isUserIdExist(final long id) {
    // A user counts as existing when a profile row is found for the id.
    final ApLoginUserProfileEntity userProfile =
        getUserProfileRepository().findByUserId(id);
    return userProfile != null;
  }

  /**
   * checking duplicate user preferences
   * 
   * @param id
   *          unique user ID
   * @return true if a preference record exists for the user, else false
   */
  public final boolean isPreferenceExist(final Long id) {
    // Takes a Long so it serves both real user ids and GUEST_USER_ID.
    final ApLoginUserPreferencesEntity userPreferences =
        getUserPreferenceRepository().findByUserId(id);
    return userPreferences != null;
  }

  /**
   * This function returns user preference object from entity model
   * 
   * @param userPreferenceEntity
   * @return user preference object, or null if the entity is null
   */
  private ApLoginUserPreferences // NOSONAR
      getUserPreferenceObject(// NOSONAR
          final ApLoginUserPreferencesEntity userPreferenceEntity) throws InvalidAttributeValueException {
    // Copies fields one by one into the service object, converting both timestamps with
    // ApLoginUtility.convertStringToDate. A null entity gives null, so callers such as
    // getGlobalPreferences can pass a missing record straight through.
    ApLoginUserPreferences userPreference = null; // NOSONAR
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
            "com.galrivio.ap.components.loginmodule.service.ApLoginUserPreferencesService.getUserPreferenceObject(null); returning empty preferences");
      }
    }
    return userPreference;
  }

  /**
   * to undo the create user preferences
   * 
   * @param userId
   *          unique user ID
   */
  @Override
  public ApLoginUserPreferences undoCreateUserPreferences(final long userId) throws InvalidAttributeValueException {

    // The profile check also applies to undoCreateGlobalPreferences, which passes the guest id, so
    // a profile must exist for -99 there.
    if (!isUserIdExist(userId)) {
      throw new EntityNotFoundException("USER_NOT_FOUND");
    }
    final ApLoginUserPreferencesEntity userPreferencesEntity =
        this.getUserPreferenceCache().get(userId, Operation.CREATE);
    // A cache miss, such as a second undo or an evicted entry, returns null instead of throwing.
    if (userPreferencesEntity == null) {
      // nothing cached to undo
      return null; // NOSONAR
    } else {
      checkForDefaultUser(userId);
      // Deletes the record that was created, then clears the cache entry so the same create cannot
      // be undone twice.
      getUserPreferenceRepository().delete(userPreferencesEntity);
      this.getUserPreferenceCache().remove(userId, Operation.CREATE);
    }
    return getUserPreferenceObject(userPreferencesEntity);
  }

  /**
   * to undo the delete and edit user preferences
   * 
   * @param userId
   *          unique user ID
   * @param operation
   *          cached operation to undo (delete or update)
   */
  @Override
  public ApLoginUserPreferences undoDeleteOrEditUserPreferences(// NOSONAR
      final long userId, final Operation operation) throws InvalidAttributeValueException {
    // The operation argument chooses which cache entry is read: DELETE for a removed record,
    // UPDATE for a pre-edit snapshot.
    if (!isUserIdExist(userId)) {
      throw new EntityNotFoundException("USER_NOT_FOUND");
    }
    final ApLoginUserPreferencesEntity cachedPreferencesEntity =
        this.getUserPreferenceCache().get(userId, operation);
    if (cachedPreferencesEntity == null) {
      // nothing cached to undo
      return null; // NOSONAR
    } else {
      checkForDefaultUser(userId);
      ApLoginUserPreferencesEntity existingPreferenceEntity =
          this.getUserPreferenceRepository().findByUserId(userId);
      // After an edit the record still exists, so only its text is replaced by the cached text.
      // After a delete there is no record, so the cached entity itself is saved again.
      if (existingPreferenceEntity != null) {
        characterFilterIn(existingPreferenceEntity.getPreferences());
        existingPreferenceEntity.setPreferences(cachedPreferencesEntity.getPreferences());
      } else {
        existingPreferenceEntity = cachedPreferencesEntity;
      }
      final ApLoginUserPreferencesEntity savedPreferencesEntity =
          getUserPreferenceRepository().save(existingPreferenceEntity);
      // Removed only after the save, so a failed save leaves the entry for a retry.
      this.getUserPreferenceCache().remove(userId, operation);
      return getUserPreferenceObject(savedPreferencesEntity);
    }
  }


  @Override
  public ApLoginUserPreferences undoCreateGlobalPreferences() throws InvalidAttributeValueException {

    // Global preferences reuse the per-user undo with the guest id, so they share its profile
    // check and default-user rule.
    return undoCreateUserPreferences(GUEST_USER_ID);
  }

  @Override
  public ApLoginUserPreferences undoDeleteOrEditGlobalPreferences(final Operation operation) throws InvalidAttributeValueException {
    // Delegates with the guest id; operation selects the DELETE or UPDATE entry cached by
    // deleteGlobalPreferences or editGlobalPreference.
    return undoDeleteOrEditUserPreferences(GUEST_USER_ID, operation);
  }


  /**
   * @return the userPreferenceRepository
   */
  public IApLoginUserPreferencesRepository getUserPreferenceRepository() {
    // Returns whatever Spring injected through the setter below.
    return userPreferenceRepository;
  }

  /**
   * @param userPreferenceRepository
   *          the userPreferenceRepository to set
   */
  @Autowired
  public void setUserPreferenceRepository(
      final IApLoginUserPreferencesRepository userPreferenceRepository) {
    // Spring calls this setter at startup because of @Autowired.
    this.userPreferenceRepository = userPreferenceRepository;
  }

  /**
   * @return the userProfileRepository
   */
  public IApLoginUserProfileRepository getUserProfileRepository() {
    return userProfileRepository;
  }

  /**
   * @param userProfileRepository
   *          the userProfileRepository to set
   */
  @Autowired
  public void setUserProfileRepository(
      final IApLoginUserProfileRepository userProfileRepository) {
    this.userProfileRepository = userProfileRepository;
  }

  /**
   * @return the customUserDetailsService
   */
  public IApLoginCustomUserDetailsService getCustomUserDetailsService() {
    return customUserDetailsService;
  }

  /**
   * @param customUserDetailsService
   *          the customUserDetailsService to set
   */
  @Autowired
  public void setCustomUserDetailsService(
      final IApLoginCustomUserDetailsService customUserDetailsService) {
    this.customUserDetailsService = customUserDetailsService;
  }


  /**
   * @return the user preference cache, created on first access
   */
  public ApLRUCache<ApLoginUserPreferencesEntity> getUserPreferenceCache() {
    // Creates the cache on first access. As a Spring service this is normally a single bean, so
    // one cache serves every caller and every user id.
    this.userPreferenceCache =
        this.userPreferenceCache == null ? new ApLRUCache<ApLoginUserPreferencesEntity>()
            : this.userPreferenceCache;
    return userPreferenceCache;
  }

  /**
   * @param userPreferenceCache
   *          the userPreferenceCache to set
   */
  public void setUserPreferenceCache(
      final ApLRUCache<ApLoginUserPreferencesEntity> userPreferenceCache) {
    // Replaces the cache, discarding any pending undo entries held by the old one.
    this.userPreferenceCache = userPreferenceCache;
  }

  /**
   * Throws AccessDeniedException only when all three hold: the caller lacks FULL_ACCESS, the
   * target id is in DEFAULT_USER_ID_LIST, and the target is not the caller. For example, if the
   * list held 1, caller 7 without FULL_ACCESS is denied on id 1 but passes on id 7.
   */
  private void checkForDefaultUser(final Long userId) {
    final String loggedInUserName =
        getCustomUserDetailsService().getLoggedInUserName();
    final boolean isLoggedInUserSuperAdmin =
        getCustomUserDetailsService().userHasAuthority(
            "FULL_ACCESS", loggedInUserName);
    final long loggedInUserId =
        getCustomUserDetailsService().getLoggedInUserId();
    if (!isLoggedInUserSuperAdmin
        && ApLoginUserConstants.DEFAULT_USER_ID_LIST.contains(userId)
        && loggedInUserId != userId) {
      throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
    }
  }

  private String characterFilterIn(final String input) {
	  // Accepts null and returns it unchanged; otherwise each "~C" becomes Ç, e.g. "~Ca" becomes
	  // "Ça".
	  if(input != null && input.contains("~C")){
		  return input.replace("~C", "\u00c7");
	  }
	  return input;
  }

  private String characterFilterOut(final String input) {
    // Reverse of characterFilterIn: each Ç becomes "~C". The input must not be null.
    if (input.contains("\u00c7")) {
      return input.replace("\u00c7", "~C");
    }
    return input;
  }
}
