package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.cache.ApLRUCache;
import com.galrivio.ap.cache.Operation;
import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginPrivilegesEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginRoleEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginRoleRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginRole;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.components.loginmodule.settings.security.IApLoginCustomUserDetailsService;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.management.InvalidAttributeValueException;
import javax.persistence.EntityExistsException;
import javax.persistence.EntityNotFoundException;
import javax.validation.constraints.NotEmpty;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;

/**
 * Service class holding service methods related to role objects
 *
 */

@Service
@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
public class ApLoginRoleService implements IApLoginRoleService {    

    private static final Logger LOGGER = LoggerFactory.getLogger(ApLoginRoleService.class);    
    
    /** The role repository. */
    private IApLoginRoleRepository  roleRepository;
    
    /** The user repository. */
    private IApLoginUserProfileRepository  userRepository;
        
    /** The privilege service */
    private IApLoginPrivilegeService privilegeService;

    /** The custom user details service */
    private IApLoginCustomUserDetailsService customUserDetailsService;
    
    private ApLoginGroupService groupService;
    
    private ApLRUCache<ApLoginRoleEntity> roleLRUCache;
    
    private ApLRUCache<List> assignedGroupIdsCache;

    @Override
    public final ApLoginRoleEntity findById(final Long id) {
        // An unknown id makes Optional.get throw NoSuchElementException, not
        // EntityNotFoundException.
        return getRoleRepository().findById(id).get();
    }

    @Override
    public final ApLoginRoleEntity findByCode(final String code) {
        return getRoleRepository().findByCode(code);
    }

	public ApLoginGroupService getGroupService() {
		return groupService;
	}

    @Autowired
    @Lazy
	public void setGroupService(ApLoginGroupService groupService) {
		this.groupService = groupService;
	}

