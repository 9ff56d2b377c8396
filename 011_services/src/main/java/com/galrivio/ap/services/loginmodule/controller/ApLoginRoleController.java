/*
 * Serves the REST endpoints under /api/v1/role for creating, editing, disabling, deleting and
 * listing roles, with separate undo endpoints for create, edit and delete. Each handler follows
 * the same path: it converts any request body through dtoConverter, calls one roleService
 * operation, and inspects the returned role to pick a message key and HTTP status. It then builds
 * an ApLoginResponseDTO, passes it to the inherited localizeResponse with the optional locale, and
 * wraps it in a ResponseEntity. Each handler carries a @PreAuthorize expression naming the
 * privilege the operation needs. editRole itself calls undoEditRole whenever the saved result
 * fails its checks.
 */
package com.galrivio.ap.services.loginmodule.controller;

import com.galrivio.ap.components.loginmodule.model.ApLoginRoleEntity;
import com.galrivio.ap.components.loginmodule.service.IApLoginRoleService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginRole;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.services.loginmodule.controller.service.ApLoginDTOConverterService;
import com.galrivio.ap.services.loginmodule.dto.ApLoginResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginRoleRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginRoleResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUpdateRoleRequestDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.management.InvalidAttributeValueException;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The only instance state is the two injected collaborators, so the handlers share nothing between
 * requests beyond what those services keep.
 */
@Api(tags = "Role Management")
@RestController
@RequestMapping(value = "/api/v1/role")
public class ApLoginRoleController extends BaseApLoginController {

	/**
	 * Every handler decides success or failure solely from what this service returns, mostly by
	 * checking for null or for a missing id.
	 */
	@Autowired
	private IApLoginRoleService roleService;
	
	/**
	 * Turns incoming DTOs into ApLoginRole objects and service results back into response DTOs,
	 * and supplies the user preferences those conversions take.
	 */
	@Autowired
	private ApLoginDTOConverterService dtoConverter;

	@ApiOperation(value = "Registers a new role", tags = "Role Management", response = ApLoginRole.class, notes = "Allows creating new role. Role is a collection of one or more privileges. " 
			+ "A user when assigned a role acquires all the privileges that are associated with that role."
			+ " Only System Owner or a user having \"" 
			+ "Create Role\" privilege will be able to perform this operation")
	@RequestMapping(value="", method=RequestMethod.POST, consumes="application/json", produces="application/json")
	@PreAuthorize("hasAnyAccess('CREATE_ROLE')")
	public ResponseEntity<ApLoginResponseDTO> createRole(@RequestHeader(value="Authorization", required = true) String authorization,
			@ApiParam(value="Role details") @Valid @RequestBody ApLoginRoleRequestDTO roleRequestDto,
			@RequestParam(name="locale", required=false) String locale) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
		
