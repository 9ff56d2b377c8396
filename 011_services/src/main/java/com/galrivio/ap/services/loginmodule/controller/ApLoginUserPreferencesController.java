/*
 * Spring REST controller under /api/v1/preferences that creates, reads, modifies, deletes and
 * undoes two kinds of preference record, each held as a JSON text: one per user and one global
 * record. User-scoped handlers take the user id either from the logged-in principal, through the
 * custom user-details service, or from a path variable. They pass the change to the injected
 * preferences service and map its returned record, or null, to a message key and HTTP status.
 * Those handlers return an ApLoginResponseDTO that goes through the inherited localizeResponse,
 * while the global create, modify, delete and add-key handlers return an attribute map built from
 * an already localized message. The key-based handlers parse and rewrite the stored JSON with
 * org.json, and copy missing values from the global record into a user's record.
 */
package com.galrivio.ap.services.loginmodule.controller;

import com.galrivio.ap.cache.Operation;
import com.galrivio.ap.components.loginmodule.service.IApLoginUserPreferencesService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserPreferences;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;
import com.galrivio.ap.components.loginmodule.settings.response.ApLoginDefaultResponseAttributes;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginCustomUserDetailsService;
import com.galrivio.ap.services.loginmodule.controller.service.ApLoginDTOConverterService;
import com.galrivio.ap.services.loginmodule.controller.service.IApLoginDTOConverterService;
import com.galrivio.ap.services.loginmodule.dto.ApLoginResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUserPreferencesDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import javax.management.InvalidAttributeValueException;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Controller exposes collection of REST API that can be used to manage UserPreferences
 */

@Api(tags = { "User Preferences Management" })
@RestController
@RequestMapping("/api/v1/preferences")
public class ApLoginUserPreferencesController extends BaseApLoginController {

    // Used only at trace level, to record the JSON exceptions that the key-based handlers catch
    // and then turn into a response or ignore.
    private static final Logger LOGGER = LoggerFactory.getLogger(ApLoginUserPreferencesController.class);

	// All persistence and undo calls in this controller go through this service; handlers only
	// interpret its null or non-null results and never touch storage directly.
	@Autowired
	private IApLoginUserPreferencesService userPreferenceService;

    // Supplies the caller's user id to each endpoint that has no user id in its path; the id is
    // read fresh in every request, never kept in a field.
    @Autowired
    private ApLoginCustomUserDetailsService customUserDetailsService;

    // Builds the map bodies returned by the global create, modify, delete and add-key handlers,
    // which pass in an already localized message instead of a DTO.
    @Autowired 
    private ApLoginDefaultResponseAttributes responseObject;

    // Consulted only for getUserPreferences(), whose result becomes the second argument of the
    // conversion done by a newly constructed ApLoginDTOConverterService in both create handlers.
    @Autowired
    private IApLoginDTOConverterService apLoginDtoConverter;


	/**
	 * API to create a UserPreference.
	 * 
	 * @param userPreferences User preference value, accepts any valid JSON
	 * @return ResponseEntity
	 * @throws InvalidAttributeValueException
	 */
	@ApiOperation(
        value = "Create user preference for logged in user",
        tags = {"User Preferences Management"},
        notes = "Allows creating/saving of preference record for a logged in user. Any authenticated user can perform this operation"
    )
	@PostMapping(value = "/user", consumes = "application/json", produces = "application/json")
	public ResponseEntity<ApLoginResponseDTO> createUserPreference(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @ApiParam(value = "Global preferences value, accepts any valid JSON", required = true) @Valid @RequestBody String userPreferences,
        @RequestParam(name = "locale", required = false) String locale,
        BindingResult errors) throws InvalidAttributeValueException {

		// On a binding error the exception message is the failure key with the first field error's
		// default message appended directly, so a message "invalid" yields
		// "USER_PREFERENCES_CREATE_FAILEDinvalid".
		if(errors.hasErrors()) {
            throw new InvalidAttributeValueException("USER_PREFERENCES_CREATE_FAILED"+errors.getFieldError().getDefaultMessage());
		}

        // The record is always created for the authenticated caller; createUserPreferenceById
        // takes the user from the path instead.
        long loggedInUserId = customUserDetailsService.getLoggedInUserId();

		// The raw request text is handed to the service unparsed; this method performs no JSON
		// check of its own.
		ApLoginUserPreferences createdUserPreference = userPreferenceService.createUserPreferences(userPreferences, loggedInUserId);

	
        // Conversion runs on a fresh ApLoginDTOConverterService instance, with the injected
        // converter only supplying its second argument; the DTO id then decides success below.
        ApLoginUserPreferencesDTO userPreferenceDto = new ApLoginDTOConverterService().convertPreferenceObjectToPreferenceDto(createdUserPreference, apLoginDtoConverter.getUserPreferences());

        ApLoginResponseDTO responseDto;
        HttpStatus status;

        // A DTO with an id counts as created and that id goes into the body with 201; without an
        // id the answer is 400 with the failure key, and no exception is thrown for this case.
        if (userPreferenceDto.getId() != null) {
            responseDto = new ApLoginResponseDTO(userPreferenceDto.getId(), "USER_PREFERENCES_CREATE_SUCCESS", HttpStatus.CREATED);
            status = HttpStatus.CREATED;
        } else {
            responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_CREATE_FAILED", HttpStatus.BAD_REQUEST);
            status = HttpStatus.BAD_REQUEST;
        }

        // Message keys such as USER_PREFERENCES_CREATE_SUCCESS are passed to the inherited
        // localizeResponse together with the optional locale before the response is built; the
        // same step ends every DTO-based handler below.
        localizeResponse(responseDto, locale);

        return new ResponseEntity(responseDto, status);
	}


    @ApiOperation(
        value = "Undo create userPreference of logged-in user id",
        tags = {"User Preferences Management"},
        notes = "Allows rollback of creation of new user-preference of logged-in user id. Only Super Admin or a user having \"Create Preference\" privilege will be able to perform this operation"
    )
    @PutMapping(value = "/user/undo/create", produces = "application/json")
    @PreAuthorize("hasAnyAccess('CREATE_PREFERENCE')")
    public ResponseEntity<ApLoginResponseDTO> undoCreateUserPreference(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @RequestParam(name = "locale", required = false) String locale
    ) throws InvalidAttributeValueException {

        // Undo is limited to the caller's own record here, although, unlike the plain create, it
        // also requires CREATE_PREFERENCE access.
        long loggedInUserId = customUserDetailsService.getLoggedInUserId();

        // A null result means the service had nothing to roll back for this user, which maps to
        // 404 with UNDO_FAIL_MSG; any non-null record maps to 200 with UNDO_SUCCESSFUL_MSG.
        ApLoginUserPreferences rolledBackPreference = userPreferenceService.undoCreateUserPreferences(loggedInUserId);

        HttpStatus status;
        ApLoginResponseDTO responseDto;

        if(rolledBackPreference != null) {
            status = HttpStatus.OK;
            responseDto = new ApLoginResponseDTO(null, "UNDO_SUCCESSFUL_MSG", status);
        }
        else {
            status = HttpStatus.NOT_FOUND;
            responseDto = new ApLoginResponseDTO(null, "UNDO_FAIL_MSG", status);
        }

        localizeResponse(responseDto, locale);

        return new ResponseEntity(responseDto, status);
    }



