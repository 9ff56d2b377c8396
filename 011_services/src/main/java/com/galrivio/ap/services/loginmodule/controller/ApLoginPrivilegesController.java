/*
 * Exposes REST endpoints under /api/v1/privilege to create, edit, disable, list and look up
 * privileges. The write endpoints convert the request DTO through the injected
 * IApLoginDTOConverterService and call IApLoginPrivilegeService. They then pick a message key and
 * HTTP status from the object that comes back. Every endpoint passes its ApLoginResponseDTO
 * through the inherited localizeResponse with the optional locale before returning. Both list
 * endpoints hand their privilege list to ApLoginCustomUserDetailsService, which groups it into a
 * map of maps keyed by category name; the per-user list first gets the caller's id from that same
 * service.
 */
package com.galrivio.ap.services.loginmodule.controller;

import com.galrivio.ap.components.loginmodule.service.IApLoginPrivilegeService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginCustomUserDetailsService;
import com.galrivio.ap.services.loginmodule.controller.service.IApLoginDTOConverterService;
import com.galrivio.ap.services.loginmodule.dto.ApLoginPrivilegeRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginPrivilegeResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginResponseDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import javax.management.InvalidAttributeValueException;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description Allow to make privilege-related operations by a user
 *
 */
@Api(tags = "Privilege Management")
@RestController
@RequestMapping(value = "/api/v1/privilege")
public class ApLoginPrivilegesController extends BaseApLoginController {

	/**
	 * Component-layer service that creates, edits, disables and fetches privileges; every endpoint
	 * here calls it.
	 */
	@Autowired
	private IApLoginPrivilegeService privilegeService;
	/**
	 * Package-private, unlike its siblings; it supplies the logged-in user's id and groups
	 * privileges by category for both list endpoints.
	 */
	@Autowired
	ApLoginCustomUserDetailsService customUserDetailsService;
	/**
	 * Turns request DTOs into ApLoginPrivileges and privileges back into response DTOs, and also
	 * supplies the user preferences used by the by-name view.
	 */
	@Autowired
	private IApLoginDTOConverterService apLoginDtoConverter;

	/**
	 * Needs CREATE_PRIVILEGE through hasAnyAccess; the body is bean-validated and its errors are
	 * read from the BindingResult parameter.
	 */
	@ApiOperation(value = "Create a new Privilege", tags = "Privilege Management", notes = "Allows creation of new privileges")
	@RequestMapping(value = "", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('CREATE_PRIVILEGE')")
	public ResponseEntity<ApLoginResponseDTO> createPrivilege(
			@RequestHeader(value = "Authorization", required = true) String authToken,
			@ApiParam(value = "Privilege details") @Valid @RequestBody ApLoginPrivilegeRequestDTO privilegesDto,
			@RequestParam(name = "locale", required = false) String optLanguage, BindingResult result)
			throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {

		// The first field error's default message is appended to the key with no separator, so the
		// exception text is FAILED_CREATE_PRIVILEGE directly followed by that message.
		if (result.hasErrors()) {
			String error = "FAILED_CREATE_PRIVILEGE" + result.getFieldError().getDefaultMessage();
			throw new InvalidAttributeValueException(error);
		}
		ApLoginPrivileges createdAccount = privilegeService.createNewPrivilege(
				apLoginDtoConverter.createPrivilegeObject(privilegesDto));
		// A non-null id marks a stored privilege; that id becomes the response data, so the caller
		// learns the new key.
		if (createdAccount.getId() != null) {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(createdAccount.getId(), "PRIVILEGE_CREATED",
					HttpStatus.CREATED);
			this.localizeResponse(responseDto, optLanguage);
			return new ResponseEntity<>(responseDto, HttpStatus.CREATED);
		} else {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "PRIVILEGE_FAILED_CREATE",
					HttpStatus.BAD_REQUEST);
			this.localizeResponse(responseDto, optLanguage);
			return new ResponseEntity<>(responseDto, HttpStatus.BAD_REQUEST);
		}
	}

