/*
 * Manages privilege records: creates, edits, disables, lists and looks them up, converting between
 * the persisted entity and the service object returned to callers. Create and edit both trim the
 * incoming fields and run them through the name, display-name and description validators. Those
 * validators take their length limits from settings and make their uniqueness checks through the
 * privilege repository. Listing for a user walks the user's groups, their roles and the roles'
 * privileges. When the environment property auth.provider is LDAP, privileges on a constant list
 * are treated as absent: they cannot be edited or disabled, lookup by name returns null,
 * getAllPrivileges skips them, and creating one whose name already exists is refused as preserved.
 */
package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginPrivilegesEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginRoleEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginPrivilegeRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginPrivilegesConstants;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.management.InvalidAttributeValueException;
import javax.persistence.EntityExistsException;
import javax.persistence.EntityNotFoundException;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service object for interacting with the privileges' data model.<br>
 * The CRUD interface logic for access and manipulation of privilege data.<br>
 * Additionally provides filtering and searching methods for applying restrictions to the privileges where applicable.
 * <p>
 */
@Service
@Transactional(readOnly = true)
public class ApLoginPrivilegesService implements IApLoginPrivilegeService {

    /* logger reference for the console */
    private static final Logger LOGGER = LoggerFactory.getLogger(ApLoginUserProfileService.class);

    /** Referencing ApLoginPrivilegeRepository which interact with privileges table */
    private IApLoginPrivilegeRepository privilegeRepo;

    /**
     * Read only by listPrivileges, to load the logged-in user's profile and reach its groups.
     */
    private IApLoginUserProfileRepository userProfileRepository;

    /**
     * Spring environment consulted by checkNonDbPrivilege, on every call, for the auth.provider
     * property.
     */
    private Environment env;

    /**
     * Variable to access AP Login Settings service
     */
    private IApLoginSettingsService apLoginSettingService;

    /**
     * This custom method is used to createNewPrivilege.
     * 
     * @param privileges
     *            : Required parameter.
     * @return ApLoginPrivileges
     * @throws InvalidAttributeValueException
     * @throws ApLoginInvalidAttributeValueException
     * 
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false)
    public final ApLoginPrivileges createNewPrivilege(@Valid final ApLoginPrivileges privileges) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
        // A null request is rejected before stripping, which would otherwise dereference it.
        if (privileges == null) {
            throw new InvalidAttributeValueException("PRIVILEGE_FAILED_CREATE");
        }
        // Stripping first turns null fields into empty strings, so the validators see blanks
        // rather than nulls and getPrivilegesEntity can call trim on every field; for example "
        // VIEW_USERS " is stored as "VIEW_USERS".
        stripAttributeValuesToEmpty(privileges);
        // Validation runs with isCreate true, so any blank field, or a name or display name that
        // already exists, aborts the create before anything is written.
        validatePrivilegeProperties(privileges, true);
        // The entity takes the id from the request object as given; the disabled flag is not set
        // here and keeps whatever value the entity starts with.
        final ApLoginPrivilegesEntity savedPrivilege = getPrivilegeRepo().save(getPrivilegesEntity(privileges));
        if (savedPrivilege == null) {
            throw new InvalidAttributeValueException("PRIVILEGE_FAILED_CREATE");
        }
        // The returned object is built from what the repository handed back, so it carries the
        // saved entity's id.
        return getPrivilegesObject(savedPrivilege);
    }

    /**
     * Mutates the caller's object in place; StringUtils.stripToEmpty removes leading and trailing
     * whitespace and maps null to "".
     */
    private void stripAttributeValuesToEmpty(ApLoginPrivileges privileges) {
        privileges.setName(StringUtils.stripToEmpty(privileges.getName()));
        privileges.setDisplayName(StringUtils.stripToEmpty(privileges.getDisplayName()));
        privileges.setDescription(StringUtils.stripToEmpty(privileges.getDescription()));
    }