    /**
     * API to create a UserPreference by userId.
     * 
     * @param userPreferences User preference value, accepts any valid JSON
     * @return ResponseEntity
     * @throws InvalidAttributeValueException
     */
    @ApiOperation(
        value = "Create a new UserPreference by user id",
        tags = {"User Preferences Management"},
        notes = "Allows creation of new user-preference for provided user id. Only Super Admin or a user having \"Create Preference\" privilege will be able to perform this operation"
    )
    @PostMapping(value = "/user/{userid}", consumes = "application/json", produces = "application/json")
    @PreAuthorize("hasAnyAccess('CREATE_PREFERENCE')")
    public ResponseEntity<ApLoginResponseDTO> createUserPreferenceById(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @ApiParam(value = "User preferences value, accepts any valid JSON", required = true) @Valid @RequestBody String userPreferences,
        @ApiParam(value = "The auto-generated id of user whose preferences needs to be modified", required = true) @PathVariable("userid") long userid,
        @RequestParam(name = "locale", required = false) String locale,
        BindingResult errors
    ) throws InvalidAttributeValueException {

        // Same validation handling as the self-service create: the failure key followed by the
        // first field error's message, with no separator.
        if(errors.hasErrors()) {
            throw new InvalidAttributeValueException("USER_PREFERENCES_CREATE_FAILED"+errors.getFieldError().getDefaultMessage());
        }

        // The user comes from the path variable, so a caller with CREATE_PREFERENCE access can
        // create a record for any user id; this method does not check that the user exists.
        ApLoginUserPreferences createdUserPreference = userPreferenceService.createUserPreferences(userPreferences, userid);

    
        // Same conversion and id-based success test as createUserPreference, so a DTO without an
        // id gives 400 rather than an exception.
        ApLoginUserPreferencesDTO userPreferenceDto = new ApLoginDTOConverterService().convertPreferenceObjectToPreferenceDto(createdUserPreference, apLoginDtoConverter.getUserPreferences());

        ApLoginResponseDTO responseDto;
        HttpStatus status;

        if (userPreferenceDto.getId() != null) {
            responseDto = new ApLoginResponseDTO(userPreferenceDto.getId(), "USER_PREFERENCES_CREATE_SUCCESS", HttpStatus.CREATED);
            status = HttpStatus.CREATED;
        } else {
            responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_CREATE_FAILED", HttpStatus.BAD_REQUEST);
            status = HttpStatus.BAD_REQUEST;
        }

        localizeResponse(responseDto, locale);
        
        return new ResponseEntity(responseDto, status);
    }


    @ApiOperation(
        value = "Undo create userPreference by user id",
        tags = {"User Preferences Management"},
        notes = "Allows rolling back of creation of new user-preference for provided user id. Only Super Admin or a user having \"Create Preference\" privilege will be able to perform this operation"
    )
    @PutMapping(value = "/user/{userId}/undo/create", produces = "application/json")
    @PreAuthorize("hasAnyAccess('CREATE_PREFERENCE')")
    public ResponseEntity<ApLoginResponseDTO> undoCreateUserPreferenceByUserId(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @ApiParam(value = "The Id of user whose preferences needs to be undone", required = true) @PathVariable("userId") long userId,
        @RequestParam(name = "locale", required = false) String locale
    ) throws InvalidAttributeValueException {
        
        // Rolls back a create for the path user rather than the caller; null from the service
        // yields 404 UNDO_FAIL_MSG, anything else 200.
        ApLoginUserPreferences rolledBackPreference = userPreferenceService.undoCreateUserPreferences(userId);

        HttpStatus status;
        ApLoginResponseDTO responseDto;

        if(rolledBackPreference != null) {
            status = HttpStatus.OK;
            responseDto = new ApLoginResponseDTO(null, "UNDO_SUCCESSFUL_MSG", status);
        }
        else {
            status = HttpStatus.NOT_FOUND;
            responseDto = new ApLoginResponseDTO(null, "UNDO_FAIL_MSG", status);
        }

        localizeResponse(responseDto, locale);

        return new ResponseEntity(responseDto, status);
    }


