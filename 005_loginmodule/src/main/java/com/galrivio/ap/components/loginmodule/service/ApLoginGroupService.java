package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.cache.ApLRUCache;
import com.galrivio.ap.cache.Operation;
import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginPrivilegesEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginRoleEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginGroupsRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginGroups;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginRole;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginAccessDeniedException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginEntityNotFoundException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.components.loginmodule.settings.security.IApLoginCustomUserDetailsService;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;
import com.galrivio.ap.global.model.IRuleEnginePostProcessor;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.management.InvalidAttributeValueException;
import javax.persistence.EntityExistsException;
import javax.persistence.EntityNotFoundException;
import javax.validation.constraints.NotEmpty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * This class handles the CRUD operations for Group profile Service class
 *
 */
@Service
@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
public class ApLoginGroupService implements IApLoginGroupService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ApLoginGroupService.class);

	private IApLoginGroupsRepository groupRepository;

	private IApLoginRoleService roleService;

	private IApLoginCustomUserDetailsService customUserDetailsService;

	private IApLoginUserProfileRepository userRepository;
	
	/**
	 * Undo snapshots of groups, kept in memory per service instance.
	 */
	private ApLRUCache<ApLoginGroupsEntity> groupCache;

	/* Previous default group setting, kept for undo */
	private ApLoginSettings lastDefaultGroup;
	@Autowired
	private ApLoginUtility util;
	/*
	 * Autowired the ApLoginSettingsService in order to access the ApLoginSettings
	 * entity
	 */
	@Autowired
	private ApLoginSettingsService loginSettingsService;

	/**
	 * Ids of the disabled users moved off a deleted group, keyed by group id under DELETE.
	 */
	private ApLRUCache<List> assignedDisableUsersCache;

	/**
	 * @return ruleEnginePostProcessor - IRuleEnginePostProcessor
	 */
	public IRuleEnginePostProcessor getRuleEnginePostProcessor() {
		return ruleEnginePostProcessor;
	}

	/**
	 * @param ruleEnginePostProcessor
	 *            - IRuleEnginePostProcessor
	 */
	@Override
	public void setRuleEnginePostProcessor(IRuleEnginePostProcessor ruleEnginePostProcessor) {
		this.ruleEnginePostProcessor = ruleEnginePostProcessor;
	}

	/**
	 * Optional. When it is null, deleteGroup skips post-processing.
	 */
	IRuleEnginePostProcessor ruleEnginePostProcessor;

	/**
	 * This method is used to get the particular group details for given id.
	 *
	 * @param id - Group id
	 * @return the Group for the given id.
	 * @throws ApLoginInvalidAttributeValueException - Exception if the group id
	 *                                                not found or invalid
	 * @throws InvalidAttributeValueException         
	 */
	@Override
	public final ApLoginGroups findById(Long id)
			throws ApLoginInvalidAttributeValueException, InvalidAttributeValueException {

		Optional<ApLoginGroupsEntity> groups = getGroupRepository().findById(id);
		return getGroupObject(groups.get());

	}

	/**
	 * This method is used to get the particular group details for given name.
	 *
	 * @param name - Group name
	 * @param isLoggedInUserSuperAdmin 
	 * @return the Group for the given name.
	 */
	@Override
	public final ApLoginGroupsEntity findByName(String name, boolean isLoggedInUserSuperAdmin) {
		return getGroupRepository().findByName(name);
	}

	/**
	 * This method is used to extract group information from given group object for
	 * getting role names
	 *
	 * @param group - ApLoginGroups group
	 * @return the Role based on created group role names
	 * @throws ApLoginInvalidAttributeValueException - Exception if the Group
	 *                                                profile object is invalid
	 * @throws ApLoginAccessDeniedException          
	 */
	public final Set<ApLoginRoleEntity> extractGroupInformation(ApLoginGroups group, boolean edit)
			throws ApLoginInvalidAttributeValueException, ApLoginAccessDeniedException {

		Set<ApLoginRoleEntity> roles = new HashSet<>();
		String loggedInUserName = getCustomUserDetailsService().getLoggedInUserName();
		
		getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", loggedInUserName);

		if (group != null && group.getRole().length() > 0 && !group.getRole().isEmpty()) {
			String roleCode;
			roleCode = group.getRole();

			// Role codes come as a comma-separated list, and each code is trimmed. For example,
			// "ADMIN, VIEWER" gives the codes "ADMIN" and "VIEWER". A single unknown code fails
			// the whole call.
			String[] roleCodeArray = roleCode.split(",");

			if (roleCodeArray.length > 0) {
				for (String rolecode : roleCodeArray) {
						ApLoginRoleEntity role = getRoleService().findByCode(rolecode.trim());
					if (role == null) {
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error("{}: ApLoginRoleResponse is null", "GROUP_CREATE_FAILED");
						}
						throw new ApLoginInvalidAttributeValueException("INVALID_ROLE_SPECIFIED");
					}
					
					// Each role must pass the role service's default-role check before it is
					// added.
					getRoleService().checkForDefaultRole(role.getId());
					
					roles.add(role);
				}

			}
		}

		return roles;
	}

	/**
	 * This method is used to create a new group profile in the application.
	 *
	 * @param group - group profile which includes group name and other details
	 * @return the created group profile
	 * @throws InvalidAttributeValueException      
	 * @throws ApLoginInvalidAttributeValueException - Exception if the Group
	 *                                                profile object is invalid
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public final ApLoginGroups createGroup(ApLoginGroups group)
			throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {

		ApLoginGroupsEntity savedGroupsEntity = null;
		try {
			// Checks run in this order: name, description and display name, then a required role
			// list. Role codes are resolved only when the entity is built.
			validateGroupName(group);

			validateGroupOnCreateOrUpdate(group, 0L, true);

			validateRole(group);
			ApLoginGroupsEntity groupsEntity = getGroupEntity(group);
			savedGroupsEntity = getGroupRepository().save(groupsEntity);
			// Cached under CREATE after the save, so the generated id is known and undoCreateGroup
			// can delete the group.
			getGroupCache().put(savedGroupsEntity.getId(), savedGroupsEntity, Operation.CREATE);
			updateGroupRoleEntity(savedGroupsEntity);

		} catch (ApLoginAccessDeniedException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("Validation Exception: {}", e.getMessage());
			}
			throw new ApLoginInvalidAttributeValueException(e.getLocalizedMessage());
		}
		return getGroupObject(savedGroupsEntity);
	}

	/**
	 * This method is used to update existing group information.
	 *
	 * @param modifiedGroup            - profile which includes group name and other
	 *                               details
	 * @param idOfexistingGroupToModify - id which corresponds to existing group to
	 *                               modify
	 *
	 * @return the group profile
	 * @throws ApLoginInvalidAttributeValueException - Exception if the Group
	 *                                                profile object is invalid
	 * @throws InvalidAttributeValueException         
	 * @throws ApLoginAccessDeniedException          
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public final ApLoginGroups editGroup(ApLoginGroups modifiedGroup, long idOfexistingGroupToModify)
			throws ApLoginInvalidAttributeValueException, ApLoginAccessDeniedException, InvalidAttributeValueException {
		// A null request is reported as NO_FIELD_ENTERED. The default-group guard runs before any
		// field validation.
		if (modifiedGroup == null) {
			throw new ApLoginInvalidAttributeValueException("NO_FIELD_ENTERED");
		}
		// Restricting user if the group is default or not
		checkForDefaultGroup(idOfexistingGroupToModify);

		validateGroupOnCreateOrUpdate(modifiedGroup, idOfexistingGroupToModify, false);
		/* Get the existing group details present with the provided group id */
		Optional<ApLoginGroupsEntity> existingGroup = getGroupRepository().findById(idOfexistingGroupToModify);
		boolean isEdit = false;
		if (existingGroup.isEmpty())
			throw new EntityNotFoundException("GROUP_ID_NOT_FOUND");

		// Snapshot of the group as loaded, stored under UPDATE so undoEditOrDeleteGroup can save
		// it back later. It is taken before any field of the loaded entity is changed below. Its
		// dates are converted from the entity's string form back to Date values.
		ApLoginGroupsEntity cachedEntity = new ApLoginGroupsEntity(existingGroup.get());
		cachedEntity.setCreatedAt(ApLoginUtility.convertStringToDate(existingGroup.get().getCreatedAt()));
		cachedEntity.setUpdatedAt(ApLoginUtility.convertStringToDate(existingGroup.get().getUpdatedAt()));

		getGroupCache().put(idOfexistingGroupToModify, cachedEntity, Operation.UPDATE);

		Set<ApLoginGroupsEntity> loggedInUserGroups = getLoggedInUserGroup();

		// A user may not edit a group they belong to. Groups are compared by name.
		for (ApLoginGroupsEntity g : loggedInUserGroups) {
			if (g.getName().equals(existingGroup.get().getName())) {
				throw new ApLoginInvalidAttributeValueException("SELF_GROUP_MODIFY_NOT_ALLOWED");
			}
		}

		// Validation above has already rejected a null or empty description, so this sets the
		// trimmed value.
		existingGroup.get()
				.setDescription((modifiedGroup.getDescription() != null ? modifiedGroup.getDescription().trim() : null));
		/* Update the group profile attributes */
		if (modifiedGroup.getRole() != null && modifiedGroup.getRole().trim() != null
				&& !modifiedGroup.getRole().trim().isEmpty()) {

			// Roles are replaced as a whole only when a non-blank role list is sent. Otherwise the
			// existing roles are kept.
			existingGroup.get().setRoles(extractGroupInformation(modifiedGroup, isEdit));
		}
		// A blank display name keeps the current one.
		if (modifiedGroup.getDisplayName() != null && modifiedGroup.getDisplayName().trim() != null
				&& !modifiedGroup.getDisplayName().trim().isEmpty())
			existingGroup.get().setDisplayName(modifiedGroup.getDisplayName().trim());

		/* Save the existing group in DB repository */

		ApLoginGroupsEntity mergedEntity = getGroupRepository().save(existingGroup.get());

		// Writes the group's created and updated audit values onto each of its group-role links.
		updateGroupRoleEntity(mergedEntity);
		
		return getGroupObject(mergedEntity);

	}

	/**
	 * Does nothing for a null group or an empty role set. It makes one repository update per role.
	 */
	public void updateGroupRoleEntity(ApLoginGroupsEntity groupEntity) throws InvalidAttributeValueException {
		if (!ObjectUtils.isEmpty(groupEntity) && !ObjectUtils.isEmpty(groupEntity.getRoles())) {
			for (ApLoginRoleEntity role : groupEntity.getRoles()) {
				getGroupRepository().updateGroupRole(groupEntity.getCreatedBy(),
						ApLoginUtility.convertToTimestamp(groupEntity.getCreatedAt()), groupEntity.getUpdatedBy(),
						ApLoginUtility.convertToTimestamp(groupEntity.getUpdatedAt()), groupEntity.getId(),
						role.getId());
			}
		}
	}

	/**
	 * This method is used to delete group based on group id provided.
	 *
	 * @param id - group id
	 *
	 * @return the group profile
	 * @throws ApLoginInvalidAttributeValueException - exception for invalid group id
	 * @throws InvalidAttributeValueException         
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public final ApLoginGroups deleteGroup(long id)
			throws ApLoginInvalidAttributeValueException, InvalidAttributeValueException {
		ApLoginGroupsEntity group = checkLoggedInUserAction(id);

		/* Check for Default group */
		if (isGroupDefault(id)) {
			throw new InvalidAttributeValueException("DEFAULT_GROUP_CANNOT_BE_DELETED");
		}

		// Only groups with no active users can be deleted. Disabled users do not count toward this
		// and are reassigned instead.
		List<BigInteger> userIds = getUserRepository().getActiveUserIdsByGroupId(id);
		if (userIds == null || userIds.isEmpty()) {
			// Disabled users are moved off the group before it is deleted. Their ids are cached
			// under DELETE so an undo can move them back.
			processDisabledUsersForDeletedGroup(id);
			// The entity is cached before the delete so undoEditOrDeleteGroup can re-save it under
			// its old id.
			getGroupCache().put(id, group, Operation.DELETE);
			/* Delete the group from the repository */
			getGroupRepository().delete(group);
			
			// The post-processor is optional. It receives the deleted group's id and name.
			if (getRuleEnginePostProcessor() != null) {
				getRuleEnginePostProcessor().ruleProcessor(id,group.getName());
			}
			
		} else
			throw new InvalidAttributeValueException("GROUP_CANNOT_BE_DELETED_DUE_TO_USER_ASSIGNED");

		return getGroupObject(group);
	}

	/**
	 * Reassigns every disabled user of the group to the configured default group. Each user's
	 * whole group set is replaced. If no default group is set, or its id matches no group, those
	 * users are left with an empty group set. Nothing is cached when the group has no disabled
	 * users.
	 */
	private void processDisabledUsersForDeletedGroup(long id) {
		List<Long> disabledUserIds = new ArrayList<>();
		getUserRepository().getDisabledUserIdsByGroupId(id).forEach(userId -> {
			disabledUserIds.add(userId.longValue());
		});
		if (!ObjectUtils.isEmpty(disabledUserIds)) {
			ApLoginGroupsEntity defaultGroupEntity = getLDAPDefaultGroup();
			Set<ApLoginGroupsEntity> defaultGroups = defaultGroupEntity == null ? new HashSet<>()
					: new HashSet<>(List.of(defaultGroupEntity));
			List<ApLoginUserProfileEntity> disabledUserProfiles = getUserRepository().findAllById(disabledUserIds);
			if (!ObjectUtils.isEmpty(disabledUserProfiles)) {
				disabledUserProfiles.forEach(userProfile -> {
					userProfile.setGroups(defaultGroups);
				});
				getUserRepository().saveAll(disabledUserProfiles);
			}
			getAssignedDisableUsersCache().put(id, disabledUserIds, Operation.DELETE);
		}

	}

	/**
	 * Reverses processDisabledUsersForDeletedGroup. The users cached for this group and operation
	 * get a group set holding only the restored group. Only DELETE fills this cache, so an UPDATE
	 * undo finds nothing and changes no users. Ids that no longer match a user are skipped by
	 * findAllById.
	 */
	private void processDisabledUsersForUndoneGroup(Long undoneGroupId, ApLoginGroupsEntity savedGroupEntity,
			Operation operation) {
		List<Long> assignedUserIds = getAssignedDisableUsersCache().get(undoneGroupId, operation);
		if (!ObjectUtils.isEmpty(assignedUserIds)) {
			Set<ApLoginGroupsEntity> undoneGroups = new HashSet<>(List.of(savedGroupEntity));
			List<ApLoginUserProfileEntity> disabledUserProfiles = getUserRepository().findAllById(assignedUserIds);
			if (!disabledUserProfiles.isEmpty()) {
				disabledUserProfiles.forEach(userProfile -> {
					userProfile.setGroups(undoneGroups);
				});
				getUserRepository().saveAll(disabledUserProfiles);
			}
		}
	}

	/**
	 * This method is used to dis-able particular group based on group id provided.
	 *
	 * @param id - group id
	 *
	 * @return the group profile
	 * @throws ApLoginInvalidAttributeValueException - exception for invalid group id
	 * @throws InvalidAttributeValueException         
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public final ApLoginGroups disableGroup(long id)
			throws ApLoginInvalidAttributeValueException, InvalidAttributeValueException {
		ApLoginGroupsEntity group = checkLoggedInUserAction(id);
		/* Check for Default group */
		if (isGroupDefault(id)) {
			throw new InvalidAttributeValueException("DEFAULT_GROUP_CANNOT_BE_DISABLED");
		}

		group.setIsDisabled(true);
		getGroupRepository().save(group);

		return getGroupObject(group);

	}

	/**
	 * This method is used to get the group information details.
	 * 
	 * @param groupId - Long
	 *
	 * @return List of group information
	 * @throws ApLoginInvalidAttributeValueException - exception for invalid group
	 *                                                id
	 * @throws InvalidAttributeValueException         
	 */

	@Override
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public final List<ApLoginGroups> listGroups(Long groupId)
			throws ApLoginInvalidAttributeValueException, InvalidAttributeValueException, ApLoginEntityNotFoundException {
		if (groupId == null)
			throw new ApLoginEntityNotFoundException("GROUP_ID_NOT_FOUND");

		List<ApLoginGroupsEntity> groups = new ArrayList<>();
		List<ApLoginGroups> groupsObject = new ArrayList<>();
		/*
		 * A groupId of -1 or 0 fetches all groups information.
		 */
		if (groupId == -1L || groupId == 0L) {
			groups = getGroupRepository().getAllGroups();
		} else {
			ApLoginGroupsEntity grp = getGroupRepository().findGroupByGroupId(groupId);
			if (grp == null)
				throw new ApLoginEntityNotFoundException("GROUP_ID_NOT_FOUND");

			groups.add(grp);
		}
		// A null from the repository counts as not found. An empty list gives an empty result.
		if (groups == null) {
			throw new ApLoginEntityNotFoundException("GROUP_ID_NOT_FOUND");
		}

		Map<ApLoginGroupsEntity, Set<ApLoginRoleEntity>> visibleRoles = new HashMap<>();
		for (ApLoginGroupsEntity group : groups) {
			// Works on a copy, so removeIf does not change the entity's own role collection inside
			// this writable transaction.
			Set<ApLoginRoleEntity> userRole = new HashSet<>(group.getRoles());
			/* If role is disabled, it should not visible while listing */
			userRole.removeIf(role -> role.getIsDisabled());
			visibleRoles.put(group, userRole);
		}

		Iterator<ApLoginGroupsEntity> itr = groups.iterator();
		while (itr.hasNext()) {
			ApLoginGroupsEntity group = itr.next();
			ApLoginGroups groupObject = getGroupObject(group);
			// Replaces the full role set filled in by getGroupObject with the set that has
			// disabled roles removed.
			groupObject.setRoles(getRoleObject(visibleRoles.get(group)));
			groupsObject.add(groupObject);
		}

		return groupsObject;
	}

	/**
	 * Throws EntityNotFoundException for an unknown id. Throws an invalid-attribute error when the
	 * caller belongs to the group.
	 */
	private ApLoginGroupsEntity checkLoggedInUserAction(long id) throws ApLoginInvalidAttributeValueException {
		Set<ApLoginGroupsEntity> loggedInUserGroups = getLoggedInUserGroup();

		Optional<ApLoginGroupsEntity> group = getGroupRepository().findById(id);

		if (group != null && !group.isEmpty()) {

			for (ApLoginGroupsEntity g : loggedInUserGroups) {
				if (g.getName().equals(group.get().getName())) {
					throw new ApLoginInvalidAttributeValueException("DISABLE_DELETE_NOT_ALLOWED");
				}
			}
			return group.get();
		} else {
			throw new EntityNotFoundException("GROUP_ID_NOT_FOUND");
		}
	}

	/**
	 * The caller is found by username plus the deployment id and login source in the request
	 * token. The login source defaults to "db" and the deployment id to null. An unknown caller
	 * yields an empty set, so the self-group checks pass.
	 */
	private Set<ApLoginGroupsEntity> getLoggedInUserGroup() {
		/* Get Logged in user details like group information */
		String loggedInUsername = getCustomUserDetailsService().getLoggedInUserName();
		String deploymentId = getUtil().readExtensionPropertiesFromRequestToken("DEPLOYMENTID", null);

		String loginSource = getUtil().readExtensionPropertiesFromRequestToken("LOGINSOURCE", "db");

		ApLoginUserProfileEntity userProfile = getUserRepository().findByUsernameAndDeploymentIdAndLoginSource(loggedInUsername,
				deploymentId,loginSource);

		return userProfile == null ? Collections.emptySet() : userProfile.getGroups();
	}

	private boolean isGroupNameExist(String groupname) {
		ApLoginGroupsEntity group = getGroupRepository().findGroupByGroupName(groupname);
		return group != null;
	}

	private boolean isDisplayNameExist(String displayName) {
		ApLoginGroupsEntity group = getGroupRepository().findGroupByDisplayName(displayName);
		return group != null;
	}

	/**
	 * This method is used to get Group entity details from group object
	 *
	 * @param group - ApLoginGroups
	 *
	 * @return group entity information
	 * @throws ApLoginInvalidAttributeValueException - exception for invalid group
	 *                                                id
	 * @throws ApLoginAccessDeniedException          
	 */
	public final ApLoginGroupsEntity getGroupEntity(ApLoginGroups group)
			throws ApLoginInvalidAttributeValueException, ApLoginAccessDeniedException {

		ApLoginGroupsEntity apLoginGroupEntity = new ApLoginGroupsEntity();

		// Blank fields are left unset on the new entity.
		if (!StringUtils.isEmpty(group.getName())) {
			apLoginGroupEntity.setName(group.getName().trim()); // NOSONAR
		}
		if (!StringUtils.isEmpty(group.getDescription())) {
			apLoginGroupEntity.setDescription(group.getDescription().trim());
		}
		if (!StringUtils.isEmpty(group.getDisplayName())) {
			apLoginGroupEntity.setDisplayName(group.getDisplayName().trim());
		}
		apLoginGroupEntity.setRoles(extractGroupInformation(group, false));
		return apLoginGroupEntity;
	}

	/**
	 * This method is used to get group info object from entity object
	 *
	 * @param group - ApLoginGroups
	 *
	 * @return group info
	 * @throws ApLoginInvalidAttributeValueException - exception for invalid group
	 *                                                
	 * @throws InvalidAttributeValueException         
	 */
	public final ApLoginGroups getGroupObject(ApLoginGroupsEntity group)
			throws ApLoginInvalidAttributeValueException, InvalidAttributeValueException {

		ApLoginGroups apLoginGroupObject = new ApLoginGroups();

		apLoginGroupObject.setId(group.getId());
		apLoginGroupObject.setName(group.getName());
		if (!StringUtils.isEmpty(group.getDescription())) {
			apLoginGroupObject.setDescription(group.getDescription().trim());
		}
		apLoginGroupObject.setDisplayName(group.getDisplayName());
		apLoginGroupObject.setIsDisabled(group.getIsDisabled());
		apLoginGroupObject.setRoles(getRoleObject(group.getRoles()));
		apLoginGroupObject.setCreatedAt(ApLoginUtility.convertStringToDate(group.getCreatedAt()));
		apLoginGroupObject.setUpdatedAt(ApLoginUtility.convertStringToDate(group.getUpdatedAt()));
		apLoginGroupObject.setCreatedBy(group.getCreatedBy());
		apLoginGroupObject.setUpdatedBy(group.getUpdatedBy());

		return apLoginGroupObject;
	}

	/**
	 * This method is used to get role object information from Entity role object
	 *
	 * @param role - ApLoginRoleEntity
	 *
	 * @return role information
	 * @throws ApLoginInvalidAttributeValueException - exception for invalid group
	 *                                                id
	 * @throws InvalidAttributeValueException         
	 */
	public final Set<ApLoginRole> getRoleObject(Set<ApLoginRoleEntity> role)
			throws ApLoginInvalidAttributeValueException, InvalidAttributeValueException {

		Set<ApLoginRole> apLoginRoleObjects = new HashSet<>();
		Iterator<ApLoginRoleEntity> itr = role.iterator();
		while (itr.hasNext()) {
			ApLoginRoleEntity roleEntity = itr.next();
			ApLoginRole apLoginRoleObject = new ApLoginRole();

			apLoginRoleObject.setId(roleEntity.getId());
			// The entity's code becomes the object's name and its label the display name.
			// getRoleEntity maps them back the same way.
			apLoginRoleObject.setName(roleEntity.getCode());
			apLoginRoleObject.setDisplayName(roleEntity.getLabel());
			apLoginRoleObject.setPrivilege(roleEntity.getPrivilege());
			apLoginRoleObject.setIsDisabled(roleEntity.getIsDisabled());
			apLoginRoleObject.setPrivileges(getPrivilegesObject(roleEntity.getPrivileges()));
			apLoginRoleObject.setCreatedAt(ApLoginUtility.convertStringToDate(roleEntity.getCreatedAt()));
			apLoginRoleObject.setUpdatedAt(ApLoginUtility.convertStringToDate(roleEntity.getUpdatedAt()));
			apLoginRoleObject.setCreatedBy(roleEntity.getCreatedBy());
			apLoginRoleObject.setUpdatedBy(roleEntity.getUpdatedBy());

			apLoginRoleObjects.add(apLoginRoleObject);
		}

		return apLoginRoleObjects;
	}

	/**
	 * This method is used to get privileges object information from Entity
	 * privileges object
	 *
	 * @param role - ApLoginPrivilegesEntity
	 *
	 * @return privileges information
	 * @throws ApLoginInvalidAttributeValueException - exception for invalid group
	 *                                                id
	 * @throws InvalidAttributeValueException         
	 */
	public final Set<ApLoginPrivileges> getPrivilegesObject(Set<ApLoginPrivilegesEntity> role)
			throws ApLoginInvalidAttributeValueException, InvalidAttributeValueException {
		Set<ApLoginPrivileges> privilegesObjectList = new HashSet<>();
		Iterator<ApLoginPrivilegesEntity> itr = role.iterator();
		while (itr.hasNext()) {
			ApLoginPrivilegesEntity privilegeEntity = itr.next();
			ApLoginPrivileges privilegeObject = new ApLoginPrivileges();

			privilegeObject.setId(privilegeEntity.getId());
			privilegeObject.setName(privilegeEntity.getName());
			privilegeObject.setDisplayName(privilegeEntity.getDisplayName());
			privilegeObject.setDescription(privilegeEntity.getDescription());
			privilegeObject.setIsDisabled(privilegeEntity.getIsDisabled());
			privilegeObject.setCreatedBy(privilegeEntity.getCreatedBy());
			privilegeObject.setCreatedAt(ApLoginUtility.convertStringToDate(privilegeEntity.getCreatedAt()));
			privilegeObject.setUpdatedBy(privilegeEntity.getUpdatedBy());
			privilegeObject.setUpdatedAt(ApLoginUtility.convertStringToDate(privilegeEntity.getUpdatedAt()));

			privilegesObjectList.add(privilegeObject);
		}

		return privilegesObjectList;
	}

	/**
	 * This method is used to get Role entity information from Entity role object
	 *
	 * @param role - ApLoginRole
	 *
	 * @return role information
	 */
	public final Set<ApLoginRoleEntity> getRoleEntity(Set<ApLoginRole> role) {

		Set<ApLoginRoleEntity> apLoginRoleObjects = new HashSet<>();
		Iterator<ApLoginRole> itr = role.iterator();

		while (itr.hasNext()) {
			ApLoginRole roleObject = itr.next();
			ApLoginRoleEntity apLoginRoleObject = new ApLoginRoleEntity();
			// Only id, code, label and privilege are carried over. Privileges and audit fields are
			// left unset.
			apLoginRoleObject.setId(roleObject.getId());
			apLoginRoleObject.setCode(roleObject.getName());
			apLoginRoleObject.setLabel(roleObject.getDisplayName());
			apLoginRoleObject.setPrivilege(roleObject.getPrivilege());
			apLoginRoleObjects.add(apLoginRoleObject);
		}

		return apLoginRoleObjects;
	}

	/**
	 * This method is used to validate group details on create or update.
	 *
	 * @param group - ApLoginGroups
	 * @throws ApLoginInvalidAttributeValueException - exception for invalid group
	 *                                                id
	 */
	private void validateGroupOnCreateOrUpdate(ApLoginGroups group, long idOfexistingGroupToModify, boolean isCreate)
			throws ApLoginInvalidAttributeValueException {

		// On update, at least one of description, role or display name must be given.
		if (!isCreate && StringUtils.isEmpty(group.getDescription()) && StringUtils.isEmpty(group.getRole())
				&& StringUtils.isEmpty(group.getDisplayName())) {

			throw new ApLoginInvalidAttributeValueException("NO_FIELD_ENTERED");

		}

		validateGroupDescription(group, isCreate);

		validateGroupDisplayName(group, idOfexistingGroupToModify, isCreate);

	}

	/**
	 * This method is used to validate group role. on create and edit.
	 *
	 * @param group - ApLoginGroups
	 * @throws ApLoginInvalidAttributeValueException - exception for invalid group
	 *                                                id
	 */
	private void validateRole(ApLoginGroups group) throws ApLoginInvalidAttributeValueException {

		if (group.getRole() != null && !group.getRole().trim().isEmpty()) {
			return;
		} else {
			throw new ApLoginInvalidAttributeValueException("GROUP_CREATE_FAILED_PREFIX_MSG");
		}
	}

	/**
	 * The display name is required on create. On update it is optional but is checked whenever it
	 * is given. Length limits come from the group setting, then the global one, then 5 and 50. A
	 * setting that is not numeric makes Integer.parseInt throw.
	 */
	private void validateGroupDisplayName(ApLoginGroups group, long idOfexistingGroupToModify, boolean isCreate)
			throws ApLoginInvalidAttributeValueException {
		boolean isDisplayNameNull = false;
		if (group.getDisplayName() == null || group.getDisplayName().trim().isEmpty()) {
			isDisplayNameNull = true;
			if (isCreate)
				throw new ApLoginInvalidAttributeValueException("GROUP_DISPLAY_NAME_NOT_NULL");
		}

		if (!isDisplayNameNull) {
			String minLengthGroupDisplayName = ApLoginUtility.getSettingValueByKey("group.displayname.length.min",
					ApLoginUtility.getSettingValueByKey("global.displayname.length.min", "5"));
			String maxLengthGroupDisplayName = ApLoginUtility.getSettingValueByKey("group.displayname.length.max",
					ApLoginUtility.getSettingValueByKey("global.displayname.length.max", "50"));
			if (group.getDisplayName().trim().length() < Integer.parseInt(minLengthGroupDisplayName)) {
				throw new ApLoginInvalidAttributeValueException("GROUP_DISPLAY_NAME_MIN_LENGTH_MISSED",
						minLengthGroupDisplayName);
			}
			if (group.getDisplayName().trim().length() > Integer.parseInt(maxLengthGroupDisplayName)) {
				throw new ApLoginInvalidAttributeValueException("GROUP_DISPLAY_NAME_MAX_LENGTH_EXCEED",
						maxLengthGroupDisplayName);
			}
			// Rejects any of the characters < > " ' & / . \ but allows spaces. The length checks
			// above use the trimmed value, while this one uses the raw value.
			if (!ApLoginUtility.isValid(group.getDisplayName(), "^[^<>\\\"'&\\/.\\\\]+$")) {
				throw new ApLoginInvalidAttributeValueException("DISPLAY_NAME_INVALID_PATTERN");
			}
			if (isCreate && isDisplayNameExist(group.getDisplayName().trim())) {
				throw new EntityExistsException("DISPLAY_NAME_EXIST");
			}
			if (!isCreate && getGroupRepository()
					.findGroupByDisplayNameAndId(group.getDisplayName().trim(), idOfexistingGroupToModify) != null)
				throw new EntityExistsException("DISPLAY_NAME_EXIST");

		}
	}

	/**
	 * A description is required on both create and update. Length limits default to 5 and 100
	 * through the group setting, then the global one. The empty-description error reports both
	 * limits.
	 */
	private void validateGroupDescription(ApLoginGroups group, boolean isCreate)
			throws ApLoginInvalidAttributeValueException {
		String minLengthGroupDescription = ApLoginUtility.getSettingValueByKey("group.description.length.min",
				ApLoginUtility.getSettingValueByKey("global.description.length.min", "5"));
		String maxLengthGroupDescription = ApLoginUtility.getSettingValueByKey("group.description.length.max",
				ApLoginUtility.getSettingValueByKey("global.description.length.max", "100"));

		if (!StringUtils.isEmpty(group.getDescription())) {
			if (group.getDescription().trim().length() < Integer.parseInt(minLengthGroupDescription)) {
				throw new ApLoginInvalidAttributeValueException("GROUP_DESCRIPTION_MIN_LENGTH_MISSED",
						minLengthGroupDescription);
			}
			if (group.getDescription().trim().length() > Integer.parseInt(maxLengthGroupDescription)) {
				throw new ApLoginInvalidAttributeValueException("GROUP_DESCRIPTION_MAX_LENGTH_EXCEED",
						maxLengthGroupDescription);

			}
		} else {
			throw new ApLoginInvalidAttributeValueException("GROUP_DESCRIPTION_IS_EMPTY", minLengthGroupDescription,
					maxLengthGroupDescription);
		}

	}

	/**
	 * This method is used to validate group name
	 *
	 * @param group - ApLoginGroups
	 * @throws ApLoginInvalidAttributeValueException - exception for invalid group
	 *                                                id
	 */
	private void validateGroupName(ApLoginGroups group) throws ApLoginInvalidAttributeValueException {

		if (group == null) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("{}: Group profile is null", "GROUP_CREATE_FAILED");
			}
			throw new EntityNotFoundException("GROUP_CREATE_FAILED");
		}

		// Name length limits default to 4 and 20 through the group setting, then the global one.
		String minLengthGroupName = ApLoginUtility.getSettingValueByKey("group.name.length.min",
				ApLoginUtility.getSettingValueByKey("global.name.length.min", "4"));
		String maxLengthGroupName = ApLoginUtility.getSettingValueByKey("group.name.length.max",
				ApLoginUtility.getSettingValueByKey("global.name.length.max", "20"));

		if (group.getName() == null || group.getName().trim().isEmpty()) {
			throw new ApLoginInvalidAttributeValueException("GROUP_NAME_NULL");
		} else if (group.getName().trim().length() < Integer.parseInt(minLengthGroupName))
			throw new ApLoginInvalidAttributeValueException("GROUP_NAME_MIN_LENGTH_MISSED", minLengthGroupName);
		else if (group.getName().trim().length() > Integer.parseInt(maxLengthGroupName))
			throw new ApLoginInvalidAttributeValueException("GROUP_NAME_MAX_LENGTH_EXCEED", maxLengthGroupName);
		else if (!ApLoginUtility.isValid(group.getName().trim(), "^[^\\s<>\\\"'&\\/.\\\\]+$"))
			throw new ApLoginInvalidAttributeValueException("GROUP_NAME_INVALID");
		else if (isGroupNameExist(group.getName().trim())) {
			// Name uniqueness is checked only here, and this runs only on create.
			throw new EntityExistsException("GROUP_NAME_EXIST");
		}
	}

	/**
	 * This method is used to get group repository information
	 *
	 * @return group repository
	 */
	public IApLoginGroupsRepository getGroupRepository() {
		return groupRepository;
	}

	/**
	 * This method is used to set group repository
	 *
	 * @param groupRepository - IApLoginGroupsRepository
	 */
	@Autowired
	public void setGroupRepository(IApLoginGroupsRepository groupRepository) {
		this.groupRepository = groupRepository;
	}

	/**
	 * This method is used to get role service information
	 *
	 * @return role service
	 */
	public IApLoginRoleService getRoleService() {
		return roleService;
	}

	/**
	 * This method is used to set role service
	 *
	 * @param roleService - IApLoginRoleService
	 */
	@Autowired
	public void setRoleService(IApLoginRoleService roleService) {
		this.roleService = roleService;
	}

	/**
	 * This method is used to get user details
	 *
	 * @return user details
	 */
	public IApLoginCustomUserDetailsService getCustomUserDetailsService() {
		return customUserDetailsService;
	}

	/**
	 * This method is used to set user details
	 *
	 * @param customUserDetailsService - IApLoginCustomUserDetailsService
	 */
	@Autowired
	public void setCustomUserDetailsService(IApLoginCustomUserDetailsService customUserDetailsService) {
		this.customUserDetailsService = customUserDetailsService;
	}

	/**
	 * This method is used to get user repository
	 *
	 * @return user repository
	 */

	public IApLoginUserProfileRepository getUserRepository() {
		return userRepository;
	}

	/**
	 * This method is used to set user repository
	 *
	 * @param userRepository - IApLoginUserProfileRepository
	 */
	@Autowired
	public void setUserRepository(IApLoginUserProfileRepository userRepository) {
		this.userRepository = userRepository;
	}

	/**
	 * This method is used to set login utility
	 *
	 * @param util - ApLoginUtility
	 */
	@Autowired
	public void setUtil(ApLoginUtility util) {
		this.util = util;
	}

	/**
	 * This method is used to get login utility
	 *
	 * @return utility
	 */
	public ApLoginUtility getUtil() {
		return util;
	}

	public ApLRUCache<ApLoginGroupsEntity> getGroupCache() {
		// Created on first use. Entries are keyed by group id together with an Operation, so
		// CREATE, UPDATE and DELETE snapshots of the same group are held apart. The cache lives in
		// this service instance, and all callers of the bean share it.
		return groupCache = groupCache == null ? new ApLRUCache<ApLoginGroupsEntity>() : groupCache;
	}

	public ApLRUCache<List> getAssignedDisableUsersCache() {
		return assignedDisableUsersCache = assignedDisableUsersCache == null ? new ApLRUCache<List>()
				: assignedDisableUsersCache;
	}

	@Override
	public ApLoginGroups undoEditOrDeleteGroup(@NotEmpty long groupId, Operation operation)
			throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
		// Returns null when nothing is cached for this id and operation. The cached entry is
		// removed after a successful restore, so each change can be undone only once.
		ApLoginGroupsEntity groupEntity = getGroupCache().get(groupId, operation);
		if (groupEntity == null) {
			return null;
		}

		// Non-FULL_ACCESS users cannot undo changes to a default group.
		checkForDefaultGroup(groupId);

		ApLoginGroupsEntity savedGroupEntity = getGroupRepository().save(groupEntity);
		processDisabledUsersForUndoneGroup(groupId, savedGroupEntity, operation);
		getGroupCache().remove(groupId, operation);
		return getGroupObject(groupEntity);
	}

	@Override
	public ApLoginGroups undoCreateGroup(long groupId)
			throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
		// Returns null when no CREATE entry exists for the id. Otherwise the created group is
		// deleted again.
		ApLoginGroupsEntity createdEntity = getGroupCache().get(groupId, Operation.CREATE);
		if (createdEntity == null) {
			return null;
		}
		getGroupRepository().delete(createdEntity);
		getGroupCache().remove(groupId, Operation.CREATE);
		return getGroupObject(createdEntity);
	}

	@Override
	public List<Long> getGroupIdsByRoleId(Long roleId) {
		// The repository returns BigInteger ids, which are narrowed to Long here.
		List<BigInteger> groupIds = getGroupRepository().getGroupIdsByRoleId(roleId);
		List<Long> linkedGroupIds = new ArrayList<>();
		for (BigInteger i : groupIds) {
			linkedGroupIds.add(i.longValue());
		}
		return linkedGroupIds;
	}

	@Override
	public boolean setGroupAsDefault(long groupId){
		// Stores the group id as text under "ldap.user.default.group.id". Only the previous
		// setting is kept for undo, and it lives in this single bean instance, so a second call
		// replaces the undo point.
		Optional<ApLoginGroupsEntity> optionalGroupEntity = getGroupRepository().findById(groupId);
		ApLoginSettings apLoginSetting;
		if (optionalGroupEntity.isEmpty())
			throw new EntityNotFoundException("GROUP_ID_NOT_FOUND");

		apLoginSetting = loginSettingsService.getLoginSettingByKey("ldap.user.default.group.id");

		checkForDefaultGroup(groupId);

		try {
			if (apLoginSetting == null) {
				// No setting existed before, so lastDefaultGroup becomes null and
				// setGroupAsDefaultUndo will return false.
				lastDefaultGroup = apLoginSetting;
				apLoginSetting = new ApLoginSettings();
				apLoginSetting.setKey("ldap.user.default.group.id");
				apLoginSetting.setCreatedBy(getCustomUserDetailsService().getLoggedInUserName());
				apLoginSetting.setCreatedAt(new Date());
			} else {
				// The copy is taken before the setters below change the loaded setting, so it
				// keeps the old value.
				lastDefaultGroup = copyDefaultGroupSetting(apLoginSetting);
				apLoginSetting.setUpdatedBy(getCustomUserDetailsService().getLoggedInUserName());
				apLoginSetting.setUpdatedAt(new Date());
			}
			apLoginSetting.setValue(String.valueOf(groupId));
			loginSettingsService.getSettingsRepository().save(apLoginSetting);
			return true;
		} catch (InvalidAttributeValueException e) {
			LOGGER.error("Error while setting Group as Default {}", e.getMessage());
			return false;
		}
	}

	private ApLoginSettings copyDefaultGroupSetting(ApLoginSettings apLoginSetting)
			throws InvalidAttributeValueException {
		ApLoginSettings loginSetting = new ApLoginSettings();
		loginSetting.setValue(apLoginSetting.getValue());
		loginSetting.setId(apLoginSetting.getId());
		loginSetting.setCreatedBy(apLoginSetting.getCreatedBy());
		loginSetting.setUpdatedBy(apLoginSetting.getUpdatedBy());
		loginSetting.setCreatedAt(ApLoginUtility.convertStringToDate(apLoginSetting.getCreatedAt()));
		loginSetting.setUpdatedAt(ApLoginUtility.convertStringToDate(apLoginSetting.getUpdatedAt()));
		return loginSetting;
	}

	@Override
	public boolean setGroupAsDefaultUndo() {
		// Returns false when there is nothing to restore. lastDefaultGroup is not cleared, so
		// calling this again writes the same earlier value again.
		if (lastDefaultGroup == null) {
			return false;
		}
		ApLoginSettings apLoginSetting = loginSettingsService.getLoginSettingByKey("ldap.user.default.group.id");
		if (apLoginSetting == null) {
			// The setting has disappeared since, so the saved copy is written back, together with
			// its old id.
			apLoginSetting = lastDefaultGroup;
		} else {
			apLoginSetting.setValue(lastDefaultGroup.getValue());
		}
		loginSettingsService.getSettingsRepository().save(apLoginSetting);
		return true;
	}

	@Override
	public boolean isGroupDefault(long groupId) {
		String defaultGroupId = loginSettingsService.getSettingsByKey("ldap.user.default.group.id");
		// The setting is stored as text. A value that is not numeric makes Long.valueOf throw a
		// NumberFormatException. An unset value means no group is the default.
		return defaultGroupId != null && groupId == Long.valueOf(defaultGroupId).longValue();
	}

	@Override
	public ApLoginGroupsEntity getLDAPDefaultGroup() {
		String defaultGroupId = loginSettingsService.getSettingsByKey("ldap.user.default.group.id");
		ApLoginGroupsEntity defaultGroup = null;
		if (defaultGroupId != null) {
			// Returns null when the setting is unset or names a group that does not exist.
			defaultGroup = getGroupRepository().findGroupByGroupId(Long.valueOf(defaultGroupId));
		}
		return defaultGroup;

	}

	/**
	 * This method is used to get group information details.
	 *
	 * @return List of group information
	 * @throws ApLoginEntityNotFoundException - Exception if no groups are found.
	 */

	@Override
	public final List<ApLoginGroupsEntity> getGroups() throws ApLoginEntityNotFoundException {
		// A null list from the repository raises not found. An empty list is returned as is.
		List<ApLoginGroupsEntity> groups = new ArrayList<>();
		groups = getGroupRepository().getAllGroups();
		if (groups == null) {
			throw new ApLoginEntityNotFoundException("GROUP_ID_NOT_FOUND");
		}

		return groups;
	}

	/**
	 * This method is used to get group information details.
	 *
	 * @return List of group information
	 * @throws ApLoginEntityNotFoundException - Exception if no groups are found.
	 */

	@Override
	public final List<ApLoginGroupsEntity> getGroupsWithSuperAdmin() throws ApLoginEntityNotFoundException{
		List<ApLoginGroupsEntity> groups = new ArrayList<>();
		groups = getGroupRepository().getAllGroupsWithSuperAdmin();
		if (groups == null) {
			throw new ApLoginEntityNotFoundException("GROUP_ID_NOT_FOUND");
		}

		return groups;

	}

	/**
	 * This method is used to get email, sms Contact details.
	 *
	 * @return contact details
	 */
	@Override
	public Map<String, List<Object>> getUsersContactDetailsByGroupIds(List<Long> ids) {
		// Both "EMAIL" and "SMS" keys are always present, with empty lists when no users match.
		// Blank contacts are skipped, and duplicates are kept.
		List<Object> emailContactList = new ArrayList<>();
		List<Object> smsContactList = new ArrayList<>();
		Map<String, List<Object>> map = new HashMap<>();
		List<BigInteger> userIds = getUserRepository().getUserIdsByGroupIds(ids);
		List<Long> newUserIds = new ArrayList<>();
		if(userIds != null && !userIds.isEmpty()) {
			userIds.forEach(userId -> {
				newUserIds.add(userId.longValue());
			});
			List<ApLoginUserProfileEntity> userList = getUserRepository().findUsersInIds(newUserIds);
			userList.forEach(userProfile -> {
				if (!StringUtils.isEmpty(userProfile.getEmail())) {
					emailContactList.add(userProfile.getEmail());
				}
				if (!StringUtils.isEmpty(userProfile.getPhone())) {
					smsContactList.add(userProfile.getPhone());
				}
			});
		}
		map.put("EMAIL", emailContactList);
		map.put("SMS", smsContactList);
		return map;

	}

	public boolean isRoleExistInDefaultGroup(Long roleId) {
		ApLoginGroupsEntity defaultGroup = getLDAPDefaultGroup();
		if (defaultGroup != null) {
			for (ApLoginRoleEntity role : defaultGroup.getRoles()) {
				// Objects.equals also handles a null roleId or role id.
				if (Objects.equals(role.getId(), roleId)) {
					return true;
				}
			}
		}
		return false;
	}
	private void checkForDefaultGroup(Long groupId) {
		String loggedInUserName = getCustomUserDetailsService().getLoggedInUserName();
		boolean isLoggedInUserSuperAdmin = getCustomUserDetailsService().userHasAuthority("FULL_ACCESS",
				loggedInUserName);
		// Only FULL_ACCESS users may act on groups in DEFAULT_GROUP_ID_LIST. Everyone else gets
		// Spring's AccessDeniedException.
		if (!isLoggedInUserSuperAdmin && ApLoginUserConstants.DEFAULT_GROUP_ID_LIST.contains(groupId)) {
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}
	}


}