    /**
     * This custom method is used to listPrivileges.
     * 
     * @param loggedInUserId
     *            : not a null parameter.
     * @return list of ApLoginPrivileges
     */
    @Override
    public final List<ApLoginPrivileges> listPrivileges(final Long loggedInUserId) {
        // Expects a profile to exist for the id: the result is used directly, with no null check,
        // to reach the groups.
        final ApLoginUserProfileEntity loggedInUserProfile = getUserProfileRepository()
                                                                    .findByUserId(loggedInUserId);

        // Privileges are gathered from every group the user belongs to; getPrivileges drops
        // disabled ones.
        return getPrivileges(loggedInUserProfile.getGroups());
    }

    /**
     * This custom method is used to findByName.
     * 
     * @param name
     *            : not a null parameter.
     * @return ApLoginPrivilegesEntity
     */
    @Override
    public final ApLoginPrivilegesEntity findByName(final String name) {
        // Thin pass-through used by getPrivilegeByName, which trims the name before calling it.
        return getPrivilegeRepo().findByName(name);
    }

    /**
     * This custom method is used to get privileges by using groups collection.
     * 
     * @param groups
     *            : not a null parameter.
     * @return list of ApLoginPrivileges
     */
    public final List<ApLoginPrivileges> getPrivileges(final Collection<ApLoginGroupsEntity> groups) {
        final List<ApLoginPrivileges> privileges = new ArrayList<ApLoginPrivileges>();
        final Collection<ApLoginRoleEntity> roleCollection = new ArrayList<ApLoginRoleEntity>();
        final Collection<ApLoginPrivilegesEntity> privilegeCollection = new ArrayList<ApLoginPrivilegesEntity>();
        // Null groups are rejected with an unchecked exception, whereas an empty collection simply
        // yields an empty list.
        if (groups == null) {
            throw new EntityNotFoundException("INVALID_GROUP_SPECIFIED");
        }
        // Roles and then privileges are collected into plain lists without deduplication, so a
        // privilege reachable by two paths is returned twice. For example, two groups both holding
        // role R, whose privileges are P1 enabled and P2 disabled, give roles [R, R], privileges
        // [P1, P2, P1, P2] and a result of [P1, P1].
        for (final ApLoginGroupsEntity group : groups) {
            roleCollection.addAll(group.getRoles());
        }
        for (final ApLoginRoleEntity role : roleCollection) {
            privilegeCollection.addAll(role.getPrivileges());
        }
        for (final ApLoginPrivilegesEntity item : privilegeCollection) {
            // Only the disabled flag filters here; the LDAP non-database check is not applied on
            // this path.
            if (!item.getIsDisabled()) {
                privileges.add(getPrivilegesObject(item));
            }
        }
        return privileges;
    }

    /**
     * This custom method is used to disablePrivilege.
     * 
     * @param id
     *            : primary key combination of unique attribute id.
     * @return ApLoginPrivileges
     * @throws InvalidAttributeValueException
     */
    @Override
    public final ApLoginPrivileges disablePrivilege(final long id) throws InvalidAttributeValueException {
        final Optional<ApLoginPrivilegesEntity> privilege = getPrivilegeRepo().findById(id);
        // A privilege on the non-database list under LDAP is reported as not found, the same as a
        // missing id. The flag is not checked first, so disabling an already disabled privilege
        // saves it again and succeeds.
        if (privilege == null || !privilege.isPresent() || checkNonDbPrivilege(privilege.get().getName())) {
            throw new EntityNotFoundException("PRIVILEGE_NOT_FOUND");
        } else {
            // Disabling only sets the flag and keeps the row; getPrivileges then filters it out
            // and editPrivilege refuses it.
            privilege.get().setIsDisabled(true);
            return getPrivilegesObject(getPrivilegeRepo().save(privilege.get()));
        }
    }