	/**
	 * API to edit a UserPreference.
	 * 
	 * @param userPreferences User preferences value, accepts any valid JSON
	 * @return ResponseEntity
	 * @throws InvalidAttributeValueException
	 */
	@ApiOperation(
        value = "Modify user preferences for logged in user", 
        tags = {"User Preferences Management"},
        notes = "Allows modification of preferences of logged in user. Any authenticated user can perform this operation"
    )
	@PutMapping(value = "/user", consumes = "application/json", produces = "application/json")
	public ResponseEntity<ApLoginResponseDTO> editUserPreferences(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @ApiParam(value = "User preferences value, accepts any valid JSON", required = true) @RequestBody String userPreferences,
        @RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException {

        // Edits the caller's own record; this body carries no validation annotation and no
        // BindingResult, so the whole raw text goes to the service.
        long loggedInUserId = customUserDetailsService.getLoggedInUserId();
	

		// The whole body is passed as the new document; editUserPreferencesByKey is the handler
		// that merges a single key before calling this same service method.
		ApLoginUserPreferences modifiedUserPreference = userPreferenceService.editUserPreference(userPreferences, loggedInUserId);

		// There are two failure modes: a null record escapes as an exception carrying the failure
		// key, while a record whose preferences are null becomes a 400 response.
		if (modifiedUserPreference == null) {
            throw new InvalidAttributeValueException("USER_PREFERENCES_MODIFY_FAILED");
		}

        ApLoginResponseDTO responseDto;
        HttpStatus status;

		// Success only requires the returned record to carry non-null preferences text, so an
		// empty string still passes this check and gives 200.
		if (modifiedUserPreference.getPreferences() != null) {
            responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_MODIFY_SUCCESS", HttpStatus.OK);
            status = HttpStatus.OK;
		} else {
            responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_MODIFY_FAILED", HttpStatus.BAD_REQUEST);
            status = HttpStatus.BAD_REQUEST;
		}

        localizeResponse(responseDto, locale);
		
        return new ResponseEntity(responseDto, status);
	}

    @ApiOperation(
        value = "Delete preferences of logged in user", 
        tags = {"User Preferences Management"},
        notes = "Allows deletion of UserPreference of logged in user. Any authenticated user can perform this operation"
    )
    @DeleteMapping(value = "/user", produces = "application/json")
    public ResponseEntity<ApLoginResponseDTO> deleteUserPreference(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @RequestParam(name = "locale", required = false) String locale) {
        
        // Deletes the caller's record; the service's outcome is not inspected, so 200 is returned
        // whenever the call returns without throwing.
        long loggedInUserId = customUserDetailsService.getLoggedInUserId();

		userPreferenceService.deleteUserPreferences(loggedInUserId);
        
		ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_DELETE_SUCCESS", HttpStatus.OK);
        
        localizeResponse(responseDto, locale);
		
		return new ResponseEntity(responseDto, HttpStatus.OK);
	}


    // Shared by the two self-service undo endpoints: the Operation value tells the service which
    // kind of change, UPDATE or DELETE, to roll back for the caller's record. A null result maps
    // to 404 UNDO_FAIL_MSG and a record to 200.
    private ResponseEntity<ApLoginResponseDTO> undoUserPreferences(Operation operation, String locale) throws InvalidAttributeValueException {
        
        long loggedInUserId = customUserDetailsService.getLoggedInUserId();

        ApLoginUserPreferences previousUserPreference = userPreferenceService.undoDeleteOrEditUserPreferences(loggedInUserId, operation);

        ApLoginResponseDTO responseDto;
        HttpStatus status;

        if(previousUserPreference != null) {
            responseDto = new ApLoginResponseDTO(null, "UNDO_SUCCESSFUL_MSG", HttpStatus.OK);
            status = HttpStatus.OK;
        }
        else {
            responseDto = new ApLoginResponseDTO(null, "UNDO_FAIL_MSG", HttpStatus.NOT_FOUND);
            status = HttpStatus.NOT_FOUND;
        }

        localizeResponse(responseDto, locale);

        return new ResponseEntity(responseDto, status);
    }


    @ApiOperation(
        value = "Undo modify/delete user preferences of logged in user",
        tags = {"User Preferences Management"},
        notes = "Allows rollback of modification/deletion of preferences of logged in user. Any authenticated user can perform this operation"        
    )
    @PutMapping(value = "/user/undo/edit", produces = "application/json")
    public ResponseEntity<ApLoginResponseDTO> undoEditUserPreferences(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @RequestParam(name = "locale", required = false) String locale
    ) throws InvalidAttributeValueException {

        // Delegates with Operation.UPDATE; unlike undoEditUserPreferencesByUserId it carries no
        // PreAuthorize annotation and always acts on the caller's own record.
        return undoUserPreferences(Operation.UPDATE, locale);
    }


    @ApiOperation(
        value = "Undo modify/delete user preferences of logged in user",
        tags = {"User Preferences Management"},
        notes = "Allows rollback of modification/deletion of preferences of logged in user. Any authenticated user can perform this operation"
    )
    @PutMapping(value = "/user/undo/delete", produces = "application/json")
    public ResponseEntity<ApLoginResponseDTO> undoDeleteUserPreferences(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @RequestParam(name = "locale", required = false) String locale
    ) throws InvalidAttributeValueException {

        // Same helper with Operation.DELETE, rolling back a delete of the caller's own record.
        return undoUserPreferences(Operation.DELETE, locale);
    }


    @ApiOperation(
        value = "Modify user preferences by user id",
        tags = {"User Preferences Management"},
        notes = "Allows modification of userPreference. Only Super Admin or a user having \"Modify Preference\" privilege will be able to perform this operation"
    )
    @PutMapping(value = "/user/{user_id}", consumes = "application/json", produces = "application/json")
    @PreAuthorize("hasAnyAccess('MODIFY_PREFERENCE')")
    public ResponseEntity<ApLoginResponseDTO> editUserPreferencesById(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @ApiParam(value = "User preferences value, accepts any valid JSON", required = true) @RequestBody String userPreferences,
        @ApiParam(value = "The auto-generated id of user whose preferences needs to be modified", required = true) @NotNull @NotEmpty @PathVariable("user_id") long userId,
        @RequestParam(name = "locale", required = false) String locale
    ) throws InvalidAttributeValueException {
        

        // Same flow and the same two failure modes as editUserPreferences, applied to the record
        // of the user named in the path and guarded by MODIFY_PREFERENCE.
        ApLoginUserPreferences modifiedUserPreference = userPreferenceService.editUserPreference(userPreferences, userId);

        if (modifiedUserPreference == null) {
            throw new InvalidAttributeValueException("USER_PREFERENCES_MODIFY_FAILED");
        }

        ApLoginResponseDTO responseDto;
        HttpStatus status;

        if (modifiedUserPreference.getPreferences() != null) {
            responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_MODIFY_SUCCESS", HttpStatus.OK);
            status = HttpStatus.OK;
        } else {
            responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_MODIFY_FAILED", HttpStatus.BAD_REQUEST);
            status = HttpStatus.BAD_REQUEST;
        }

        localizeResponse(responseDto, locale);
        
        return new ResponseEntity(responseDto, status);
    }


	/**
	 * API to delete a UserPreference.
	 * 
	 * @param id User Id
	 * @return ResponseEntity
	 */
	@ApiOperation(
        value = "Delete a userPreference by using user id",
        tags = {"User Preferences Management"},
        notes = "Allows deletion of UserPreference. Only Super Admin or a user having \"Delete Preference\" privilege will be able to perform this operation"
    )
	@DeleteMapping(value = "/user/{user_id}", produces = "application/json")
	@PreAuthorize("hasAnyAccess('DELETE_PREFERENCE')")
	public ResponseEntity<ApLoginResponseDTO> deleteUserPreferenceById(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @ApiParam(value = "The auto-generated id of user whose preferences needs to be modified", required = true) @NotEmpty @PathVariable("user_id") long id,
        @RequestParam(name = "locale", required = false) String locale) {
        
		// Deletes the path user's record under DELETE_PREFERENCE; as with the self-service delete,
		// 200 follows any call that returns normally.
		userPreferenceService.deleteUserPreferences(id);
    
        
        ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_DELETE_SUCCESS", HttpStatus.OK);
        
        localizeResponse(responseDto, locale);
        
        return new ResponseEntity(responseDto, HttpStatus.OK);
	}


    @ApiOperation(
        value = "Undo modify user preferences by User-Id",
        tags = {"User Preferences Management"},
        notes = "Allows rollback of modification of preferences of user. Any authenticated user can perform this operation"
    )
    @PutMapping(value = "/user/{userId}/undo/edit", produces = "application/json")
    @PreAuthorize("hasAnyAccess('MODIFY_PREFERENCE')")
    public ResponseEntity<ApLoginResponseDTO> undoEditUserPreferencesByUserId(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @ApiParam(value = "The Id of user whose preferences needs to be undone", required = true) @PathVariable("userId") long userId,
        @RequestParam(name = "locale", required = false) String locale
    ) throws InvalidAttributeValueException {

        // Rolls back the last edit of the path user's record; it repeats the private helper's
        // logic because that helper always uses the logged-in user's id.
        ApLoginUserPreferences previousUserPreference = userPreferenceService.undoDeleteOrEditUserPreferences(userId, Operation.UPDATE);

        HttpStatus status;
        ApLoginResponseDTO responseDto;

        if(previousUserPreference != null) {
            status = HttpStatus.OK;
            responseDto = new ApLoginResponseDTO(null, "UNDO_SUCCESSFUL_MSG", status);
        }
        else {
            status = HttpStatus.NOT_FOUND;
            responseDto = new ApLoginResponseDTO(null, "UNDO_FAIL_MSG", status);
        }

        localizeResponse(responseDto, locale);

        return new ResponseEntity(responseDto, status);
    }


    @ApiOperation(
        value = "Undo delete user preferences by User-Id",
        tags = {"User Preferences Management"},
        notes = "Allows rollback of deletion of preferences of user. Any authenticated user can perform this operation"
    )
    @PutMapping(value = "/user/{userId}/undo/delete", produces = "application/json")
    @PreAuthorize("hasAnyAccess('DELETE_PREFERENCE')")
    public ResponseEntity<ApLoginResponseDTO> undoDeleteUserPreferencesByUserId(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @ApiParam(value = "The Id of user whose preferences needs to be undone", required = true) @PathVariable("userId") long userId,
        @RequestParam(name = "locale", required = false) String locale
    ) throws InvalidAttributeValueException {

        // Delete counterpart of the previous handler, guarded by DELETE_PREFERENCE instead of
        // MODIFY_PREFERENCE.
        ApLoginUserPreferences previousUserPreference = userPreferenceService.undoDeleteOrEditUserPreferences(userId, Operation.DELETE);

        HttpStatus status;
        ApLoginResponseDTO responseDto;

        if(previousUserPreference != null) {
            status = HttpStatus.OK;
            responseDto = new ApLoginResponseDTO(null, "UNDO_SUCCESSFUL_MSG", status);
        }
        else {
            status = HttpStatus.NOT_FOUND;
            responseDto = new ApLoginResponseDTO(null, "UNDO_FAIL_MSG", status);
        }

        localizeResponse(responseDto, locale);

        return new ResponseEntity(responseDto, status);
    }


	/**
	 * API to list all UserPreferences of currently logged in user.
	 * 
	 * @return ResponseEntity
	 */


    @ApiOperation(
        value = "List preferences of current logged in user",
        tags = {"User Preferences Management"},
        notes = "Lists details of preferences for logged in user. Any authenticated user can perform this operation"
    )
	@GetMapping(value = "/user", produces = "application/json")
	public Object listPreferences(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @RequestHeader(value = "Timezone", required = false) String timezone,
        @RequestParam(name = "useDefaultPreferences", defaultValue = "false", required = false) boolean useDefaultPreferences,
        @RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException{
		
        // Declared to return Object, but every path in this method yields a ResponseEntity holding
        // an ApLoginResponseDTO.
        long loggedInUserId = customUserDetailsService.getLoggedInUserId();

		ApLoginUserPreferences preference = userPreferenceService.getPreferences(loggedInUserId);
		
		// Falls back to the global record only when the user has no record at all and the caller
		// set useDefaultPreferences; with the default false, a user without a record gets 404
		// NO_RECORD_FOUND. A user record with empty preferences is not replaced.
		if(preference == null && useDefaultPreferences) {
			preference = userPreferenceService.getGlobalPreferences();
		}

        ApLoginResponseDTO responseDto;
        
		// StringUtils.isEmpty treats null and "" alike, so both give NO_RECORD_FOUND;
		// whitespace-only text is not empty and goes on to parsing.
		if (preference == null || StringUtils.isEmpty(preference.getPreferences())) {
            responseDto = new ApLoginResponseDTO(null, "NO_RECORD_FOUND", HttpStatus.NOT_FOUND);
		} else {
            String preferenceJSON = preference.getPreferences();
            // The stored text is parsed as a JSON object and returned as a nested map, so the
            // client gets the preferences as structured JSON in the DTO body rather than as an
            // escaped string.
            JSONObject json = new JSONObject(preferenceJSON);
            responseDto = new ApLoginResponseDTO(json.toMap(), "USER_PREFERENCES_MSG_SUCCESS", HttpStatus.OK);
		}

        localizeResponse(responseDto, locale);

        // The HTTP status is read back from the DTO instead of a local variable, so each branch
        // above sets it only once.
        return new ResponseEntity(responseDto, HttpStatus.valueOf(responseDto.getStatus()));
	}

	/**
	 * API to list all UserPreferences.
	 * 
	 * @return ResponseEntity
	 */


    @ApiOperation(
        value = "List preferences of all user",
        tags = { "User Preferences Management" },
        response = ApLoginUserPreferences.class,
        responseContainer = "List",
        notes = "Lists details of preferences of all users in the system. Only Super Admin can perform this operation"
    )
	@GetMapping(value = "/user/all", produces = "application/json")
	@PreAuthorize("hasAuthority('FULL_ACCESS')")
	public ResponseEntity<ApLoginResponseDTO> listAllPreferences(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
		@RequestHeader(value = "Timezone", required = false) String timezone,
        @RequestParam(name = "locale", required = false) String locale
    ) throws InvalidAttributeValueException {

		// Returns every stored preference record and is guarded by hasAuthority('FULL_ACCESS')
		// rather than the hasAnyAccess expression used by the other guarded handlers.
		List<ApLoginUserPreferences> preferences = userPreferenceService.getAllPreferences();
		// Uses convertUserPreferenceToDto on a fresh converter instance; the injected converter is
		// not consulted here.
		List<ApLoginUserPreferencesDTO> allUserPreferenceDto = new ApLoginDTOConverterService().convertUserPreferenceToDto(preferences);

		ApLoginResponseDTO responseDto;


		// A null or empty converted list is reported as 404 NO_RECORD_FOUND instead of a 200
		// response with an empty list.
		if (allUserPreferenceDto == null || allUserPreferenceDto.isEmpty()) {
            responseDto = new ApLoginResponseDTO(null, "NO_RECORD_FOUND", HttpStatus.NOT_FOUND);
        } else {
            responseDto = new ApLoginResponseDTO(allUserPreferenceDto, "USER_PREFERENCES_LIST_MSG", HttpStatus.OK);
        }
        
        localizeResponse(responseDto, locale);

        return new ResponseEntity(responseDto, HttpStatus.valueOf(responseDto.getStatus()));
    }
    
    /**
	 * API to get global preferences
	 * 
	 * @return Object
	 */


    @ApiOperation(
        value = "Get global preferences",
        tags = {"User Preferences Management"},
        notes = "Returns global preferences. Any authenticated user can perform this operation"
    )
	@GetMapping(value = "/global", produces = "application/json")
	public Object getGlobalPreferences(
        @RequestHeader(value = "Timezone", required = false) String timezone,
        @RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException {

		// Takes no Authorization header parameter and has no PreAuthorize check; as in
		// listPreferences, a missing or empty record gives 404 and otherwise the parsed JSON is
		// returned as a map.
		ApLoginUserPreferences preference = userPreferenceService.getGlobalPreferences();

        ApLoginResponseDTO responseDto;
		
		if (preference == null || StringUtils.isEmpty(preference.getPreferences())) {
            responseDto = new ApLoginResponseDTO(null, "NO_RECORD_FOUND", HttpStatus.NOT_FOUND);
		} else {
			String preferenceJSON = preference.getPreferences();
		    responseDto = new ApLoginResponseDTO((new JSONObject(preferenceJSON).toMap()), "GLOBAL_PREFERENCES_MSG_SUCCESS", HttpStatus.OK);
        }
        
        localizeResponse(responseDto, locale);
        
        return new ResponseEntity(responseDto, HttpStatus.valueOf(responseDto.getStatus()));
    }


	/**
	 * API to create global preferences.
	 * 
	 * @param userPreferences User preference value, accepts any valid JSON
	 * @return ResponseEntity
	 * @throws InvalidAttributeValueException
	 */
    @ApiOperation(
        value = "Create global preferences",
        tags = {"User Preferences Management"},
        notes = "Allows creation of global preferences. Only Super Admin or a user having \"Create Global Preference\" privilege will be able to perform this operation"
    )
	@PostMapping(value = "/global", consumes = "application/json", produces = "application/json")
	@PreAuthorize("hasAnyAccess('CREATE_GLOBALPREFERENCE')")
	public ResponseEntity<Map<String, Object>> createGlobalPreferences(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @ApiParam(value = "Global preferences value, accepts any valid JSON", required = true) @RequestBody String userPreferences,
        @RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException {

		// Creates the single global record from the raw body, which is passed on unparsed.
		ApLoginUserPreferences preference = userPreferenceService.createGlobalPreferences(userPreferences);

        String localizedMessage;
		HttpStatus status;

		// A null record and a record with null preferences are treated alike and give 400; any
		// other result gives 201.
		if (preference == null || preference.getPreferences() == null) {
            // Global handlers localize the message key themselves through the inherited
            // getLocalizedMessage and send a plain attribute map, not an ApLoginResponseDTO.
            localizedMessage = getLocalizedMessage(locale, "GLOBAL_PREFERENCES_CREATE_FAILED");
            status = HttpStatus.BAD_REQUEST;
		} else {
            localizedMessage = getLocalizedMessage(locale, "GLOBAL_PREFERENCES_CREATE_SUCCESS");
            status = HttpStatus.CREATED;
        }
        
        // No record id or payload is passed, only the localized message and the status chosen
        // above.
        Map<String, Object> responseMap = responseObject.getResponseAttributes(null, localizedMessage, status);

        return new ResponseEntity(responseMap, status);
    }
	

    @ApiOperation(
        value = "Undo create global userPreference",
        tags = {"User Preferences Management"},
        notes = "Allows rolling back of creation of global user-preference. Only Super Admin or a user having \"Create Preference\" privilege will be able to perform this operation"
    )
    @PutMapping(value = "/global/undo/create", produces = "application/json")
    @PreAuthorize("hasAnyAccess('CREATE_GLOBALPREFERENCE')")
    public ResponseEntity<ApLoginResponseDTO> undoCreateGlobalPreference(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @RequestParam(name = "locale", required = false) String locale
    ) throws InvalidAttributeValueException {

        // Rolls back a global create; a null result means nothing was rolled back and maps to 404
        // UNDO_FAIL_MSG.
        ApLoginUserPreferences rolledBackPreferences = userPreferenceService.undoCreateGlobalPreferences();

        HttpStatus status;
        ApLoginResponseDTO responseDto;

        if(rolledBackPreferences != null) {
            status = HttpStatus.OK;
            responseDto = new ApLoginResponseDTO(null, "UNDO_SUCCESSFUL_MSG", status);
        }
        else {
            status = HttpStatus.NOT_FOUND;
            responseDto = new ApLoginResponseDTO(null, "UNDO_FAIL_MSG", status);
        }

        localizeResponse(responseDto, locale);

        return new ResponseEntity(responseDto, status);
    }


	/**
	 * API to edit global preferences.
	 * 
	 * @param userPreferences User preference value, accepts any valid JSON
	 * @return ResponseEntity
	 * @throws InvalidAttributeValueException
	 */
    @ApiOperation(
        value = "Modify global preferences",
        tags = {"User Preferences Management"},
        notes = "Allows modification of global preferences. Only Super Admin or a user having \"Modify Global Preference\" privilege will be able to perform this operation"
    )
	@PutMapping(value = "/global", consumes = "application/json", produces = "application/json")
	@PreAuthorize("hasAnyAccess('MODIFY_GLOBALPREFERENCE')")
	public ResponseEntity<Map<String, Object>> editGlobalPreferences(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @ApiParam(value = "Global preferences value, accepts any valid JSON", required = true) @RequestBody String userPreferences,
        @RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException, ApLoginDataIntegrityViolationException {


		// The whole body is passed as the new global document; editGlobalPreferencesByAddingNewKey
		// is the handler that adds a single key instead.
		ApLoginUserPreferences modifiedUserPreference = userPreferenceService.editGlobalPreference(userPreferences);
		
		// Same two failure modes as the user edits: a null record throws with the failure key, and
		// null preferences give 400.
		if(modifiedUserPreference == null){
			throw new InvalidAttributeValueException("GLOBAL_PREFERENCES_MODIFY_FAILED");
		}

        String localizedMessage;
		HttpStatus status;

		if (modifiedUserPreference.getPreferences() != null) {
            localizedMessage = getLocalizedMessage(locale, "GLOBAL_PREFERENCES_MODIFY_SUCCESS");
            status = HttpStatus.OK;
		} else {
            localizedMessage = getLocalizedMessage(locale, "GLOBAL_PREFERENCES_MODIFY_FAILED");
            status = HttpStatus.BAD_REQUEST;
        }

        Map<String, Object> responseMap = responseObject.getResponseAttributes(null, localizedMessage, status);
		
        return new ResponseEntity(responseMap, status);
    }


	/**
	 * API to delete global preferences.
	 * 
	 * @return ResponseEntity
	 */
    @ApiOperation(
        value = "Delete global preferences",
        tags = {"User Preferences Management"},
        notes = "Allows deletion of global preferences. Only Super Admin or a user having \"Delete Global Preference\" privilege will be able to perform this operation"
    )
	@DeleteMapping(value = "/global", produces = "application/json")
	@PreAuthorize("hasAnyAccess('DELETE_GLOBALPREFERENCE')")
	public ResponseEntity<Map<String, Object>> deleteGlobalPreference(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @RequestParam(name = "locale", required = false) String locale) {
        
        // No result is checked, so 200 with GLOBAL_PREFERENCES_DELETE_SUCCESS follows any call
        // that returns normally.
        userPreferenceService.deleteGlobalPreferences();


        String localizedMessage = getLocalizedMessage(locale, "GLOBAL_PREFERENCES_DELETE_SUCCESS");
        Map<String, Object> responseMap = responseObject.getResponseAttributes(null, localizedMessage, HttpStatus.OK);

        return new ResponseEntity(responseMap, HttpStatus.OK);
    }


    @ApiOperation(
        value = "Undo modify global preferences",
        tags = {"User Preferences Management"},
        notes = "Allows rolling back of modification of global preferences. Any authenticated user can perform this operation"
    )
    @PutMapping(value = "/global/undo/edit", produces = "application/json")
    @PreAuthorize("hasAnyAccess('MODIFY_GLOBALPREFERENCE')")
    public ResponseEntity<ApLoginResponseDTO> undoEditGlobalPreferences(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @RequestParam(name = "locale", required = false) String locale
    ) throws InvalidAttributeValueException {

        // Rolls back the last global modification; Operation.UPDATE selects which kind of change
        // the service undoes, and null maps to 404.
        ApLoginUserPreferences previousUserPreference = userPreferenceService.undoDeleteOrEditGlobalPreferences(Operation.UPDATE);

        HttpStatus status;
        ApLoginResponseDTO responseDto;

        if(previousUserPreference != null) {
            status = HttpStatus.OK;
            responseDto = new ApLoginResponseDTO(null, "UNDO_SUCCESSFUL_MSG", status);
        }
        else {
            status = HttpStatus.NOT_FOUND;
            responseDto = new ApLoginResponseDTO(null, "UNDO_FAIL_MSG", status);
        }

        localizeResponse(responseDto, locale);

        return new ResponseEntity(responseDto, status);
    }


    @ApiOperation(
        value = "Undo delete global preferences",
        tags = {"User Preferences Management"},
        notes = "Allows rolling back of deletion of global preferences. Any authenticated user can perform this operation"
    )
    @PutMapping(value = "/global/undo/delete", produces = "application/json")
    @PreAuthorize("hasAnyAccess('DELETE_GLOBALPREFERENCE')")
    public ResponseEntity<ApLoginResponseDTO> undoDeleteGlobalPreferences(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @RequestParam(name = "locale", required = false) String locale
    ) throws InvalidAttributeValueException {

        // Delete counterpart of undoEditGlobalPreferences, using Operation.DELETE and guarded by
        // DELETE_GLOBALPREFERENCE.
        ApLoginUserPreferences previousUserPreference = userPreferenceService.undoDeleteOrEditGlobalPreferences(Operation.DELETE);

        HttpStatus status;
        ApLoginResponseDTO responseDto;

        if(previousUserPreference != null) {
            status = HttpStatus.OK;
            responseDto = new ApLoginResponseDTO(null, "UNDO_SUCCESSFUL_MSG", status);
        }
        else {
            status = HttpStatus.NOT_FOUND;
            responseDto = new ApLoginResponseDTO(null, "UNDO_FAIL_MSG", status);
        }

        localizeResponse(responseDto, locale);

        return new ResponseEntity(responseDto, status);
    }

	
	/**
	 * API to list preferences based on a particular preferenceKey.
	 * 
	 * @return Object
	 */
    @ApiOperation(
        value = "List preferences by key of current logged in user",
        tags = {"User Preferences Management"},
        notes = "Lists details of preferences by key for logged in user. Any authenticated user can perform this operation")
	@GetMapping(value = "/user/perference/{key}", produces = "application/json")
	public Object listPreferencesByKey(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @RequestHeader(value = "Timezone", required = false) String timezone,
        @PathVariable("key") String preferenceKey,
        @RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException {
		
        // Resolves one key for the caller and returns the value's text directly on success, hence
        // the Object return type, or a 404 ResponseEntity otherwise. Values missing from the
        // user's record are copied from the global record and saved, so this GET can write data.
        long loggedInUserId = customUserDetailsService.getLoggedInUserId();

		ApLoginUserPreferences userPreference = userPreferenceService.getPreferences(loggedInUserId);
		
		/* fetch global preferences if UserPreferences are not available */
		if (userPreference == null) {
			// With no user record, the whole global document becomes the user's new record, so a
			// first lookup by key also creates the record; if the global record is missing or
			// blank nothing is created and the final branch answers 404.
			ApLoginUserPreferences globlePreference = userPreferenceService.getGlobalPreferences();
			
			/* if globlePreference is available, create a default preference for the user */
			if (globlePreference != null && globlePreference.getPreferences() != null && !globlePreference.getPreferences().trim().isEmpty()) {
				
				/* create default preferences for the user */
				userPreference = userPreferenceService.createUserPreferences(globlePreference.getPreferences(), loggedInUserId);
				
			}
		} else {
			/* UserPreference is available */
			String userPreferenceJSON = userPreference.getPreferences();
			// org.json's get throws JSONException for a missing key instead of returning null, and
			// that exception is what routes control into the global fallback below.
			JSONObject jsonObject = new JSONObject(userPreferenceJSON);
			try {
				// On success this only proves the key exists; the value is looked up again after
				// the branches from whichever record is current by then.
				userPreferenceJSON = jsonObject.get(preferenceKey).toString();
			} catch (JSONException e) {
				/* key is not available, fetch it from global preference */
                LOGGER.trace(e.getMessage(), e);
				
				// A missing global record or null global text is parsed as "{}", so the following
				// get fails just as for a missing key and ends in 404 USER_PREFERENCES_NOT_FOUND.
				ApLoginUserPreferences globlePreference = userPreferenceService.getGlobalPreferences();
				try {
					JSONObject globleJsonObject = new JSONObject(globlePreference != null && globlePreference.getPreferences() != null
							? globlePreference.getPreferences() : "{}");
					// Throws when the key is absent from the global record too, which leads to the
					// 404 below with the user's record left unchanged.
					userPreferenceJSON = globleJsonObject.get(preferenceKey).toString();
					// The global value is stored under the key as its string form, not as nested
					// JSON: with user {"a":1}, key "b" and global {"b":{"x":2}}, the saved user
					// document holds "a":1 and "b":"{\"x\":2}".
					jsonObject.put(preferenceKey, userPreferenceJSON);
					
					/* now update user preference */
					userPreferenceJSON = jsonObject.toString();
					// The edit's result replaces userPreference; if the service returns null, the
					// final branch answers 404 even though the value was found.
					userPreference = userPreferenceService.editUserPreference(userPreferenceJSON, loggedInUserId);
					
				} catch (JSONException je) {
                    LOGGER.trace(je.getMessage(), je);

                    ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_NOT_FOUND", HttpStatus.NOT_FOUND);
                    localizeResponse(responseDto, locale);
                    return new ResponseEntity(responseDto, HttpStatus.NOT_FOUND);
				}
			}
		}

		// All non-error paths meet here: the current record, whether fetched, created from the
		// global one or just edited, is parsed again and the key is probed with opt, which returns
		// null instead of throwing.
		if (userPreference != null) {
			String preferenceJSON = userPreference.getPreferences();
			JSONObject jsonObject = new JSONObject(preferenceJSON);
			if (jsonObject.opt(preferenceKey) != null) {
				try {
					preferenceJSON = jsonObject.get(preferenceKey).toString();
				} catch (JSONException je) {
                    LOGGER.trace(je.getMessage(), je);

                    ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_NOT_FOUND", HttpStatus.NOT_FOUND);
                    localizeResponse(responseDto, locale);
                    return new ResponseEntity(responseDto, HttpStatus.NOT_FOUND);
				}
			} else {
                ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_NOT_FOUND", HttpStatus.NOT_FOUND);
                localizeResponse(responseDto, locale);
                return new ResponseEntity(responseDto, HttpStatus.NOT_FOUND);
			}

			// The raw value text is returned, not wrapped in ApLoginResponseDTO and not localized;
			// for a record {"a":1} and key "a" the body is "1", and in the copied example above it
			// is {"x":2}.
			return preferenceJSON;
		} else {
            // Reached when no user record exists and none could be created from the global one, or
            // when the copying edit returned null.
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_NOT_FOUND", HttpStatus.NOT_FOUND);
            localizeResponse(responseDto, locale);
            return new ResponseEntity(responseDto, HttpStatus.NOT_FOUND);
		}
	}
	
	
	/**
	 * API to modify preferences of logged in user by key.
	 * 
	 * @return ResponseEntity
	 */
    @ApiOperation(
        value = "Modify user preferences by key for logged in user",
        tags = {"User Preferences Management"},
        notes = "Allows modification of preferences of logged in user by key. Any authenticated user can perform this operation")
	@PutMapping(value = "/user/perference/{key}", consumes = "application/json", produces = "application/json")
	public ResponseEntity<ApLoginResponseDTO> editUserPreferencesByKey(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
		@ApiParam(value = "User preferences value, accepts any valid JSON", required = true) @RequestBody String userPreferences,
		@PathVariable("key") String preferenceKey,
        @RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException {

        // Replaces one key's value in the caller's record, or, when there is no usable stored
        // document or no key, sends the whole body on as the new document.
        long loggedInUserId = customUserDetailsService.getLoggedInUserId();
		ApLoginUserPreferences apLoginUserPreferences = userPreferenceService.getPreferences(loggedInUserId);
		
		/* UserPreference is already available, just update it */
		if (apLoginUserPreferences != null && apLoginUserPreferences.getPreferences() != null
				&& !apLoginUserPreferences.getPreferences().trim().isEmpty() && preferenceKey != null) {
			// Runs only for a non-blank stored document and a non-null key; otherwise
			// userPreferences stays as the raw body and is saved as the entire preferences
			// document, ignoring the key.
			JSONObject jsonObject = new JSONObject(apLoginUserPreferences.getPreferences());
			try {
				// Because get throws for an absent key rather than returning null, this condition
				// holds whenever it is reached, and an absent key goes to the 404 branch; this
				// path never adds a new key to an existing document.
				if (jsonObject.get(preferenceKey) != null) {
					jsonObject.remove(preferenceKey);
					// The body is stored as a JSON string value, not parsed: existing
					// {"theme":"dark"} with key theme and body {"c":1} becomes
					// {"theme":"{\"c\":1}"}.
					jsonObject.put(preferenceKey, userPreferences);
					userPreferences = jsonObject.toString();
				}
			} catch (JSONException je) {
                LOGGER.trace(je.getMessage(), je);

                ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_NOT_FOUND", HttpStatus.NOT_FOUND);
                localizeResponse(responseDto, locale);
                return new ResponseEntity(responseDto, HttpStatus.NOT_FOUND);
			}
		}
        
        
		// userPreferences now holds either the merged full document or the unchanged body,
		// depending on the branch above.
		ApLoginUserPreferences modifiedUserPreference = userPreferenceService.editUserPreference(userPreferences, loggedInUserId);
		
		// Same outcomes as editUserPreferences: null throws with the failure key, null preferences
		// give 400, and anything else gives 200.
		if (modifiedUserPreference == null) {
            throw new InvalidAttributeValueException("USER_PREFERENCES_MODIFY_FAILED");
		} else if (modifiedUserPreference.getPreferences() != null) {
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_MODIFY_SUCCESS", HttpStatus.OK);
            localizeResponse(responseDto, locale);
            
            return new ResponseEntity(responseDto, HttpStatus.OK);
		} else {
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_MODIFY_FAILED", HttpStatus.BAD_REQUEST);
            localizeResponse(responseDto, locale);
            
            return new ResponseEntity(responseDto, HttpStatus.BAD_REQUEST);
        }
    }	


	/**
	 * API to modify global preferences by adding new preference key.
	 * 
	 * @param userPreferences User preference value, accepts any valid JSON
	 * @return ResponseEntity
	 * @throws InvalidAttributeValueException
	 */
    @ApiOperation(
        value = "Modify global preferences by adding new preference key",
        tags = {"User Preferences Management"},
        notes = "Allows modification of global preferences by adding new preference key. Only Super Admin or a user having \"Modify Global Preference\" privilege will be able to perform this operation")
	@PutMapping(value = "/global/perference/{key}", consumes = "application/json", produces = "application/json")
	@PreAuthorize("hasAnyAccess('MODIFY_GLOBALPREFERENCE')")
	public ResponseEntity<Map<String, Object>> editGlobalPreferencesByAddingNewKey(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @ApiParam(value = "Global preferences value, accepts any valid JSON", required = true) @RequestBody String userPreferences,
        @PathVariable("key") String preferenceKey,
        @RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException, ApLoginDataIntegrityViolationException {

		// Adds a key to the global record only if that key is absent; an existing key, a missing
		// or blank global record, or a null key each end in InvalidAttributeValueException with
		// GLOBAL_PREFERENCES_MODIFY_FAILED.
		ApLoginUserPreferences globlePreference = userPreferenceService.getGlobalPreferences();
		
		if (globlePreference != null && globlePreference.getPreferences() != null && !globlePreference.getPreferences().trim().isEmpty() && preferenceKey != null) {
			JSONObject jsonObject = new JSONObject(globlePreference.getPreferences());

			Object jsonPreference = null;
			try {
				// For a missing key get throws, and the catch turns that into null; this null is
				// the condition for adding the key below.
				jsonPreference = jsonObject.get(preferenceKey);	
			} catch (Exception e) {
                LOGGER.trace(e.getMessage(), e);
				
				jsonPreference = null;
			}

			
			// An existing value rejects the request, so this handler never overwrites a key;
			// editGlobalPreferences is the path for changing existing values.
			if (jsonPreference != null) {
                throw new InvalidAttributeValueException("GLOBAL_PREFERENCES_MODIFY_FAILED");
			}
			
			// As in the user key edit, the raw body becomes a string value: global {"a":1}, key b
			// and body true give a document holding "a":1 and "b":"true".
			jsonObject.put(preferenceKey, userPreferences);
			userPreferences = jsonObject.toString();
			
			// The merged full document, not just the new key, is sent as the new global record.
			ApLoginUserPreferences modifiedUserPreference = userPreferenceService.editGlobalPreference(userPreferences);
		
            if (modifiedUserPreference == null) {
                throw new InvalidAttributeValueException("GLOBAL_PREFERENCES_MODIFY_FAILED"); 
            }

            String localizedMessage;
            HttpStatus status;

            // Same null-preferences rule as the other global edits: 400 with the failure message,
            // otherwise 200 with the success message.
            if (modifiedUserPreference.getPreferences() != null) {
                localizedMessage = getLocalizedMessage(locale, "GLOBAL_PREFERENCES_MODIFY_SUCCESS");
                status = HttpStatus.OK;
            } else {
                localizedMessage = getLocalizedMessage(locale, "GLOBAL_PREFERENCES_MODIFY_FAILED");
                status = HttpStatus.BAD_REQUEST;
            }

            Map<String, Object> responseMap = responseObject.getResponseAttributes(null, localizedMessage, status);

            return new ResponseEntity(responseMap, status);
		}

		// Reached when the global record is missing or has null or blank text, or when the key is
		// null.
		throw new InvalidAttributeValueException("GLOBAL_PREFERENCES_MODIFY_FAILED");
	}	
	
	
	
	// Stores statsName under the facilityId key of the caller's own record; this handler has no
	// ApiOperation or PreAuthorize annotation and does not validate either path value.
	@PutMapping(value = "/user/perference/statistics/{facilityId}/{statsName}", produces = "application/json")
	public ResponseEntity<ApLoginResponseDTO> addPreferrenceForStatistics(
        @RequestHeader(value = "Authorization", required = true) final String authorization,
        @PathVariable("statsName") String statsName,
        @PathVariable("facilityId") String facilityId,
        @RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException {
		
		long loggedInUserId = customUserDetailsService.getLoggedInUserId();
		ApLoginUserPreferences apLoginUserPreferences = userPreferenceService.getPreferences(loggedInUserId);

		// A caller without a preference record starts from "{}", and the entry added below then
		// creates the record.
		JSONObject jsonObject = new JSONObject(apLoginUserPreferences != null ? apLoginUserPreferences.getPreferences() : "{}");

		try {
			// The cast expects an existing value to be a string; a non-string value raises
			// ClassCastException, which the general catch below logs, and nothing is saved. An
			// empty string value also leads to no change.
			String jsonPreference = (String) jsonObject.get(facilityId);
			if (jsonPreference != null && !jsonPreference.isEmpty()) {
				// Overwrites the existing entry, so a record {"12":"daily"} with facilityId 12 and
				// statsName weekly is saved as {"12":"weekly"}.
				jsonObject.remove(facilityId);
				jsonObject.put(facilityId, statsName);
				String userPreferences = jsonObject.toString();
				
				userPreferenceService.editUserPreference(userPreferences, loggedInUserId);
			
			}
		}catch(JSONException e) {
			// A missing key is recognised from org.json's exception text, which for get on an
			// absent key contains "not found"; other JSONExceptions are only logged.
			if(e.getMessage().contains("not found")) {
				jsonObject.put(facilityId, statsName);
				String userPreferences = jsonObject.toString();
				
				// Without a stored record the new document is created for the caller; otherwise
				// the existing record is edited.
				if (apLoginUserPreferences == null) {
					userPreferenceService.createUserPreferences(userPreferences, loggedInUserId);
				} else {
					userPreferenceService.editUserPreference(userPreferences, loggedInUserId);
				}
			}
			// Logged for every JSONException, including the handled not-found case.
			LOGGER.trace(e.getMessage(), e);
        }catch(Exception e) {
            LOGGER.trace(e.getMessage(), e);
        }
		
		
        // 200 with USER_PREFERENCES_MODIFY_SUCCESS is returned on every path that reaches here,
        // including those where an exception was caught and nothing was saved, because the service
        // results are not checked.
        ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null, "USER_PREFERENCES_MODIFY_SUCCESS", HttpStatus.OK);
        localizeResponse(responseDto, locale);
        
        return new ResponseEntity(responseDto, HttpStatus.OK);
    }	
}