	@ApiOperation(value = "Modify privilege information by privilege id", tags = "Privilege Management", notes = "Allows modification of privileges. Only Sick Admin or a user having \"Modify Privilege\" privilege will be able to perform this operation")
	@RequestMapping(value = "/{id}", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('MODIFY_PRIVILEGE')")
	public ResponseEntity<ApLoginResponseDTO> editPrivilege(
			@RequestHeader(value = "Authorization", required = true) String authToken,
			@ApiParam(value = "Privilege details to be modified. At least one property that needs to be modified must be provided", required = true) @RequestBody ApLoginPrivilegeRequestDTO privilegesDto,
			@ApiParam(value = "The auto-generated is of privilege that needs to be modified", required = true) @NotNull @NotEmpty @PathVariable(value = "id") long id,
			@RequestParam(name = "locale", required = false) String optLanguage)
			throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {

		// The id is handed to the service separately and is not copied into the converted object
		// by this code.
		ApLoginPrivileges modifiedPrivileges = privilegeService
				.editPrivilege(apLoginDtoConverter.createPrivilegeObject(privilegesDto), id);
		// A null result is thrown as an exception carrying the same key as the 400 branch below,
		// instead of returning that 400 body.
		if (modifiedPrivileges == null) {
			throw new InvalidAttributeValueException("PRIVILEGE_NOT_EDIT_SUCCESS");
		}
		// A non-null name on the returned privilege counts as success; neither branch returns
		// data, only the message key.
		if (modifiedPrivileges.getName() != null) {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "PRIVILEGE_EDIT_SUCCESS", HttpStatus.OK);
			this.localizeResponse(responseDto, optLanguage);
			return new ResponseEntity<>(responseDto, HttpStatus.OK);
		} else {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "PRIVILEGE_NOT_EDIT_SUCCESS",
					HttpStatus.BAD_REQUEST);
			this.localizeResponse(responseDto, optLanguage);
			return new ResponseEntity<>(responseDto, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Needs DISABLE_PRIVILEGE and takes no body, only the path id.
	 */
	@ApiOperation(value = "Disables a privilege by using privilege id", tags = "Privilege Management", notes = "Allows disabling of privileges that are not associated with any role. Only Sick Admin or a user having \"Disable Privilege\" privilege will be able to perform this operation")
	@RequestMapping(value = "/disable/{id}", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('DISABLE_PRIVILEGE')")
	public ResponseEntity<ApLoginResponseDTO> disablePrivilege(
			@RequestHeader(value = "Authorization", required = true) String authToken,
			@ApiParam(value = "The auto-generated id of privilege that needs to be deleted", required = true) @NotEmpty @PathVariable(value = "id") long id,
			@RequestParam(name = "locale", required = false) String optLanguage) throws InvalidAttributeValueException {

		ApLoginPrivileges privilege = privilegeService.disablePrivilege(id);
		// Success is read from the returned object's disabled flag; on success that flag, true, is
		// sent back as the response data.
		if (privilege.getIsDisabled() == Boolean.TRUE) {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(privilege.getIsDisabled(), "PRIVILEGE_DISABLED",
					HttpStatus.OK);
			this.localizeResponse(responseDto, optLanguage);
			return new ResponseEntity<>(responseDto, HttpStatus.OK);
		} else {
			ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "PRIVILEGE_FAILED_DISABLE",
					HttpStatus.BAD_REQUEST);
			this.localizeResponse(responseDto, optLanguage);
			return new ResponseEntity<>(responseDto, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * No authority check is declared; the result depends on which user is logged in.
	 */
	@ApiOperation(value = "List privileges", tags = "Privilege Management", notes = "Allows listing of all privileges that the logged in user has access to")
	@RequestMapping(value = "", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ApLoginResponseDTO> listPrivileges(
			@RequestHeader(value = "Authorization", required = true) String authToken,
			@RequestParam(name = "locale", required = false) String optLanguage) {
		ApLoginResponseDTO responseDto;
		// The user id comes from customUserDetailsService, not from the Authorization header
		// value, which this method never reads.
		Long loggedInUserId = customUserDetailsService.getLoggedInUserId();
		List<ApLoginPrivileges> privilegesAvailable = privilegeService.listPrivileges(loggedInUserId);
		// isEmpty is called directly, so this needs a non-null list; an empty one yields
		// PRIVILEGE_NOT_FOUND with null data, still under HTTP 200.
		if (!privilegesAvailable.isEmpty()) {
			// The grouped result maps a category name to an inner String-to-String map, and that
			// whole map is the response data.
			Map<String, Map<String, String>> groupedPrivileges = customUserDetailsService
					.getPrivilegesByCategoryName(privilegesAvailable);
			responseDto = new ApLoginResponseDTO(groupedPrivileges, "AVAILABLE_PRIVILEGE_LIST", HttpStatus.OK);
		} else {
			responseDto = new ApLoginResponseDTO(null, "PRIVILEGE_NOT_FOUND", HttpStatus.OK);
		}
		this.localizeResponse(responseDto, optLanguage);
		return new ResponseEntity<>(responseDto, HttpStatus.OK);
	}

	/**
	 * @description Get List all privileges in system
	 */
	@ApiOperation(value = "List all privileges", tags = "Privilege Management", notes = "This is an unauthenticated API to lists all privileges in the system.")
	@RequestMapping(value = "/all", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ApLoginResponseDTO> listAllPrivileges(
			@RequestParam(name = "locale", required = false) String optLanguage) {
		// Takes no Authorization header and no user id, so it lists every privilege in the system
		// rather than those visible to one user.
		ApLoginResponseDTO responseDto;
		List<ApLoginPrivileges> privileges = privilegeService.getAllPrivileges();

		// Only null counts as not found here; an empty list still goes to the grouping call and is
		// answered with PRIVILEGE_LIST.
		if (privileges != null) {
			Map<String, Map<String, String>> groupedPrivileges = customUserDetailsService
					.getPrivilegesByCategoryName(privileges);
			responseDto = new ApLoginResponseDTO(groupedPrivileges, "PRIVILEGE_LIST", HttpStatus.OK);
		} else {
			responseDto = new ApLoginResponseDTO(null, "PRIVILEGE_NOT_FOUND", HttpStatus.OK);
		}
		this.localizeResponse(responseDto, optLanguage);
		return new ResponseEntity<>(responseDto, HttpStatus.OK);
	}

	/**
	 * GET /{name} takes any single path segment as a name, but a request for /all goes to
	 * listAllPrivileges, because Spring prefers the literal pattern over the variable.
	 */
	@ApiOperation(value = "Privilege By Name", tags = "Privilege Management", notes = "Return details of privilege based on its name")
	@RequestMapping(value = "/{name}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ApLoginResponseDTO> getPrivilegeByName(
			@RequestHeader(value = "Authorization", required = true) String authToken,
			@RequestParam(name = "locale", required = false) String optLanguage,
			@ApiParam(value = "Privilege name", required = true) @NotNull @NotEmpty @PathVariable(value = "name") String privilegeName)
			throws InvalidAttributeValueException {

		ApLoginPrivileges apLoginPrivileges = privilegeService.getPrivilegeByName(privilegeName);
		ApLoginResponseDTO responseDto;
		// Null from the service means no privilege has that name and is answered with
		// PRIVILEGE_NOT_FOUND under HTTP 200, not 404.
		if (null != apLoginPrivileges) {
			// The converter receives the privilege together with user preferences fetched from the
			// same converter.
			ApLoginPrivilegeResponseDTO apLoginPrivilegeResponseDTO = apLoginDtoConverter
					.convertPrivilegeObjectToPrivilegeDto(apLoginPrivileges,
							apLoginDtoConverter.getUserPreferences());
			responseDto = new ApLoginResponseDTO(apLoginPrivilegeResponseDTO, "PRIVILEGE_DETAILS", HttpStatus.OK);
		} else {
			responseDto = new ApLoginResponseDTO(null, "PRIVILEGE_NOT_FOUND", HttpStatus.OK);
		}

		this.localizeResponse(responseDto, optLanguage);
		return new ResponseEntity<>(responseDto, HttpStatus.OK);
	}

}
