package com.galrivio.ap.services.loginmodule.controller;

import com.galrivio.ap.cache.Operation;
import com.galrivio.ap.components.loginmodule.service.IApLoginGroupService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginGroups;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginAccessDeniedException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginEntityNotFoundException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.services.loginmodule.controller.service.ApLoginDTOConverterService;
import com.galrivio.ap.services.loginmodule.dto.ApLoginGroupRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginGroupResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUpdateGroupRequestDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.management.InvalidAttributeValueException;
import javax.persistence.EntityNotFoundException;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "Group Management")
@RestController
@RequestMapping("/api/v1/group")
public class ApLoginGroupController extends BaseApLoginController {
	
	/**
	 * All group changes and undo calls go through this service. The controller only maps its
	 * results to message keys and status codes.
	 */
	@Autowired
	private IApLoginGroupService iGroupService;
	
	/**
	 * Maps request DTOs to service objects and service groups to response DTOs.
	 */
	@Autowired
	private ApLoginDTOConverterService convertorService;
	
	/**
	 * API to create new group into the system
	 * @param authorization - supplied security token
	 * @param groupRequestDto - object representing new group details
	 * @param locale - locale supplied by the client
	 * @param errors - list of binding errors passed by spring
	 * @return ResponseEntity containing human readable message with necessary http status code
	 * @throws InvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginInvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginAccessDeniedException - in case user is denied access
	 */
	@ApiOperation(value = "Create a new user group", notes = "Allows creation of new group. A group is a collection of users having same role(s) and privilege(s). Only Northwind Admin or a user having \"Create Group\" privilege will be able to perform this operation")
	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('CREATE_GROUP')")
	public ResponseEntity<ApLoginResponseDTO> createGroup(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "Group details", required = true) 
			@Valid @RequestBody ApLoginGroupRequestDTO groupRequestDto,
			BindingResult errors,
			@RequestParam(name = "locale", required = false) String locale)		
					throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException, ApLoginAccessDeniedException{
		
		// Check for validation failure
		if (errors.hasErrors())
			throw new InvalidAttributeValueException("GROUP_CREATE_FAILED_PREFIX_MSG" + errors.getFieldError().getDefaultMessage());
		
		// invoke service method to create group
		ApLoginGroups createdGroup = iGroupService.createGroup(convertorService.createGroupRequestObject(groupRequestDto));	
		// On success the generated id is the response payload, and the /{id}/create/undo endpoint
		// takes that same id. A returned group without an id is answered with 400 rather than 404,
		// unlike the other failure paths here.
		if (createdGroup.getId() != null) {
			// Each response carries its HttpStatus both in the DTO and in the ResponseEntity. When
			// changing a status, change both so the body and the HTTP status stay equal.
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(createdGroup.getId(), "GROUP_CREATE_SUCCESS", HttpStatus.CREATED);
			// The message key is localized only after the DTO is built. The locale parameter is
			// optional and may be null here.
			localizeResponse(responseDto, locale);
			return new ResponseEntity<>(responseDto, HttpStatus.CREATED);
		} 

		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "GROUP_CREATE_FAILED", HttpStatus.BAD_REQUEST);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.BAD_REQUEST);
	}
	
	
	/**
	 * API to undo an already created user group by id
	 * @param authorization - supplied security token
	 * @param id - id supplied for the group to be undone
	 * @param locale - locale supplied by the client
	 * @return ResponseEntity containing human readable message with necessary http status code
	 * @throws InvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginInvalidAttributeValueException - in case object type doesn't match
	 */
	@ApiOperation(value = "Undo Created User group", notes = "Allows undo for created newly group. Only Northwind Admin or a user having \"Create Group\" privilege will be able to perform this operation")
	@PutMapping(value = "/{id}/create/undo", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('CREATE_GROUP')")
	public ResponseEntity<ApLoginResponseDTO> undoCreateGroup(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "The auto-generated id of group that needs to be undone", required = true) @NotEmpty @PathVariable("id") long id,
			@RequestParam(name = "locale", required = false) String locale)	throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {

		// invoke service method to undo an already created group
		ApLoginGroups rolledBackGroup = iGroupService.undoCreateGroup(id);
		
		// Only a null result from undoCreateGroup counts as failure; any returned group gives 200.
		if(rolledBackGroup != null) {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "UNDO_SUCCESSFUL_MSG",
																							HttpStatus.OK);
			localizeResponse(responseDto, locale);
			return new ResponseEntity<>(responseDto, HttpStatus.OK);
		}
		
		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "UNDO_FAIL_MSG",
																							HttpStatus.NOT_FOUND);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.NOT_FOUND);
	}
	
	
	/**
	 * API to modify an already created group
	 * @param authorization - supplied security token
	 * @param editGroupDto - object containing group details which needs to be modified
	 * @param id - auto-generated id of the group which needs to be modified
	 * @param locale - locale supplied by the client
	 * @return ResponseEntity containing human readable message with necessary http status code
	 * @throws InvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginInvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginAccessDeniedException - in case user is denied access
	 */
	@ApiOperation(value = "Modify group by group_id", notes = "Allows modification of already created group and its properties. Only Northwind Admin or a user having \"Modify Group\" privilege will be able to perform this operation")
	@RequestMapping(value = "/{id}", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, 
																				produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('MODIFY_GROUP')")
	public ResponseEntity<ApLoginResponseDTO> editGroup(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "Group details to be modified. At least one property that needs to be modified must be provided", required = true) 
			@RequestBody ApLoginUpdateGroupRequestDTO editGroupDto,
			@ApiParam(value = "The auto-generated id of group that needs to be modified", required = true) @NotEmpty @PathVariable("id") long id,
			@RequestParam(name = "locale", required = false) String locale)
					throws 	InvalidAttributeValueException, ApLoginInvalidAttributeValueException, 
																	ApLoginAccessDeniedException {

		// if JSON is empty, throw exception
		if("{}".equals(editGroupDto.toString()))
			throw new EntityNotFoundException("Group json is empty");

		// invoke service method to modify an already exiting group
		ApLoginGroups modifiedGroup = iGroupService.editGroup(convertorService.createGroupUpdateRequestObject(editGroupDto), id);
		
		// This is reached only when the body's toString is not exactly "{}", so the empty-body
		// check above depends on how the update DTO's toString renders an empty body. A returned
		// group with an id counts as modified.
		if(modifiedGroup.getId() != null) {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null,
					"GROUP_MODIFY_SUCCESS", HttpStatus.OK);
			localizeResponse(responseDto, locale);
			return new ResponseEntity<>(responseDto, HttpStatus.OK);
		} 
		
		// Any returned group without an id is reported as 404 with GROUP_MODIFY_FAILED.
		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null,
																	"GROUP_MODIFY_FAILED",
																	HttpStatus.NOT_FOUND);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.NOT_FOUND);
	}
	
	
	/**
	 * API to undo an already modified user group by id
	 * @param authorization - supplied security token
	 * @param id - id supplied for the group to be undone
	 * @param locale - locale supplied by the client
	 * @return ResponseEntity containing human readable message with necessary http status code
	 * @throws InvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginInvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginAccessDeniedException - in case user is denied access
	 */
	@ApiOperation(value = "Undo modify group by group_id", notes = "Allows modification of already created group and its properties. Only Northwind Admin or a user having \"Modify Group\" privilege will be able to perform this operation")
	@PutMapping(value = "/{id}/edit/undo", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('MODIFY_GROUP')")
	public ResponseEntity<ApLoginResponseDTO> undoEditGroup(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "The auto-generated id of group that needs to be modified", required = true) @NotEmpty @PathVariable("id") long id,
			@RequestParam(name = "locale", required = false) String locale)	throws InvalidAttributeValueException, 
			ApLoginInvalidAttributeValueException, ApLoginAccessDeniedException {

		// invoke service method to undo an already modified group
		ApLoginGroups modifiedGroup = iGroupService.undoEditOrDeleteGroup(id, Operation.UPDATE);
		
		// The same service method also undoes deletes, and Operation.UPDATE is what selects the
		// edit undo here. A null result is treated as nothing to undo and returned as 404.
		if(modifiedGroup != null) {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "UNDO_SUCCESSFUL_MSG",
																							HttpStatus.OK);
			localizeResponse(responseDto, locale);
			return new ResponseEntity<>(responseDto, HttpStatus.OK);
		}
		
		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "UNDO_FAIL_MSG",
																							HttpStatus.NOT_FOUND);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.NOT_FOUND);
	}
	
	
	/**
	 * API to delete an already created group
	 * @param authorization - supplied security token
	 * @param id - id supplied for the group to be deleted
	 * @param locale - locale supplied by the client
	 * @return ResponseEntity containing human readable message with necessary http status code
	 * @throws InvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginInvalidAttributeValueException - in case object type doesn't match
	 */
	@ApiOperation(value = "Delete group by group_id", notes = "Allows deletion of group provided there are no users associated with the group. Only Northwind Admin or a user having \"Delete Group\" privilege will be able to perform this operation")
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE, produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('DELETE_GROUP')")
	public ResponseEntity<ApLoginResponseDTO> deleteGroup(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "The auto-generated id of the group to be deleted", required = true) @NotEmpty @PathVariable("id") long id,
			@RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {

		// invoke service method to delete an already created group
		ApLoginGroups deletedGroup = iGroupService.deleteGroup(id);
		
		// The deleted group's display name is the payload. A null result from the service gives
		// 404 with GROUP_DELETE_FAILED.
		if(deletedGroup != null) {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(deletedGroup.getDisplayName(), 
																			"GROUP_DELETE_SUCCESS",
																						HttpStatus.OK);
			localizeResponse(responseDto, locale);
			return new ResponseEntity<>(responseDto, HttpStatus.OK);
		}
		
		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, 
																"GROUP_DELETE_FAILED",
																						HttpStatus.NOT_FOUND);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.NOT_FOUND);
	}
	

	/**
	 * API to undo a delete operation for a group by id
	 * @param authorization - supplied security token
	 * @param id - id supplied for the group to be restored
	 * @param locale - locale supplied by the client
	 * @return ResponseEntity containing human readable message with necessary http status code
	 * @throws InvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginInvalidAttributeValueException - in case object type doesn't match
	 */
	@ApiOperation(value = "Undo deleted group by group_id", notes = "Allows undo deleted group provided. Only Northwind Admin or a user having \"Delete Group\" privilege will be able to perform this operation")
	@PutMapping(value = "/{id}/delete/undo", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('DELETE_GROUP')")
	public ResponseEntity<ApLoginResponseDTO> undoDeleteGroup(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "The auto-generated id of group that needs to be undone", required = true) @NotEmpty @PathVariable("id") long id,
			@RequestParam(name = "locale", required = false) String locale)	throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {

		// invoke service method to undo an already deleted group
		ApLoginGroups rolledBackGroup = iGroupService.undoEditOrDeleteGroup(id, Operation.DELETE);
		
		// Operation.DELETE selects the delete undo in the shared service method. As with the edit
		// undo, null becomes 404 with UNDO_FAIL_MSG.
		if(rolledBackGroup != null) {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "UNDO_SUCCESSFUL_MSG",
																							HttpStatus.OK);
			localizeResponse(responseDto, locale);
			return new ResponseEntity<>(responseDto, HttpStatus.OK);
		}
		
		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "UNDO_FAIL_MSG",
																							HttpStatus.NOT_FOUND);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.NOT_FOUND);
	}
	
	
	/**
	 * API to disable an already created group
	 * @param authorization - supplied security token
	 * @param id - id supplied for the group to be disabled
	 * @param locale - locale supplied by the client
	 * @return ResponseEntity containing human readable message with necessary http status code
	 * @throws InvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginInvalidAttributeValueException - in case object type doesn't match
	 */
	@ApiOperation(value = "Disable group by group_id", notes = "Allows to disable the group provided there are no users associated with the group. Only Northwind Admin or a user having \"Disable Group\" privilege will be able to perform this operation")
	@RequestMapping(value = "/disable/{id}", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('DISABLE_GROUP')")
	public ResponseEntity<ApLoginResponseDTO> disableGroup(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "The auto-generated id of the group to be deleted", required = true) @NotEmpty @PathVariable("id") long id,
			@RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {

		// invoke service method to disable an already created group
		ApLoginGroups deletedGroup = iGroupService.disableGroup(id);
		
		// Success is judged by the disabled flag on the returned group, and that flag becomes the
		// payload, so a 200 here always carries true.
		if(deletedGroup.getIsDisabled()) {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(deletedGroup.getIsDisabled(), 
																			"GROUP_DISABLE_SUCCESS",
																						HttpStatus.OK);
			localizeResponse(responseDto, locale);
			return new ResponseEntity<>(responseDto, HttpStatus.OK);
		}
		
		// A group that comes back still enabled is answered with 404 and GROUP_DISABLE_FAILED, the
		// same status the other failure paths use.
		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, 
																	"GROUP_DISABLE_FAILED",
																						HttpStatus.NOT_FOUND);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.NOT_FOUND);
	}
	
	
	/**
	 * API to list all groups in the system
	 * @param authorization - supplied security token
	 * @param timezone - sent by client
	 * @param locale - locale supplied by the client
	 * @return List of ApLoginGroups object containing group details
	 * @throws InvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginInvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginEntityNotFoundException - in case object is not found
	 */
	@ApiOperation(value = "List of group", response = ApLoginGroups.class, 
	responseContainer = "List", notes = "Allows listing of already created group and its properties. Only Northwind Admin or a user having \"Create User\" "
			+ "or \"Modify User\" privilege will be able to perform this operation")
	@RequestMapping(value = "", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('LIST_GROUP', 'CREATE_USER', 'MODIFY_USER')")
	public ResponseEntity<ApLoginResponseDTO> listGroups(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@RequestHeader(value = "Timezone", required = false) String timezone,
			@RequestParam(name = "locale", required = false) String locale)
			throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException, ApLoginEntityNotFoundException {

		// id 0 lists all groups
		List<ApLoginGroups> group = iGroupService.listGroups(0L);
		// The converted list is returned with 200 even when empty; unlike the by-id endpoint,
		// there is no 404 branch.
		List<ApLoginGroupResponseDTO> groupListDto = convertorService.convertGroupResponseObjectSetToGroupResponseDtoSet(group);

		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(groupListDto,
	"AUTHORIZED_GROUP_LIST", HttpStatus.OK);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.OK);
	}

	
	/**
	 * API to list group by group id
	 * @param authorization - supplied security token
	 * @param timezone - sent by client
	 * @param groupId - group id passed by client
	 * @param locale - locale supplied by the client
	 * @return ApLoginGroups details, if group id supplied is found, else returns HTTP 404 with appropriate message
	 * @throws InvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginInvalidAttributeValueException - in case object type doesn't match
	 * @throws ApLoginEntityNotFoundException - in case object is not found
	 */
	@ApiOperation(value = "List group info by group id", response = ApLoginGroups.class, 
	responseContainer = "Map", notes = "Allows listing of an already created group and its properties based on supplied "
			+ "group id. Only Northwind Admin or a user having \"Create User\" or \"Modify User\" privilege will be able to perform this operation")
	@RequestMapping(value = "/{groupId}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('LIST_GROUP', 'CREATE_USER', 'MODIFY_USER')")
	public ResponseEntity<ApLoginResponseDTO> listGroupInfoByGroupId(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@RequestHeader(value = "Timezone", required = false) String timezone,
			@ApiParam(value = "The auto-generated id of the group whose properties are to be listed", required = true) @PathVariable("groupId") Long groupId,
			@RequestParam(name = "locale", required = false) String locale)
			throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException, ApLoginEntityNotFoundException {
				
		// Invoke service to return the group details
		List<ApLoginGroups> group = iGroupService.listGroups(groupId);
		// The by-id lookup reuses the list service call with the path id. The list endpoint passes
		// 0 to get every group, so a request for group 0 follows that same path, and the guard
		// below then sees a non-empty list whenever any group exists.
		List<ApLoginGroupResponseDTO> groupListDto = convertorService.convertGroupResponseObjectSetToGroupResponseDtoSet(group);

		// If group details are found, return with http 200
		if (null != groupListDto && !groupListDto.isEmpty()) {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(groupListDto, 
			"GROUP_DETAILS", HttpStatus.OK);				
			// The name of the first service entry goes to localizeResponse as an extra argument
			// alongside the GROUP_DETAILS key. This assumes the service list has an entry whenever
			// the converted list does.
			localizeResponse(responseDto, locale, group.get(0).getName());
			return new ResponseEntity<>(responseDto, HttpStatus.OK);
		}

		// If group details are not found, return with http 404
		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null,
																			"GROUP_ID_NOT_FOUND",
																										HttpStatus.NOT_FOUND);
		// A null or empty converted list lands here with 404 and GROUP_ID_NOT_FOUND.
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.NOT_FOUND);
	}
	
	
	
	/**
	 * API to set an existing group as default group to be used during new LDAP user creation
	 * @param authorization - supplied security token
	 * @param groupId - group id which needs to be set as default
	 * @param locale - locale supplied by the client
	 * @return ResponseEntity containing human readable message with necessary http status code
	 */
	@ApiOperation(value = "Sets Group as a Default for new LDAP User", notes = "Only Northwind Admin or a user having \"Modify Group\" privilege will be able to perform this operation")
	@PutMapping(value = "/{groupId}/default", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('MODIFY_GROUP')")
	public ResponseEntity<ApLoginResponseDTO> setGroupAsDefault(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@ApiParam(value = "The auto-generated id of group that needs to be set as default", required = true) @NotEmpty @PathVariable("groupId") long groupId,
			@RequestParam(name = "locale", required = false) String locale) { 

		// Boolean.TRUE.equals treats a null result the same as false. Only an explicit true gives
		// 200; null or false both return 400 with DEFAULT_GROUP_FAIL.
		if(Boolean.TRUE.equals(iGroupService.setGroupAsDefault(groupId))) {			
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, 
																			"DEFAULT_GROUP_SUCCESS",
																										HttpStatus.OK);				
			localizeResponse(responseDto, locale);
			return new ResponseEntity<>(responseDto, HttpStatus.OK);
		}
		
		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, 
																	"DEFAULT_GROUP_FAIL",
																								HttpStatus.BAD_REQUEST);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.BAD_REQUEST);
	}
	
	
	/**
	 * API to undo setting a group as default group for LDAP User
	 * @param authorization - supplied security token
	 * @param locale - locale supplied by the client
	 * @return ResponseEntity containing human readable message with necessary http status code
	 */
	@ApiOperation(value = "Rolls-back Default Group", notes = "Only Northwind Admin or a user having \"Modify Group\" privilege will be able to perform this operation")
	@PutMapping(value = "/default/undo", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('MODIFY_GROUP')")
	public ResponseEntity<ApLoginResponseDTO> rollBackDefaultGroup(
			@RequestHeader(value = "Authorization", required = true) String authorization,
			@RequestParam(name = "locale", required = false) String locale)	{

		// invoke service method to undo the last default group change
		if(Boolean.TRUE.equals(iGroupService.setGroupAsDefaultUndo())) {			
			// Neither the undo call nor the path takes a group id, so the service alone decides
			// which default is restored. As with setting the default, null and false both fall
			// through to 400.
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, 
																			"UNDO_SUCCESSFUL_MSG",
																							HttpStatus.OK);
			localizeResponse(responseDto, locale);
			return new ResponseEntity<>(responseDto, HttpStatus.OK);
		}
		
		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, 
																	"UNDO_FAIL_MSG",
																					HttpStatus.BAD_REQUEST);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.BAD_REQUEST);
	}	
	
}