    /**
     * This custom method is used to editPrivilege.
     * 
     * @param id
     *            : primary key combination of unique attribute id.
     * @param privileges
     *            : Required Parameter.
     * @return ApLoginPrivileges
     * @throws InvalidAttributeValueException
     * @throws ApLoginInvalidAttributeValueException
     */
    @Override
    public final ApLoginPrivileges editPrivilege(final ApLoginPrivileges privileges, final long id)
            throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
        // Rejects the edit only when all three fields are blank; a blank field that is sent
        // alongside a non-blank one keeps its stored value.
        if (privileges == null || (StringUtils.isBlank(privileges.getName())
                && StringUtils.isBlank(privileges.getDescription()) && StringUtils.isBlank(privileges.getDisplayName()))) {
            throw new InvalidAttributeValueException("NO_FIELD_ENTERED");
        }
        Optional<ApLoginPrivilegesEntity> existingPrivilege = getPrivilegeRepo().findById(id);
        // Disabled privileges are treated as not found too, so a disabled record cannot be edited.
        if (!existingPrivilege.isPresent() || existingPrivilege.get().getIsDisabled() || checkNonDbPrivilege(existingPrivilege.get().getName())) {
            throw new EntityNotFoundException("PRIVILEGE_NOT_FOUND");
        }
        // Passing isCreate=false skips the name-uniqueness check and the not-blank checks. Length,
        // pattern and display-name existence checks still run on non-blank values; a display name
        // equal to the stored one, ignoring case, is not checked again.
        validatePrivilegeName(privileges, id, false);
        // The trimmed input is compared with the stored value ignoring case. A change of case
        // alone, say "Manage users" to "Manage Users", therefore skips the display-name validator,
        // including its existence query, which could otherwise find this same record.
        if (!StringUtils.equalsIgnoreCase(StringUtils.trim(privileges.getDisplayName()), existingPrivilege.get().getDisplayName())) {
            validatePrivilegeDisplayName(privileges,false);
        }
        // Description has no existence check, so only its length limits apply, and only when it is
        // non-blank.
        validatePrivilegeDescription(privileges, false);
        // Every validator has passed before any field is assigned, so a rejected edit leaves the
        // entity untouched. StringUtils.defaultIfBlank keeps the stored value for each blank
        // input; for example name "  " with description "New text" changes only the description.
        existingPrivilege.get().setName(StringUtils.defaultIfBlank(StringUtils.trim(privileges.getName()), existingPrivilege.get().getName()));
        existingPrivilege.get().setDescription(StringUtils.defaultIfBlank(StringUtils.trim(privileges.getDescription()), existingPrivilege.get().getDescription()));
        existingPrivilege.get().setDisplayName(StringUtils.defaultIfBlank(StringUtils.trim(privileges.getDisplayName()), existingPrivilege.get().getDisplayName()));
        // The saved entity is converted back, so the caller sees the merged values rather than the
        // raw request.
        return getPrivilegesObject(getPrivilegeRepo().save(existingPrivilege.get()));
    }

    /**
     * This custom method is used to getAllPrivileges.
     * 
     * @return list of ApLoginPrivileges
     */
    @Override
    public final List<ApLoginPrivileges> getAllPrivileges() {
        List<ApLoginPrivileges> apLoginPrivilegesObject = new ArrayList<ApLoginPrivileges>();
        List<ApLoginPrivilegesEntity> privileges = getPrivilegeRepo().findAll();

        // A null from findAll makes the method return null instead of a list; a non-null but empty
        // result gives an empty list.
        if (privileges != null) {
            Iterator<ApLoginPrivilegesEntity> itr = privileges.iterator();
            while (itr.hasNext()) {
                ApLoginPrivilegesEntity privilegeNextObj = itr.next();
                // Disabled privileges are kept here, unlike in getPrivileges; only those hidden by
                // the LDAP non-database check are skipped.
                if(checkNonDbPrivilege(privilegeNextObj.getName())) {
                    continue;
                }
                apLoginPrivilegesObject.add(getPrivilegesObject(privilegeNextObj));
            }
        } else {
            apLoginPrivilegesObject = null;
        }
        return apLoginPrivilegesObject;
    }

    /**
     * This custom method is used to isPrivilegeNameExist.
     * 
     * @param privilegeName
     *            : not a null parameter.
     * @return true
     *         : If available
     * @return false
     *         : If not available
     */
    public final boolean isPrivilegeNameExist(final String privilegeName) {
        // Existence is decided purely by whether the repository query returns a row;
        // validatePrivilegeName calls this only on create, with the trimmed name.
        final ApLoginPrivilegesEntity privilege = getPrivilegeRepo().getPrivilegeByName(privilegeName);
        return privilege != null;
    }

    /**
     * This custom method is used to isPrivilegeDisplayNameExist.
     * 
     * @param privilegeDisplayName
     *            : not a null parameter.
     * @return true
     *         : If available
     * @return false
     *         : If not available
     */
    public final boolean isPrivilegeDisplayNameExist(final String privilegeDisplayName) {
        // Called by validatePrivilegeDisplayName on both create and edit, with the trimmed display
        // name.
        final ApLoginPrivilegesEntity privileges = getPrivilegeRepo()
                .getPrivilegeByPrivilegeDisplayName(privilegeDisplayName);
        return privileges != null;
    }

    /**
     * Converts an apLoginPrivilegesEntity into an ApLoginPrivileges object.
     *
     * @param apLoginPrivilegesEntity : not a null parameter
     * @return ApLoginPrivileges
     */
    public final ApLoginPrivileges getPrivilegesObject(final ApLoginPrivilegesEntity apLoginPrivilegesEntity) {
        // Copies only the id, the three text fields and the disabled flag;
        // getPrivilegesObjectWithAllAttributes adds the audit fields.
        final ApLoginPrivileges apLoginPrivilegesObject = new ApLoginPrivileges();
        apLoginPrivilegesObject.setId(apLoginPrivilegesEntity.getId());
        apLoginPrivilegesObject.setName(apLoginPrivilegesEntity.getName());
        apLoginPrivilegesObject.setDescription(apLoginPrivilegesEntity.getDescription());
        apLoginPrivilegesObject.setDisplayName(apLoginPrivilegesEntity.getDisplayName());
        apLoginPrivilegesObject.setIsDisabled(apLoginPrivilegesEntity.getIsDisabled());
        return apLoginPrivilegesObject;
    }

    /**
     * Converts an ApLoginPrivileges object into an ApLoginPrivilegesEntity.
     *
     * @param apLoginPrivilegeObject : not a null parameter
     * @return ApLoginPrivilegesEntity
     */
    public final ApLoginPrivilegesEntity getPrivilegesEntity(final ApLoginPrivileges apLoginPrivilegeObject) {
        // Each text field is trimmed with String.trim, so all three must be non-null;
        // createNewPrivilege ensures this by stripping nulls to empty first.
        final ApLoginPrivilegesEntity apLoginPrivilegesEntity = new ApLoginPrivilegesEntity();
        apLoginPrivilegesEntity.setId(apLoginPrivilegeObject.getId());
        apLoginPrivilegesEntity.setName(apLoginPrivilegeObject.getName().trim());
        apLoginPrivilegesEntity.setDescription(apLoginPrivilegeObject.getDescription().trim());
        apLoginPrivilegesEntity.setDisplayName(apLoginPrivilegeObject.getDisplayName().trim());
        return apLoginPrivilegesEntity;
    }

    /**
     * @param privileges
     * @param isCreate
     * @throws InvalidAttributeValueException
     * @throws ApLoginInvalidAttributeValueException
     */
    private void validatePrivilegeProperties(ApLoginPrivileges privileges, boolean isCreate)
            throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
        // Order matters for error reporting: the name is checked first, then the display name,
        // then the description, and the first failing rule throws.
        validatePrivilegeName(privileges, 0, isCreate);
        validatePrivilegeDisplayName(privileges, isCreate);
        validatePrivilegeDescription(privileges, isCreate);
    }

    /**
     * @param privileges
     * @param isCreate
     * @throws InvalidAttributeValueException
     * @throws ApLoginInvalidAttributeValueException
     */
    private void validatePrivilegeDisplayName(ApLoginPrivileges privileges, boolean isCreate)
            throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
        boolean isPrivilegeDisplayNameNull = false;
        // A null or whitespace-only value counts as absent: on create it is an error, while on
        // edit the remaining checks are skipped and the stored value is kept.
        if ((privileges.getDisplayName() == null || privileges.getDisplayName().trim().isEmpty())) {
            isPrivilegeDisplayNameNull = true;
            if (isCreate) {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("PRIVILEGE_FAILED_CREATE : PRIVILEGE_DISPLAY_NAME_NOT_NULL");
                }
                throw new InvalidAttributeValueException(
                        "PRIVILEGE_DISPLAY_NAME_NOT_NULL");
            }
        }
        // Limits resolve in three steps: the privilege-specific setting, else the global setting,
        // else the literal. The global lookup is evaluated on every call because it is the
        // fallback argument. With no settings present the range is 5 to 50 characters.
        String minLengthPrivilegeDisplayName = ApLoginUtility.getSettingValueByKey(
                "privilege.displayname.length.min",
                ApLoginUtility.getSettingValueByKey("global.displayname.length.min",
                        "5"));
        String maxLengthPrivilegeDisplayName = ApLoginUtility.getSettingValueByKey(
                "privilege.displayname.length.max",
                ApLoginUtility.getSettingValueByKey("global.displayname.length.max",
                        "50"));
        if (!isPrivilegeDisplayNameNull) {
            // Lengths are measured on the trimmed value, and Integer.parseInt runs on each call,
            // so a non-numeric setting surfaces as NumberFormatException. For example "Admin"
            // meets a minimum of 5, while "Adm" fails and the minimum is passed along as the
            // message argument.
            if (privileges.getDisplayName().trim().length() < Integer.parseInt(minLengthPrivilegeDisplayName)) {
                throw new ApLoginInvalidAttributeValueException(
                        "PRIVILEGE_DISPLAY_NAME_MIN_LENGTH_MISSED",
                        minLengthPrivilegeDisplayName);
            }
            if (privileges.getDisplayName().trim().length() > Integer.parseInt(maxLengthPrivilegeDisplayName)) {
                throw new ApLoginInvalidAttributeValueException(
                        "PRIVILEGE_DISPLAY_NAME_MAX_LENGTH_EXCEED",
                        maxLengthPrivilegeDisplayName);
            }
            // The pattern refuses any of < > " ' & / . and backslash anywhere in the value; it
            // runs after the length checks, so an over-long value reports its length rather than
            // its characters.
            if (!ApLoginUtility.isValid(privileges.getDisplayName().trim(),
                    "^[^<>\\\"'&\\/.\\\\]+$")) {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("PRIVILEGE_FAILED_CREATE : DISPLAY_NAME_INVALID_PATTERN");
                }
                throw new InvalidAttributeValueException("DISPLAY_NAME_INVALID_PATTERN");
            }
            // The existence query runs last, only once the cheaper checks pass, and throws an
            // unchecked EntityExistsException rather than one of the declared exceptions.
            if (isPrivilegeDisplayNameExist(privileges.getDisplayName().trim())) {
                throw new EntityExistsException("PRIVILEGE_DISPLAY_NAME_ALREADY_EXIST");
            }
        }
    }

    private void validatePrivilegeName(ApLoginPrivileges privileges, long id, boolean isCreate)
            throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
        boolean isPrivilegeNameNull = false;
        // Same blank handling as for the display name: required on create, skipped on edit.
        if ((privileges.getName() == null || privileges.getName().trim().isEmpty())) {
            isPrivilegeNameNull = true;
            if (isCreate) {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("PRIVILEGE_FAILED_CREATE : PRIVILEGE_NAME_NOT_NULL");
                }
                throw new InvalidAttributeValueException("PRIVILEGE_NAME_NOT_NULL");
            }
        }
        // With no settings the name must be 4 to 20 characters after trimming.
        String minLengthPrivilegeName = ApLoginUtility.getSettingValueByKey(
                "privilege.name.length.min",
                ApLoginUtility.getSettingValueByKey("global.name.length.min",
                        "4"));
        String maxLengthPrivilegeName = ApLoginUtility.getSettingValueByKey(
                "privilege.name.length.max",
                ApLoginUtility.getSettingValueByKey("global.name.length.max",
                        "20"));
        if (!isPrivilegeNameNull) {
            if (privileges.getName().trim().length() < Integer.parseInt(minLengthPrivilegeName)) {
                throw new ApLoginInvalidAttributeValueException(
                        "PRIVILEGE_NAME_MIN_LENGTH_MISSED", minLengthPrivilegeName);
            }
            if (privileges.getName().trim().length() > Integer.parseInt(maxLengthPrivilegeName)) {
                throw new ApLoginInvalidAttributeValueException(
                        "PRIVILEGE_NAME_MAX_LENGTH_EXCEED", maxLengthPrivilegeName);
            }
            // The pattern requires uppercase letters, an underscore and further uppercase letters,
            // so "VIEW_USERS" passes while "ADMIN" or "view_users" fails.
            if (!ApLoginUtility.isValid(privileges.getName().trim(),
                    "^([A-Z])+_([A-Z])+")) {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("PRIVILEGE_FAILED_CREATE : INVALID_PRIVILEGE_NAME");
                }
                throw new ApLoginInvalidAttributeValueException("INVALID_PRIVILEGE_NAME");
            }
           
            // Uniqueness is checked only on create; an existing name that is also on the LDAP
            // non-database list is reported as preserved rather than as a plain duplicate.
            if (isCreate && isPrivilegeNameExist(privileges.getName().trim())) {
            	if (checkNonDbPrivilege(privileges.getName().trim())) {
            		throw new EntityExistsException("PRESERVED_PRIVILEGE");
            	}
                throw new EntityExistsException("PRIVILEGE_ALREADY_EXIST");
            }
        }
    }

    /**
     * Checks length only; descriptions have no pattern or uniqueness rule.
     */
    private void validatePrivilegeDescription(ApLoginPrivileges privileges, boolean isCreate)
            throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
        boolean isPrivilegeDescriptionNull = false;
        if ((privileges.getDescription() == null || privileges.getDescription().trim().isEmpty())) {
            isPrivilegeDescriptionNull = true;
            if (isCreate) {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("PRIVILEGE_FAILED_CREATE : PRIVILEGE_DESCRIPTION_NOT_NULL");
                }
                throw new InvalidAttributeValueException(
                        "PRIVILEGE_DESCRIPTION_NOT_NULL");
            }
        }
        // With no settings the description must be 5 to 100 characters after trimming.
        String minLengthPrivilegeDescription = ApLoginUtility.getSettingValueByKey(
                "privilege.description.length.min",
                ApLoginUtility.getSettingValueByKey("global.description.length.min",
                        "5"));
        String maxLengthPrivilegeDescription = ApLoginUtility.getSettingValueByKey(
                "privilege.description.length.max",
                ApLoginUtility.getSettingValueByKey("global.description.length.max",
                        "100"));
        if (!isPrivilegeDescriptionNull) {
            if (privileges.getDescription().trim().length() < Integer.parseInt(minLengthPrivilegeDescription)) {
                throw new ApLoginInvalidAttributeValueException(
                        "PRIVILEGE_DESCRIPTION_MIN_LENGTH_MISSED",
                        minLengthPrivilegeDescription);
            }
            if (privileges.getDescription().trim().length() > Integer.parseInt(maxLengthPrivilegeDescription)) {
                throw new ApLoginInvalidAttributeValueException(
                        "PRIVILEGE_DESCRIPTION_MAX_LENGTH_EXCEED",
                        maxLengthPrivilegeDescription);
            }
        }
    }

    /**
     * @return the privilegeRepo
     */
    public IApLoginPrivilegeRepository getPrivilegeRepo() {
        return privilegeRepo;
    }

    /**
     * @param privilegeRepo
     *            the privilegeRepo to set
     */
    @Autowired
    public void setPrivilegeRepo(IApLoginPrivilegeRepository privilegeRepo) {
        // Repositories and the environment arrive through setters, so the fields stay null until
        // Spring calls them; an instance built by hand needs them set before use.
        this.privilegeRepo = privilegeRepo;
    }

    /**
     * @return the userProfileRepository
     */
    public IApLoginUserProfileRepository getUserProfileRepository() {
        return userProfileRepository;
    }

    /**
     * This custom method is used to get apLoginSettingService.
     * 
     * @return IApLoginSettingsService
     */
    public IApLoginSettingsService getApLoginSettingService() {
        return apLoginSettingService;
    }

    /**
     * This custom method is used to set apLoginSettingService.
     * 
     * @param apLoginSettingService
     *            : Required parameter.
     */
    @Autowired
    public void setApLoginSettingService(IApLoginSettingsService apLoginSettingService) {
        this.apLoginSettingService = apLoginSettingService;
    }

    /**
     * @param userProfileRepository
     *            the userProfileRepository to set
     */
    @Autowired
    public void setUserProfileRepository(IApLoginUserProfileRepository userProfileRepository) {
        this.userProfileRepository = userProfileRepository;
    }

    /**
     * checkNonDbPrivilege reaches the environment only through this getter.
     */
    public Environment getEnv() {
        return env;
    }

    @Autowired
    public void setEnv(Environment env) {
        this.env = env;
    }

    /**
     * This custom method is used to get apLoginPrivilege by its name.
     * 
     * @param privilegeName
     *            : not a null parameter.
     * @return ApLoginPrivileges
     * @throws InvalidAttributeValueException
     * 
     */
    @Override
    public ApLoginPrivileges getPrivilegeByName(final String privilegeName)
            throws InvalidAttributeValueException {
        // A null or blank name is an error, whereas an unknown name returns null.
        if (null != privilegeName && !privilegeName.trim().isEmpty()) {
        	// The non-database check uses the name as passed, untrimmed, while the lookup below
        	// trims it; a privilege hidden under LDAP returns null before the repository is
        	// queried.
        	boolean isNonDbPrivilege = checkNonDbPrivilege(privilegeName);
        	if (isNonDbPrivilege) {
       		 return null;
	   		}
            ApLoginPrivilegesEntity privilegesEntity = findByName(privilegeName.trim());
            if (privilegesEntity != null) {
                // Only this lookup returns the audit fields; the other methods build the shorter
                // object.
                return getPrivilegesObjectWithAllAttributes(privilegesEntity);
            }
            return null;
        } else {
            throw new InvalidAttributeValueException("PRIVILEGE_NAME_NOT_NULL");
        }
    }

    public final ApLoginPrivileges getPrivilegesObjectWithAllAttributes(
            final ApLoginPrivilegesEntity apLoginPrivilegesEntity)
            throws InvalidAttributeValueException {
        final ApLoginPrivileges apLoginPrivilegesObject = getPrivilegesObject(apLoginPrivilegesEntity);
        apLoginPrivilegesObject.setCreatedBy(apLoginPrivilegesEntity.getCreatedBy());
        // Timestamps are held as strings and converted only when non-empty, so empty ones leave
        // the dates unset; the declared checked exception comes from this conversion.
        if (!StringUtils.isEmpty(apLoginPrivilegesEntity.getCreatedAt())) {
            apLoginPrivilegesObject
                    .setCreatedAt(ApLoginUtility.convertStringToDate(apLoginPrivilegesEntity.getCreatedAt()));
        }
        apLoginPrivilegesObject.setUpdatedBy(apLoginPrivilegesEntity.getUpdatedBy());
        if (!StringUtils.isEmpty(apLoginPrivilegesEntity.getUpdatedAt())) {
            apLoginPrivilegesObject
                    .setUpdatedAt(ApLoginUtility.convertStringToDate(apLoginPrivilegesEntity.getUpdatedAt()));
        }

        return apLoginPrivilegesObject;
    }

    /**
     * This method is to check privilege with LDAP auth provider
     * 
     * @param privilegeName
     * @return true if LDAP is the auth provider and the privilege is not kept in the database
     */
    private boolean checkNonDbPrivilege(String privilegeName) {
    	// All three conditions must hold: the auth.provider property is present, it equals the
    	// LDAP provider name ignoring case, and the name is on NON_DB_PRIVILEGES_LIST. Under any
    	// other provider, or with the property absent, every privilege is treated as stored in the
    	// database.
    	return getEnv().containsProperty("auth.provider") && ApLoginUserConstants.AuthProviders.LDAP
				.toString().equalsIgnoreCase(getEnv().getProperty("auth.provider"))
				&& ApLoginPrivilegesConstants.NON_DB_PRIVILEGES_LIST.contains(privilegeName);
    }
}