    /**
     * Create new Role based on given role object and save it into database.
     *
     * @param role = Role object.
     * @return ApLoginRole = Role object
     * @throws InvalidAttributeValueException
     * @throws ApLoginInvalidAttributeValueException 
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false)
    public final ApLoginRole createNewRole(final ApLoginRole role) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
        // Stripping runs before validation, so length limits, patterns and uniqueness checks all
        // see the stripped name and display name. A null role fails here with
        // EntityNotFoundException.
        stripAttributeValuesToEmpty(role);
        validateRoleProperties(role, true);
        ApLoginRoleEntity savedRoleEntity = saveRole(role);        
        // The entity is cached only after saving, because it needs the generated id. This CREATE
        // entry is what undoCreateRole looks up, and it removes the entry again.
        getRoleLRUCache().put(savedRoleEntity.getId(), savedRoleEntity, Operation.CREATE);
        return getRoleResponseObject(savedRoleEntity);
    }

    private ApLoginRoleEntity saveRole(final ApLoginRole role) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
        // getRoleEntity also runs extractPrivilegesFromRole, so privilege errors surface here,
        // only after the name and display name checks have passed.
        ApLoginRoleEntity savedRoleEntity = getRoleRepository().save(getRoleEntity(role));        
        
        if (Objects.isNull(savedRoleEntity)) {
            throw new InvalidAttributeValueException("ROLE_FAILED_CREATE");
        }
        return savedRoleEntity;
    }
    
    private void stripAttributeValuesToEmpty (final ApLoginRole role) {
        if (Objects.isNull(role)) {
            //logging error
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("{} : role object is null", "ROLE_FAILED_CREATE");
            }   
            throw new EntityNotFoundException("ROLE_FAILED_CREATE");
        }
        role.setName(StringUtils.stripToEmpty(role.getName()));
        role.setDisplayName(StringUtils.stripToEmpty(role.getDisplayName()));
    }

    /**
     * It will extract privileges from the role request body and return privilege objects.
     *
     * @param role  = role object.
     * @param edit = edit mode flag.
     * @return Set of ApLoginPrivileges
     * @throws InvalidAttributeValueException
     * @throws AccessDeniedException 
     * @throws ApLoginInvalidAttributeValueException 
     */
    @Override
    public final Set<ApLoginPrivileges> extractPrivilegesFromRole(final ApLoginRole role, boolean edit) throws InvalidAttributeValueException,ApLoginInvalidAttributeValueException {
        Set<ApLoginPrivileges> privileges = new HashSet<>();
       
        // A missing, empty or whitespace-only privilege list is rejected before parsing.
        if (Objects.isNull(role) || Objects.isNull(role.getPrivilege()) || role.getPrivilege().trim().isEmpty()) {
            // checking privilege is null or empty
            throw new InvalidAttributeValueException("ROLE_FAILED_CREATE_NO_PRIVILEGES");
        }

        
        String privilege = role.getPrivilege();
        // Names are split on commas, and whitespace around each comma is dropped; "A , B,A"
        // becomes the set {A, B}. A name repeated in the request counts once.
        Set<String> privilegeArray = Stream.of(privilege.split("\\s*,\\s*")).collect(Collectors.toSet());
        
        // This must run before the READ_PARAMETERS additions and the validation loop, so that the
        // implied LIST_* names are looked up and checked like requested ones. For example,
        // {CREATE_ROLE} becomes {CREATE_ROLE, LIST_ROLE}.
        addListPrivilage(privilegeArray);
        
        // MODIFY_PARAMETERS implies READ_PARAMETERS. A role that may modify parameters always gets
        // read access too.
        if(privilegeArray.contains("MODIFY_PARAMETERS") && !privilegeArray.contains("READ_PARAMETERS")) {
        	privilegeArray.add("READ_PARAMETERS");        	
        }
        // BRIDGE_ACCESS also implies READ_PARAMETERS.
        if(privilegeArray.contains("BRIDGE_ACCESS") && !privilegeArray.contains("READ_PARAMETERS")) {
        	privilegeArray.add("READ_PARAMETERS");        	
        }
        
        for (String privilegeName : privilegeArray) {
            // Each name must start with uppercase letters, an underscore and more uppercase
            // letters before any lookup. READ_PARAMETERS passes, read_parameters does not.
            if (!ApLoginUtility.isValid(privilegeName, "^([A-Z])+_([A-Z])+")) { // pattern match privilege name
            	
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("PRIVILEGE_FAILED_CREATE : INVALID_PRIVILEGE_NAME");
                }
                throw new InvalidAttributeValueException("INVALID_PRIVILEGE_NAME");
            }
            
            // A null result means the name cannot be assigned through this call. The second lookup
            // below only decides which error key and argument are reported.
            ApLoginPrivileges privilegeObj = getPrivilegeService().getPrivilegeByName(privilegeName.trim());
            if (Objects.isNull(privilegeObj)) {
            	if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("ROLE_FAILED_CREATE: INVALID_PRIVILEGE_SPECIFIED_PREFIX");
                }
            	// If a privilege entity with this name exists, the error carries its display name
            	// under the second key. Otherwise it carries the name as requested.
            	ApLoginPrivilegesEntity privilegeEntity = getPrivilegeService().findByName(privilegeName);
            	privilegeName = privilegeEntity == null ?  privilegeName : privilegeEntity.getDisplayName();
            	 if (privilegeEntity == null) {
            		 throw new ApLoginInvalidAttributeValueException("INVALID_PRIVILEGE_SPECIFIED_PREFIX", privilegeName);		 
            	 	}
            	 throw new ApLoginInvalidAttributeValueException("INVALID_PRIVILEGE_SPECIFIED_PREFIX_WHILE_LDAP_AUTH", privilegeEntity.getDisplayName());
                    
            }
            // FULL_ACCESS can never be granted through a role request. The whole request fails,
            // and no partial set is returned, because the set is only returned after every name
            // passes.
            if (privilegeObj.getName().trim().equals("FULL_ACCESS")) {
                throw new AccessDeniedException("PRIVILEGE_NOT_ASSIGNABLE");
            }
            privileges.add(privilegeObj);
        }
        return privileges;
    }

	private void addListPrivilage(Set<String> privilegeArray) {
		Set<String> roles = Set.of("CREATE_ROLE", "MODIFY_ROLE", "DELETE_ROLE");
        Set<String> users = Set.of("CREATE_USER", "MODIFY_USER", "DELETE_USER");
        Set<String> groups = Set.of("CREATE_GROUP", "MODIFY_GROUP", "DELETE_GROUP");
        
        if(roles.stream().anyMatch(privilegeArray::contains)) {
        	privilegeArray.add("LIST_ROLE");
        }
        if(users.stream().anyMatch(privilegeArray::contains)) {
        	privilegeArray.add("LIST_USER");
        }
        if(groups.stream().anyMatch(privilegeArray::contains)) {
        	privilegeArray.add("LIST_GROUP");
        }
	}

    /**
     * It will disable role based on role id.
     *
     * @param  roleId = role id.
     * @throws InvalidAttributeValueException
     * @throws AccessDeniedException 
     */
    @Override
    public final ApLoginRole disableRoleById(final Long roleId) throws InvalidAttributeValueException {    	
    	// The caller's groups are loaded before the role, so the self-role check below compares
    	// against the current user's assignments.
    	Set<ApLoginGroupsEntity> loggedInUserGroups = getLoggedInUserGroup();    	  
    	Optional<ApLoginRoleEntity> role = getRoleRepository().findById(roleId);
    	Set<ApLoginRoleEntity> roles = new HashSet<>(); // Set to store Role
    	// The checks run in this order: full-access roles, roles already disabled, then roles
    	// assigned to the caller. Only after all three pass is the flag set and saved.
    	if (!Objects.isNull(role) && role.isPresent()) { 
    		roles.add(role.get());
    		// A role carrying full access can never be disabled or deleted through this service,
    		// whoever the caller is.
    		if(this.getCustomUserDetailsService().isRoleHasFullAccess(roles)){
                throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
            }     		
    		/*
    		 * Checking the given role is disable or not
    		 */
    		if (role.get().getIsDisabled()) { 
    			throw new EntityExistsException("ROLE_ALREADY_DISABLED");
    		}
    		/*
    		 * Checking the given role with loggedin user's assigned role
    		 */
    		if (checkLoggedInUserRole(loggedInUserGroups, role.get())) { 
    			throw new InvalidAttributeValueException("ROLE_DISABLE_NOT_ALLOWED");
    		}
    		// Disable role
    		role.get().setIsDisabled(true); 
    		// Save role
    		getRoleRepository().save(role.get()); 
    		return getRoleResponseObject(role.get());
    	}
    	else {
    		throw new EntityNotFoundException("ROLE_NOT_FOUND");
    	}
    }


    /**
     * edit role object based on the given values.
     *
     * @param role = Role object.
     * @param roleId = id of role entity.
     * @return ApLoginRole = Role object
     * @throws InvalidAttributeValueException
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false)
    public final ApLoginRole editRoleById(final ApLoginRole role, final long roleId) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {    	
    	
    	Optional<ApLoginRoleEntity> existingRole = getRoleRepository().findById(roleId);
    	// An unknown id still goes through editRole with a null entity. editRole first checks the
    	// request values, then throws ROLE_NOT_FOUND, so save is not reached.
    	if(Objects.isNull(existingRole) || existingRole.isEmpty()) {
    		ApLoginRoleEntity modifiedRoleEntity = getRoleRepository().save(editRole(null, role));    		    		
    		return getRoleResponseObject(modifiedRoleEntity);
    	} else {
    		 // The default-role check comes first, so protected roles are refused before any
    		 // snapshot is cached.
    		 checkForDefaultRole(roleId);
    		// The pre-edit state is copied before editRole changes the loaded entity. Privileges
    		// go into a fresh set, so the snapshot keeps the old set when editRole replaces it.
    		ApLoginRoleEntity cachedEntity = new ApLoginRoleEntity(existingRole.get());    		
    		Set<ApLoginPrivilegesEntity> privileges = new HashSet<>();    		
    		privileges.addAll(existingRole.get().getPrivileges());
    		cachedEntity.setPrivileges(privileges);
    		cachedEntity.setCreatedAt(ApLoginUtility.convertStringToDate(existingRole.get().getCreatedAt()));
    		cachedEntity.setUpdatedAt(ApLoginUtility.convertStringToDate(existingRole.get().getUpdatedAt()));
            ApLoginRoleEntity modifiedRoleEntity = getRoleRepository().save(editRole(existingRole.get(), role));
            // The snapshot is cached under UPDATE once the edit has been applied. undoEditRole saves
            // this snapshot back to restore the role.
            getRoleLRUCache().put(Long.valueOf(roleId), cachedEntity, Operation.UPDATE);    		
    		return getRoleResponseObject(modifiedRoleEntity);
    	}   
    }
    
    /**
     * editRole.
     * It will edit role object from edit role request body.
     *
     * @param existingRole = Role entity which need to modified.
     * @param changedRoleValues  = edit role object.
     * @return the modified role entity
     * @throws InvalidAttributeValueException
     * @throws AccessDeniedException 
     * @throws ApLoginInvalidAttributeValueException 
     */
    private final ApLoginRoleEntity editRole(final ApLoginRoleEntity existingRole, final ApLoginRole changedRoleValues) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {       
       
       if(Objects.isNull(changedRoleValues)) {            
           throw new InvalidAttributeValueException("ROLE_EDIT_FAIL");
       }
       
       if (Objects.isNull(changedRoleValues.getDisplayName()) || changedRoleValues.getDisplayName().trim().isEmpty()) {
    	   throw new ApLoginInvalidAttributeValueException("ROLE_EDIT_FAILURE" , "displayname");                  
        }
       
       if (Objects.isNull(changedRoleValues.getPrivilege()) || changedRoleValues.getPrivilege().trim().isEmpty()) {

           throw new ApLoginInvalidAttributeValueException("ROLE_EDIT_FAILURE" , "privilege");                  
       }
       
       if(Objects.nonNull(existingRole)) { // check role entity exist or not
           // Self-modification is refused when any group of the current user holds a role with the
           // same code.
           if(checkLoggedInUserRole(getLoggedInUserGroup(), existingRole)){ // users may not modify a role assigned to themselves
               throw new InvalidAttributeValueException("SELF_ROLE_MODIFY_NOT_ALLOWED");                  
           }
               
           if (!Objects.isNull(changedRoleValues.getPrivilege()) && !changedRoleValues.getPrivilege().trim().isEmpty()) {
               // The privilege set is replaced as a whole, not merged. It goes through the same
               // parsing, implied privileges and FULL_ACCESS rule as on create.
               existingRole.setPrivileges(getPrivilegeEntity(extractPrivilegesFromRole(changedRoleValues, false)));
           }
           // The label is only revalidated and reassigned when it differs ignoring case. Changing
           // only the case, such as "Admin" to "admin", keeps the stored label unchanged.
           if(!Objects.isNull(changedRoleValues.getDisplayName()) && !(existingRole.getLabel().trim()).equalsIgnoreCase(changedRoleValues.getDisplayName().trim())) { // validate role label here and assign
               // isCreate is false here, so an empty display name is not rejected in this method.
               // It was already rejected above.
               validateRoleDisplayName(changedRoleValues, false);
               existingRole.setLabel(changedRoleValues.getDisplayName().trim());
           }
       }else {// this role entity is null hence return exception
           throw new EntityNotFoundException("ROLE_NOT_FOUND");   
       }
       return existingRole;
       
    }
    
    /**
     * role will be deleted based on given role id
     *
     * @param roleId = id of the role which needs to be deleted.
     * @return the deleted role
     * @throws InvalidAttributeValueException
     */
    @Override
    public final ApLoginRole deleteRole(final long roleId) throws InvalidAttributeValueException { 
    	Set<ApLoginGroupsEntity> loggedInUserGroups = getLoggedInUserGroup(); // get loggedIn user group
    	Set<ApLoginRoleEntity> roles = new HashSet<>(); // Set to store Role
        Optional<ApLoginRoleEntity> role = getRoleRepository().findById(roleId);
        if (!Objects.isNull(role) && !role.isEmpty()) {
        	roles.add(role.get()); // Added role to list
        	if(this.getCustomUserDetailsService().isRoleHasFullAccess(roles)){
                throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
            } 
            if(checkLoggedInUserRole(loggedInUserGroups, role.get())){ // check role entity with loggedIn user's
                throw new InvalidAttributeValueException("ROLE_DELETE_NOT_ALLOWED");
            }             
            // The group ids are captured while the role is still linked to its groups.
            // undoDeleteRole uses them to re-attach the restored role.
            List<Long> assignedTogroupIds = this.getGroupService().getGroupIdsByRoleId(roleId);         
            boolean isRoleExistInDefaultGroup = this.getGroupService().isRoleExistInDefaultGroup(roleId);
            // A role used by a default group cannot be deleted. The check comes before anything is
            // cached.
            if(isRoleExistInDefaultGroup) {
            	 throw new InvalidAttributeValueException("DEFAULT_GROUP_ROLE_DELETE_FAILD");
            }
            // Both the group ids and the role are cached under DELETE before the repository
            // delete. Both entries are keyed by the role id that undoDeleteRole reads.
            getAssignedGroupsLRUCache().put(Long.valueOf(roleId), assignedTogroupIds, Operation.DELETE);
            getRoleLRUCache().put(Long.valueOf(roleId), role.get(), Operation.DELETE);
            getRoleRepository().delete(role.get());            
            return getRoleResponseObject(role.get());
        } else {//role object is null in database
        	throw new EntityNotFoundException("ROLE_NOT_FOUND");
        }
    }
    
    /**
     * get list of roles.
     *
     * @return ApLoginRole List
     * @throws InvalidAttributeValueException
     */
    @Override
    public final List<ApLoginRole> getAllRoles() throws InvalidAttributeValueException {
    	List<ApLoginRoleEntity> roles = getRoleRepository().findAll();        
        List<ApLoginRole> listRolesObject = new ArrayList<>();
        Iterator<ApLoginRoleEntity> itr  = roles.iterator();
        while(itr.hasNext()){
        	listRolesObject.add(getRoleResponseObject(itr.next()));
        }
        return listRolesObject;
    }
    
    /**
     * get role by id.
     *
     * @return ApLoginRole
     * @throws InvalidAttributeValueException
     */
    @Override
    public final ApLoginRole getRoleById(final Long roleId) throws InvalidAttributeValueException {
        Optional<ApLoginRoleEntity> role = getRoleRepository().findById(roleId);
        if(!Objects.isNull(role) && role.isPresent()){
        	return getRoleResponseObject(role.get());
        }
        else {
        	throw new EntityNotFoundException("ROLE_NOT_FOUND");
        }        
    }

    /**
     * isRoleCodeExist.
     * It will check the role name is available in database or not
     *
     * @param roleCode  = role code.
     * @return boolean
     */
    private boolean isRoleCodeExist(final String roleCode) {
    	ApLoginRoleEntity role = getRoleRepository().findByCode(roleCode.trim());    	
    	return role != null ? true : false;
    }

    /**
     * isRoleLabelExist.
     * It will check the role display name is available in database or not
     *
     * @param roleLabel  = role display name.
     * @return boolean
     */
    private boolean isRoleLabelExist(final String roleLabel) {        
        ApLoginRoleEntity role = getRoleRepository().findByLabel(roleLabel.trim());        
    	return role != null ? true : false;
    }
      
    /**
     * checkLoggedInUserRole.
     *
     * @param loggedInUserGroups  = loggedInUserGroups.
     * 
     * @param role  = role object.
     * @return true or false
     */
    private boolean checkLoggedInUserRole(Set<ApLoginGroupsEntity> loggedInUserGroups, ApLoginRoleEntity role) {
    	// Roles are matched by code, not by id. A user with no groups, or groups without roles,
    	// gives false.
    	for(ApLoginGroupsEntity group : loggedInUserGroups) {
    		Set<ApLoginRoleEntity> loggedInUserRole = group.getRoles();
    		for(ApLoginRoleEntity userRole : loggedInUserRole) {
    			if(userRole.getCode().equals(role.getCode())) {
    				return true;
    			}	
        	}    		    		
    	}    	    
    	return false;
    }
    
    /**
     * getLoggedInUserGroup.
     * Returns the groups of the logged in user.
     */
    private Set<ApLoginGroupsEntity> getLoggedInUserGroup() {
    	// The profile is found by the id of the currently authenticated user, so these checks
    	// always refer to the caller.
    	long loggedInUserId = getCustomUserDetailsService().getLoggedInUserId();  
    	ApLoginUserProfileEntity userProfile = getUserRepository().findByUserId(loggedInUserId);
    	return userProfile.getGroups();    	
    }
    
    /**
     * getPrivilegeObject.
     * It will convert db privileges entity to response object
     *
     * @param privileges  = db privileges entity object.
     * @return Set of ApLoginPrivileges
     * @throws InvalidAttributeValueException
     */
    private Set<ApLoginPrivileges> getPrivilegeObject(Set<ApLoginPrivilegesEntity> privileges) throws InvalidAttributeValueException { 
    Set<ApLoginPrivileges> privilegeObject = new HashSet<>();
    Iterator<ApLoginPrivilegesEntity> itr = privileges.iterator(); 
    while(itr.hasNext()) {
    	ApLoginPrivileges privilege = new ApLoginPrivileges();
    	ApLoginPrivilegesEntity privilegeEntity = itr.next();
    	privilege.setId(privilegeEntity.getId());
    	privilege.setName(privilegeEntity.getName());
    	privilege.setDisplayName(privilegeEntity.getDisplayName());
    	privilege.setDescription(privilegeEntity.getDescription());
    	privilege.setIsDisabled(privilegeEntity.getIsDisabled());
    	privilege.setCreatedAt(ApLoginUtility.convertStringToDate(privilegeEntity.getCreatedAt()));
    	privilege.setCreatedBy(privilegeEntity.getCreatedBy());
    	privilege.setUpdatedAt(ApLoginUtility.convertStringToDate(privilegeEntity.getUpdatedAt()));
    	privilege.setUpdatedBy(privilegeEntity.getUpdatedBy());
    	privilegeObject.add(privilege);
    }    
    return privilegeObject;
    }
    
    /**
     * getPrivilegeEntity.
     * It will convert response privileges object to db entity object
     *
     * @param privileges  = response privileges object.
     * @return set of ApLoginPrivilegesEntity
     * @throws InvalidAttributeValueException
     */
    private Set<ApLoginPrivilegesEntity> getPrivilegeEntity(Set<ApLoginPrivileges> privileges) throws InvalidAttributeValueException { 
    Set<ApLoginPrivilegesEntity> privilegeEntity = new HashSet<>();
    Iterator<ApLoginPrivileges> itr = privileges.iterator(); 
    while(itr.hasNext()) {
    	ApLoginPrivilegesEntity privilege = new ApLoginPrivilegesEntity();
    	ApLoginPrivileges privilegeObject = itr.next();
    	privilege.setId(privilegeObject.getId());
    	privilege.setName(privilegeObject.getName());
    	privilege.setDisplayName(privilegeObject.getDisplayName());
    	privilege.setDescription(privilegeObject.getDescription());
    	privilege.setCreatedAt(ApLoginUtility.convertStringToDate(privilegeObject.getCreatedAt()));
    	privilege.setCreatedBy(privilegeObject.getCreatedBy());
    	privilege.setUpdatedAt(ApLoginUtility.convertStringToDate(privilegeObject.getUpdatedAt()));
    	privilege.setUpdatedBy(privilegeObject.getUpdatedBy());
    	privilege.setIsDisabled(privilegeObject.getIsDisabled());
    	privilegeEntity.add(privilege);
    }    
    return privilegeEntity;
    }
    
    /**
     * getRoleEntity.
     * It will convert response role object to db role entity object
     *
     * @param role  = response role object.
     * @return ApLoginRoleEntity
     * @throws InvalidAttributeValueException
     */
    private ApLoginRoleEntity getRoleEntity(ApLoginRole role) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException { 
    ApLoginRoleEntity roleEntity = new ApLoginRoleEntity();
    roleEntity.setId(role.getId());
    roleEntity.setIsDisabled(Boolean.FALSE);
    roleEntity.setCode(role.getName().trim());
    roleEntity.setLabel(role.getDisplayName().trim());
    roleEntity.setIsDisabled(Boolean.FALSE);
    // Building the entity runs the full privilege extraction, so any privilege error aborts the
    // create before anything is saved.
    roleEntity.setPrivileges(getPrivilegeEntity(extractPrivilegesFromRole(role, false)));	
    return roleEntity;
    }
    
    /**
     * getRoleResponseObject.
     * It will convert db role object to response object
     *
     * @param role  = db role object.
     * @return ApLoginRole
     * @throws InvalidAttributeValueException
     */
    private ApLoginRole getRoleResponseObject(ApLoginRoleEntity role) throws InvalidAttributeValueException {
    ApLoginRole roleObject = new ApLoginRole();   
    roleObject.setId(role.getId());
    roleObject.setIsDisabled(role.getIsDisabled());
    roleObject.setName(role.getCode());
    roleObject.setDisplayName(role.getLabel());
    // Privileges are copied into new response objects, one per entity, with their timestamps
    // converted.
    roleObject.setPrivileges(getPrivilegeObject(role.getPrivileges())); 
    roleObject.setCreatedAt(ApLoginUtility.convertStringToDate(role.getCreatedAt()));
    roleObject.setCreatedBy(role.getCreatedBy());
    roleObject.setUpdatedAt(ApLoginUtility.convertStringToDate(role.getUpdatedAt()));
    roleObject.setUpdatedBy(role.getUpdatedBy());
    return roleObject;
    }

    /**
     * Validate Local Role properties.
     *
     * @param role
     * @param isCreate
     * @throws ApLoginInvalidAttributeValueException 
     */
    private void validateRoleProperties(final ApLoginRole role, final boolean isCreate) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {

        // The name is validated before the display name, so a request with both wrong reports the
        // name error.
        validateRoleName(role);
        validateRoleDisplayName(role, true);
    }
      
    /**
     * validateRoleDisplayName.
     *
     * @param role
     * @param isCreate
     * @throws ApLoginInvalidAttributeValueException 
     */
    private void validateRoleDisplayName(final ApLoginRole role, final boolean isCreate) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
        boolean isDisplayNameNull = false;
        if (Objects.isNull(role.getDisplayName()) || role.getDisplayName().trim().isEmpty()) {
            isDisplayNameNull = true;
            if (isCreate) {
                //logging error
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("ROLE_FAILED_CREATE : ROLE_LABEL_NOT_NULL");
                }
                throw new InvalidAttributeValueException("ROLE_LABEL_NOT_NULL");
            }
        }
        // The setting is read with the same key nested as its own fallback. The effective default
        // is 3 to 50 characters, both bounds inclusive: a length of 3 or 50 passes, 2 or 51 fails.
        // A non-numeric setting makes Integer.parseInt throw NumberFormatException.
        String minLengthRoleDisplayName =  ApLoginUtility.getSettingValueByKey("role.displayname.length.min",ApLoginUtility.getSettingValueByKey("role.displayname.length.min", "3"));
        String maxLengthRoleDisplayName = ApLoginUtility.getSettingValueByKey("role.displayname.length.max",ApLoginUtility.getSettingValueByKey("role.displayname.length.max", "50"));
                         

        
        if (!isDisplayNameNull) {
        	if ((role.getDisplayName().trim().length() < Integer.parseInt(minLengthRoleDisplayName))) { // When length of Role Display name is less than min length
                throw new ApLoginInvalidAttributeValueException("ROLE_DISPLAY_NAME_MIN_LENGTH_MISSED", minLengthRoleDisplayName); 
            }
            if ((role.getDisplayName().trim().length() > Integer.parseInt(maxLengthRoleDisplayName))) { // When length of Role Display name is greater than Max length
                throw new ApLoginInvalidAttributeValueException("ROLE_DISPLAY_NAME_MAX_LENGTH_EXCEED", maxLengthRoleDisplayName);                          
            }
            
            // Display names may contain spaces but none of < > " ' & / . \
            if (!ApLoginUtility.isValid(role.getDisplayName().trim(), "^[^<>\\\"'&\\/.\\\\]+$")) { // check pattern matches or not                    
                throw new InvalidAttributeValueException("DISPLAY_NAME_INVALID_PATTERN");
            }
            // Uniqueness is checked on the trimmed label, on create and on edit, after all format
            // checks.
            if (isRoleLabelExist(role.getDisplayName().trim())) { // When role Display name already exist
                if (LOGGER.isErrorEnabled()) {
                    if(isCreate){
                        LOGGER.error("{} : {}", "ROLE_FAILED_CREATE", "ROLE_LABEL_EXIST");
                    }
                    else{
                        LOGGER.error("{} : {}", "ROLE_EDIT_FAIL", "ROLE_LABEL_EXIST");
                    }
                }
                throw new EntityExistsException("ROLE_LABEL_EXIST");
            }
        }
    }

    /**
     * validateRoleName.
     *
     * @param role
     * @throws ApLoginInvalidAttributeValueException 
     */
    private void validateRoleName(final ApLoginRole role) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
        // A null or blank name fails with ROLE_NAME_PRIVILEGE_EMPTY. Otherwise the default limits
        // are 3 to 100 characters, both bounds inclusive.
        if (Objects.nonNull(role.getName()) && !role.getName().trim().isEmpty()) {
           
        	String minLengthRoleName =  ApLoginUtility.getSettingValueByKey("role.name.length.min",ApLoginUtility.getSettingValueByKey("role.name.length.min", "3"));
        	String maxLengthRoleDisplayName = ApLoginUtility.getSettingValueByKey("role.name.length.max",ApLoginUtility.getSettingValueByKey("role.name.length.max", "100"));
        	if ((role.getName().trim().length() < Integer.parseInt(minLengthRoleName))) {  // When length of Role name is less than min length
                throw new ApLoginInvalidAttributeValueException("ROLE_NAME_MIN_LENGTH_MISSED", minLengthRoleName);
            }
            if ((role.getName().trim().length() > Integer.parseInt(maxLengthRoleDisplayName))) { // when length of Role name is greater than max length
                throw new ApLoginInvalidAttributeValueException("ROLE_NAME_MAX_LENGTH_EXCEED", maxLengthRoleDisplayName);
            }
            // Role names reject the same characters as display names, and also any whitespace.
            if (!ApLoginUtility.isValid(role.getName().trim(), "^[^\\s<>\\\"'&\\/.\\\\]+$")) { // check pattern matches or not
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("ROLE_FAILED_CREATE : INVALID_ROLE_NAME");
                }
                throw new InvalidAttributeValueException("INVALID_ROLE_NAME");
            }
            if (isRoleCodeExist(role.getName().trim())) {//When role name already exist
                //logging error
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("{} : {}", "ROLE_FAILED_CREATE", "ROLE_NAME_EXIST");
                }
                throw new EntityExistsException("ROLE_NAME_EXIST");
            }
        } else {
            //logging error
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("ROLE_FAILED_CREATE : ROLE_NAME_PRIVILEGE_EMPTY");
            }
            throw new InvalidAttributeValueException("ROLE_NAME_PRIVILEGE_EMPTY");
        }
    }

    /**
     * Function to get the Role Repository
     *
     * @return the the Role Repository
     */    
    public IApLoginRoleRepository getRoleRepository() {
    	return roleRepository;
    }

    /**
     * Function to set the Role Repository
     *
     */    
    @Autowired
    public void setRoleRepository(final IApLoginRoleRepository roleRepository) {
    	this.roleRepository = roleRepository;
    }

    /**
     * Function to get the User Repository
     *
     * @return the the User Repository
     */

    public IApLoginUserProfileRepository getUserRepository() {
		return userRepository;
	}

    /**
     * Function to set the User Repository
     *
     */ 
	@Autowired
	public void setUserRepository(IApLoginUserProfileRepository userRepository) {
		this.userRepository = userRepository;
	}

	/**
     * Function to get the Privilege Service
     *
     * @return the the Privilege Service
     */    
    public IApLoginPrivilegeService getPrivilegeService() {
		return privilegeService;
	}

    /**
     * Function to set the Privilege Service
     *
     */ 
    @Autowired
	public void setPrivilegeService(IApLoginPrivilegeService privilegeService) {
		this.privilegeService = privilegeService;
	}
    
    /**
     * Function to get the CustomUserDetails service
     *
     * @return the the CustomUserDetails service
     */   
    public IApLoginCustomUserDetailsService getCustomUserDetailsService() {
		return customUserDetailsService;
	}

	 /**
     * Function to set the CustomUserDetails service
     *
     */ 
	@Autowired
	public void setCustomUserDetailsService(IApLoginCustomUserDetailsService customUserDetailsService) {
		this.customUserDetailsService = customUserDetailsService;
	}
		
	public ApLRUCache<ApLoginRoleEntity> getRoleLRUCache() {
		// The cache is created on first use. Always reach it through this getter, because the
		// field starts out null.
		return roleLRUCache = roleLRUCache == null ? new ApLRUCache<ApLoginRoleEntity>() : roleLRUCache;
	}
	
	public ApLRUCache<List> getAssignedGroupsLRUCache() {
		// This cache is created lazily in the same way, and holds group id lists keyed by role id.
		return assignedGroupIdsCache = assignedGroupIdsCache == null ? new ApLRUCache<List>() : assignedGroupIdsCache;
	}

	@Override
	public ApLoginRole undoCreateRole(Long roleId) throws InvalidAttributeValueException {	
    	// Returns null when no CREATE entry exists, either because nothing was created or because
    	// the create was already undone.
    	ApLoginRoleEntity roleEntity = getRoleLRUCache().get(roleId, Operation.CREATE);
    	if (roleEntity == null) {
    		return null;
    	} else {
    		// The caller may not undo a role assigned to themselves. This check runs before the
    		// delete.
    		hasUndoPermission(roleId); 
	    	getRoleRepository().delete(roleEntity);
	    	// The entry is removed after the delete, so a second undo returns null.
	    	getRoleLRUCache().remove(roleId, Operation.CREATE);
	    	return getRoleResponseObject(roleEntity);
    	}  	
	}

	@Override
	public ApLoginRole undoEditRole(@NotEmpty long roleId) throws InvalidAttributeValueException {
		ApLoginRoleEntity unModifiedRoleEntity = getRoleLRUCache().get(Long.valueOf(roleId), Operation.UPDATE);
    	if (unModifiedRoleEntity == null) {   
    		return null;
    	} else {
    		// A default role is refused before the caller's own role, and both are checked before
    		// the snapshot is written back.
    		checkForDefaultRole(roleId); 
    		hasUndoPermission(roleId); 
        	getRoleRepository().save(unModifiedRoleEntity);   
	    	getRoleLRUCache().remove(Long.valueOf(roleId), Operation.UPDATE);
	    	return getRoleResponseObject(unModifiedRoleEntity);
    	}   		
	}

	@Override
	public ApLoginRole undoDeleteRole(@NotEmpty long roleId) throws InvalidAttributeValueException {
		ApLoginRoleEntity deletedRoleEntity = getRoleLRUCache().get(Long.valueOf(roleId), Operation.DELETE);
        if(deletedRoleEntity == null) {
        	return null;
    	} else {
    		// The saved entity is used from here on, so the groups link to the persisted instance.
    		checkForDefaultRole(roleId);
	    	ApLoginRoleEntity createdRoleEntity = getRoleRepository().save(deletedRoleEntity);
		    getRoleLRUCache().remove(Long.valueOf(roleId), Operation.DELETE);
		    
		    // re-assign the restored role to the groups it belonged to before deletion
		    List<Long> groupIds = getAssignedGroupsLRUCache().get(deletedRoleEntity.getId(), Operation.DELETE);
		    if(!groupIds.isEmpty()) {		  
		    	List<ApLoginGroupsEntity> groups = this.groupService.getGroupRepository().findGroupsInIds(groupIds);		    	
		    	// The restored role is added back to every group that held it when it was deleted.
		    	groups.stream().forEach(group -> group.getRoles().add(createdRoleEntity));
		    	groupService.getGroupRepository().saveAll(groups);
		    }
		    
		    return getRoleResponseObject(createdRoleEntity);
    	} 
	}
	
	private void hasUndoPermission(Long roleId) throws InvalidAttributeValueException {
		Optional<ApLoginRoleEntity> existingRole = getRoleRepository().findById(roleId);
		// Spring's ObjectUtils.isEmpty is true for an empty Optional. A role missing from the
		// repository therefore skips the self-role check, and get() is only reached when a value
		// is present.
		if(!ObjectUtils.isEmpty(existingRole) && checkLoggedInUserRole(getLoggedInUserGroup(), existingRole.get())) { 
			throw new InvalidAttributeValueException("User cannot perform undo operation on their assigned role");		 
		}
	}

	@Override
	public void checkForDefaultRole(Long roleId) throws AccessDeniedException {
		String loggedInUserName = getCustomUserDetailsService().getLoggedInUserName();
        // Holders of FULL_ACCESS bypass the default-role protection. All other callers are refused
        // for any id in DEFAULT_ROLE_ID_LIST.
        boolean isLoggedInUserSuperAdmin = getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", loggedInUserName);
               
        if (!isLoggedInUserSuperAdmin && ApLoginUserConstants.DEFAULT_ROLE_ID_LIST.contains(roleId)) {
            throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
       }
	}
}