		// @Valid has already validated the body before this line runs. Success is judged only by
		// whether the returned role carries an id, so a role saved without an id is reported as a
		// 400 with ROLE_FAILED_CREATE.
		ApLoginRole roleRequest = dtoConverter.createRoleObject(roleRequestDto);
		ApLoginRole createdRole = roleService.createNewRole(roleRequest);
		ApLoginResponseDTO response;
		HttpStatus status;
		// Example: if the service returns a role with id 17, the response carries 17, the key
		// ROLE_CREATED and status 201.
		if (createdRole.getId() != null) {
			response = new ApLoginResponseDTO(createdRole.getId(),"ROLE_CREATED", HttpStatus.CREATED);
			status = HttpStatus.CREATED;
		} else {
			response = new ApLoginResponseDTO(null, "ROLE_FAILED_CREATE",HttpStatus.BAD_REQUEST);
			status = HttpStatus.BAD_REQUEST;
		}
		// The locale query parameter is optional, so localizeResponse can be called with a null
		// locale here and in every other handler.
		localizeResponse(response, locale);
		return new ResponseEntity<>(response, status);
	}
	
	@ApiOperation(value = "Undo Create Role", tags = "Role Management", response = ApLoginRole.class, notes = "Allows undo newly created role. Only System Owner "
			+ "or a user having \"Create Role\" privilege will be able to perform this operation")
	@PutMapping(value = "/{roleId}/create/undo", produces = "application/json")
	@PreAuthorize("hasAnyAccess('CREATE_ROLE')")
	public ResponseEntity<ApLoginResponseDTO> undoCreateRole(@RequestHeader(value="Authorization", required=true) String authorization,@PathVariable(name = "roleId")Long roleId,
			@RequestParam(name="locale", required=false) String locale)throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
		// A null result from the service maps to 404 UNDO_FAIL_MSG. Unlike the edit and delete
		// undos, neither branch puts a role id in the response.
		ApLoginRole rolledBackRole = roleService.undoCreateRole(roleId);
		ApLoginResponseDTO response;
		HttpStatus status;
			if (rolledBackRole != null) {
				response = new ApLoginResponseDTO(null, "UNDO_SUCCESSFUL_MSG", HttpStatus.OK);
				status =  HttpStatus.OK;
			} else {
				response = new ApLoginResponseDTO(null, "UNDO_FAIL_MSG", HttpStatus.NOT_FOUND);
				status = HttpStatus.NOT_FOUND;
			}
		localizeResponse(response, locale);
		return new ResponseEntity<>(response, status);
	}

	@ApiOperation(value = "Modify the role by role id", tags = "Role Management", notes = "Allows modification of Role, whose id is passed. Only System Owner or a user having \""
			+ "Modify Role\" privilege will be able to perform this operation")
	@RequestMapping(value = "/{role_id}", method = RequestMethod.PUT, consumes = "application/json", produces = "application/json")
	@PreAuthorize("hasAnyAccess('MODIFY_ROLE')")
	public ResponseEntity<ApLoginResponseDTO> editRole(@RequestHeader(value="Authorization", required=true) String authorization,
			@ApiParam(value="Role details to be modified. At least one property that needs to be modified must be provided", required=true) @RequestBody ApLoginUpdateRoleRequestDTO roleRequestDto,
			@ApiParam(value="The auto-generated id of role that needs to be modified", required=true) @NotEmpty @PathVariable("role_id") long roleId,
			@RequestParam(name="locale", required=false) String locale) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
		// Unlike createRole, the body has no @Valid, so all checking happens after the edit is
		// saved. The result must have a non-empty name that equals the requested name, a non-empty
		// display name, and non-null privileges. Any failure calls undoEditRole first and then
		// throws ROLE_EDIT_FAILURE, whose argument names the failing field.
		ApLoginRole roleRequest = dtoConverter.createRoleUpdateObject(roleRequestDto);
		ApLoginRole modifiedRole = roleService.editRoleById(roleRequest, roleId);
		// StringUtils.isEmpty is true for both null and "". A request that leaves the name out
		// fails this test, so the edit is rolled back and reported against "name". Example:
		// request "auditor" but saved "Auditor" also fails, because equals is case-sensitive.
		if(!StringUtils.isEmpty(modifiedRole.getName()) && !StringUtils.isEmpty(roleRequest.getName()) 
		   && (modifiedRole.getName().equals(roleRequest.getName()))){
			
			if (StringUtils.isEmpty(modifiedRole.getDisplayName())) { 
				// The rollback must run before the throw, because the exception leaves the method
				// and the saved edit would otherwise stay in place. Example: saved name "auditor"
				// with an empty display name is undone and reported as "displayname".
				roleService.undoEditRole(roleId);
				throw new ApLoginInvalidAttributeValueException("ROLE_EDIT_FAILURE", new Object[] { "displayname" });
			}
			// Only the id of this converted DTO is used below, as the response payload.
			ApLoginRoleResponseDTO roleResponseDto = new ApLoginDTOConverterService().convertRoleResponseObjectToRoleResponseDto(modifiedRole, dtoConverter.getUserPreferences());
			// The name was already proven non-empty by the outer check, so in practice this branch
			// tests only whether privileges is non-null.
			if (modifiedRole.getName() != null && modifiedRole.getPrivileges() != null) {
				ApLoginResponseDTO response = new ApLoginResponseDTO(roleResponseDto.getId(), "ROLE_EDIT_SUCCESS", HttpStatus.OK);
				HttpStatus status = HttpStatus.OK;
				localizeResponse(response, locale);
				return new ResponseEntity<>(response, status);
			} else {
				roleService.undoEditRole(roleId);
				// A saved role without privileges is rolled back the same way and reported against
				// "privilege".
				throw new ApLoginInvalidAttributeValueException("ROLE_EDIT_FAILURE", new Object[] { "privilege" });
			}
		} else {
			roleService.undoEditRole(roleId);
			throw new ApLoginInvalidAttributeValueException("ROLE_EDIT_FAILURE", new Object[] { "name" });
		}	
	}
	
	
	@ApiOperation(value = "Undo the modify role by role id", tags = "Role Management", notes = "Allows Undo the modification of Role, whose id is passed. Only System Owner" 
			+ " or a user having \"Modify Role\" privilege will be able to perform this operation")
	@PutMapping(value = "/{role_id}/edit/undo", produces = "application/json")
	@PreAuthorize("hasAnyAccess('MODIFY_ROLE')")
	public ResponseEntity<ApLoginResponseDTO> undoEditRole(@RequestHeader(value="Authorization", required=true) String authorization,
			@ApiParam(value="The auto-generated id of role that needs to be modified", required=true) @NotEmpty @PathVariable("role_id") long roleId,
			@RequestParam(name="locale", required=false) String locale) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
		// On success the response carries the id of the rolled-back role. On failure it echoes the
		// path id with a 404 so the client can see which undo failed.
		ApLoginRole rolledBackRole = roleService.undoEditRole(roleId);
		ApLoginResponseDTO response;
		HttpStatus status;
			if (rolledBackRole != null) {
				response = new ApLoginResponseDTO(rolledBackRole.getId(), "UNDO_SUCCESSFUL_MSG", HttpStatus.OK);
				status =  HttpStatus.OK;
			} else {
				response = new ApLoginResponseDTO(roleId, "UNDO_FAIL_MSG", HttpStatus.NOT_FOUND);
				status = HttpStatus.NOT_FOUND;
			}
		localizeResponse(response, locale);
		return new ResponseEntity<>(response, status);
	}

	@ApiOperation(value = "Disable the role by role id", tags = "Role Management", notes = "Allows disabling the roles that are not associated with any group, by passing its id. "
			+ "Role is only marked as disabled and not removed from database."
			+ "Role once disabled cannot be attached with any group. Only System Owner or a user having \"" 
			+ "Disable Role\" privilege will be able to perform this operation")
	@RequestMapping(value = "/disable/{role_id}", method=RequestMethod.PUT, produces="application/json")
	@PreAuthorize("hasAnyAccess('DISABLE_ROLE')")
	public ResponseEntity<ApLoginResponseDTO> disable(@RequestHeader(value="Authorization", required=true) String authorization, 
			@ApiParam(value="The auto-generated id of role that needs to be disabled", required=true) @NotEmpty @PathVariable("role_id") Long roleId, 
			@RequestParam(name="locale", required=false) String locale) throws InvalidAttributeValueException {
		
		// Success requires both a non-null role and a disabled flag of TRUE. A role returned with
		// the flag still false or null gets the same 400 DISABLE_FAILURE_MESSAGE as a missing
		// role.
		ApLoginRole role =  roleService.disableRoleById(roleId);
		ApLoginResponseDTO response;
		HttpStatus status;
		if (role != null && role.getIsDisabled()==Boolean.TRUE) {
			response = new ApLoginResponseDTO(role.getId(), "DISABLE_SUCCESS_MESSAGE", HttpStatus.OK);
			status = HttpStatus.OK;
		} else {
			response = new ApLoginResponseDTO(null, "DISABLE_FAILURE_MESSAGE", HttpStatus.BAD_REQUEST);
			status = HttpStatus.BAD_REQUEST;
		}
		localizeResponse(response, locale);
		return new ResponseEntity<>(response, status);
	}

	@ApiOperation(value = "Delete the role", tags = "Role Management", notes = "Delete the role permanently. Only "  
			+ "System Owner or a user having \"Delete Role\" privilege will be able to perform this operation")
	@RequestMapping(value = "/{role_id}", method = RequestMethod.DELETE, produces = "application/json")
	@PreAuthorize("hasAnyAccess('DELETE_ROLE')")
	public ResponseEntity<ApLoginResponseDTO> deleteRole(@RequestHeader(value="Authorization", required=true) String authorization, 
			@ApiParam(value="The auto-generated id of role that needs to be deleted", required=true) @NotEmpty @PathVariable(value = "role_id") long roleId,
			@RequestParam(name="locale", required=false) String locale) throws InvalidAttributeValueException {
		
		// A null result from the service is reported as 400 ROLE_DELETE_FAILED. Otherwise the
		// deleted role's id is returned with 200.
		ApLoginRole role = roleService.deleteRole(roleId);
		ApLoginResponseDTO response;
		HttpStatus status;
		if (role != null) {
			response = new ApLoginResponseDTO(role.getId(), "ROLE_DELETE_SUCCESS", HttpStatus.OK);
			status = HttpStatus.OK;
		} else {
			response = new ApLoginResponseDTO(null, "ROLE_DELETE_FAILED", HttpStatus.BAD_REQUEST);
			status = HttpStatus.BAD_REQUEST;
		}
		localizeResponse(response, locale);
		return new ResponseEntity<>(response, status);
	}
	
	@ApiOperation(value = "Undo the seleted role by role id", tags = "Role Management", notes = "Allows Undo the deletion of Role, whose id is passed. Only "
			+ "System Owner or a user having \"Delete Role\" privilege will be able to perform this operation")
	@PutMapping(value = "/{role_id}/delete/undo", produces = "application/json")
	@PreAuthorize("hasAnyAccess('DELETE_ROLE')")
	public ResponseEntity<ApLoginResponseDTO> undoDeleteRole(@RequestHeader (value="Authorization", required=true)String authorization,
			@ApiParam(value="The auto-generated id of role that needs to be modified", required=true) @NotEmpty @PathVariable("role_id") long roleId, 
			@RequestParam(name="locale", required=false) String locale) throws InvalidAttributeValueException {
		
		// Mirrors undoEditRole: the restored role's id is returned on success, and the path id
		// with a 404 on failure.
		ApLoginRole rolledBackRole = roleService.undoDeleteRole(roleId);
		ApLoginResponseDTO response;
		HttpStatus status;
		if (rolledBackRole != null) {
			response = new ApLoginResponseDTO(rolledBackRole.getId(), "UNDO_SUCCESSFUL_MSG", HttpStatus.OK);
			status =  HttpStatus.OK;
		} else {
			response = new ApLoginResponseDTO(roleId, "UNDO_FAIL_MSG", HttpStatus.NOT_FOUND);
			status = HttpStatus.NOT_FOUND;
		}
		localizeResponse(response, locale);
		return new ResponseEntity<>(response, status);
	}

	@ApiOperation(value = "List role by id", tags = "Role Management", response = ApLoginRoleEntity.class, responseContainer = "Map", notes = "Lists details of role based on role id. Only "
			+ "System Owner or a user having \"List Roles\" privilege will be able to perform this operation")
	@RequestMapping(value = "/{role_id}", method = RequestMethod.GET, produces = "application/json")
	@PreAuthorize("hasAnyAccess('LIST_ROLE')")
	public ResponseEntity<ApLoginResponseDTO> listRoles(@RequestHeader(value="Authorization", required = true) String authorization, 
			@RequestHeader(value = "Timezone", required = false) String timezone,
			@ApiParam(value="The auto-generated id of role whose detail are to be listed", required=true) @Valid @PathVariable(value = "role_id") long roleId,
			@RequestParam(name="locale", required=false) String locale) throws InvalidAttributeValueException {
		
		// Conversion runs before the null check, so the converter receives whatever the service
		// returned, including null for an unknown id.
		ApLoginRole role = roleService.getRoleById(roleId);
		ApLoginRoleResponseDTO roleResponseDto = dtoConverter.convertRoleResponseObjectToRoleResponseDto(role, dtoConverter.getUserPreferences());
		ApLoginResponseDTO response;
		HttpStatus status;
		if (role != null) {
			response = new ApLoginResponseDTO(roleResponseDto, "ROLE_DETAILS", HttpStatus.OK);
			// This overload takes the role's display name as an extra argument. The not-found
			// branch uses the two-argument form instead, so each branch localizes separately.
			localizeResponse(response, locale, roleResponseDto.getDisplayName());
			status = HttpStatus.OK;
		} else {
			response = new ApLoginResponseDTO(null, "ROLE_NOT_FOUND", HttpStatus.BAD_REQUEST);
			localizeResponse(response, locale);
			status = HttpStatus.BAD_REQUEST;
		}
		return new ResponseEntity<>(response, status);
	}

	@ApiOperation(value = "List all roles", tags = "Role Management", response = ApLoginRole.class, responseContainer = "Map", notes = "Lists all roles in the system. Only "
			+ "System Owner or a user having \"List Roles\" privilege will be able to perform this operation" )
	@RequestMapping(value = "", method = RequestMethod.GET, produces = "application/json")
	@PreAuthorize("hasAnyAccess('LIST_ROLE')")
	public ResponseEntity<ApLoginResponseDTO> listRoles(@RequestHeader(value="Authorization", required = true) String authorization,
			@RequestHeader(value = "Timezone", required = false) String timezone,
			@RequestParam(name="locale", required=false) String locale)
			throws InvalidAttributeValueException {
		
		// The status follows whether the converted list is null, not the service's list. An empty
		// list of roles still produces 200 with the key ROLE_LIST and an empty payload.
		List<ApLoginRole> role = roleService.getAllRoles();
		List<ApLoginRoleResponseDTO> roleResponseDtoList = dtoConverter.convertRoleResponseObjectListToRoleResponseDtoList(role, dtoConverter.getUserPreferences());
		ApLoginResponseDTO responseDto;
		HttpStatus status;
		if (roleResponseDtoList != null) {
			responseDto = new ApLoginResponseDTO(roleResponseDtoList, "ROLE_LIST", HttpStatus.OK);
			status = HttpStatus.OK;
		} else {
			responseDto = new ApLoginResponseDTO(null, "ROLE_NOT_FOUND", HttpStatus.BAD_REQUEST);
			status = HttpStatus.BAD_REQUEST;
		}
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, status);
	}
}
