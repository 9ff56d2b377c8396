/*
 * Exposes the user-management REST endpoints under /api/v1/user: create, edit, delete, enable and
 * disable users, change and reset passwords, undo several of these actions, list and look up
 * profiles, check names and emails, log out and refresh tokens. Each handler checks access through
 * its PreAuthorize expression, converts request DTOs with the converter service, and hands the
 * real work to the user profile service. It then reads the returned profile or flag to pick a
 * message key and status. It wraps both in an ApLoginResponseDTO and localizes it with the
 * inherited localizeResponse before returning. The controller keeps no state of its own between
 * requests beyond its injected collaborators.
 */
package com.galrivio.ap.services.loginmodule.controller;

import com.galrivio.ap.cache.Operation;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.service.IApLoginUserProfileService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserProfile;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginAccessDeniedException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.components.loginmodule.settings.security.IApLoginCustomUserDetailsService;
import com.galrivio.ap.services.loginmodule.controller.service.IApLoginDTOConverterService;
import com.galrivio.ap.services.loginmodule.dto.ApLoginResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUpdateUserProfileRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUserProfileRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUserProfileResponseDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import javax.management.InvalidAttributeValueException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.client.OAuth2ClientContext;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.util.ObjectUtils;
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
 * This class will have all apis require for use Management
 */

@Api(tags = "User Management")
@RestController
@RequestMapping("/api/v1/user")
public class ApLoginAuthenticationController extends BaseApLoginController {

    /**
     * Injected from the undo.enabled property, and false when the property is missing; no handler
     * in this controller reads it, so the undo endpoints answer whatever the flag says.
     */
    @Value("${undo.enabled:false}")
    private boolean undoEnabled;

    /**
     * Kept protected so subclasses can reach the authentication manager; the handlers in this
     * class never call it themselves.
     */
    @Autowired
    protected AuthenticationManager authenticationManager;

    /**
     * Performs every user operation this controller exposes, including the undo variants and token
     * refresh; handlers only inspect its return values to choose a message key and status.
     */
    @Autowired
    private IApLoginUserProfileService userProfileService;

    /**
     * Supplies the id of the caller behind the current request; create, change-password,
     * reset-password and edit read it before calling the profile service so the service knows who
     * acts.
     */
    @Autowired
    private IApLoginCustomUserDetailsService customUserDetailsService;

    /**
     * Lazy makes Spring inject a proxy that resolves the real client context on first use rather
     * than at startup; only logout touches it, to drop the stored access token.
     */
    @Autowired @Lazy
    private OAuth2ClientContext clientContext;

    /**
     * Maps request DTOs to service objects and service objects back to response DTOs, and supplies
     * the user preferences used when rendering a single profile.
     */
    @Autowired
    private IApLoginDTOConverterService convertorService;

    /**
     * Creates a user from a validated JSON body on behalf of the logged-in caller, answering 201
     * with the new id or 400 when the service returns a profile without an id.
     */
    @ApiOperation(
        value = "Register a new user",
        tags = "User Management",
        response = ApLoginUserProfile.class,
        responseContainer = "Map",
        notes = "Allows creation of a new user profile. Only Sick Admin or a user having \"Create User\" privilege can perform this operation"
    )
    @PostMapping(consumes = "application/json", produces = "application/json")
    @PreAuthorize("hasAnyAccess('CREATE_USER')")
    public ResponseEntity<ApLoginResponseDTO> createUserProfile(
        @RequestHeader("Authorization") String authorization,
        @ApiParam(
            value = "User profile details",
            required = true
        ) @Valid @RequestBody ApLoginUserProfileRequestDTO userProfileDto,
        @RequestParam(name = "locale", required = false) String locale,
        BindingResult errors
    ) throws InvalidAttributeValueException,
        ApLoginInvalidAttributeValueException,
        ApLoginAccessDeniedException {
        // Validation failures stop the request before any service call; the exception text is the
        // literal key followed directly by the first field error's default message, so a message
        // of "must not be blank" yields "USER_CREATE_FAILED_PREFIX_MSGmust not be blank".
        if (errors.hasErrors()) {
            throw new InvalidAttributeValueException("USER_CREATE_FAILED_PREFIX_MSG"+
            		errors.getFieldError().getDefaultMessage());
        }

        // The caller's id is passed to the service alongside the converted request so creation is
        // recorded against the acting user.
        long loggedInUserId = customUserDetailsService.getLoggedInUserId();
        ApLoginUserProfile createdAccount = userProfileService.createNewAccount(
            convertorService.createProfileRequestObject(userProfileDto),
            loggedInUserId
        );
        // Success is judged only by whether the returned profile carries an id; the service may
        // also signal failure by throwing one of the declared exceptions, which then bypasses both
        // branches.
        if (createdAccount.getId() != null) {
            // The new user's id is the response payload, so clients can address the created
            // profile in later calls such as the create-undo endpoint.
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                createdAccount.getId(),
                "USER_CREATE_SUCCESS",
                HttpStatus.CREATED
            );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.CREATED);
        } else {
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                null,
                "USER_CREATE_FAILED",
                HttpStatus.BAD_REQUEST
            );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Reverses a user creation by id; the service returns the removed profile, and a null return
     * is reported as 404 with the undo-failure key.
     */
    @ApiOperation(
            value = "Undo Create user",
            tags = "User Management",
            notes = "Undo Create user. Can only be done by Sick Admin or a user having \"Create User\" privilege."
        )
        @PutMapping(value = "/{userId}/create/undo", produces = "application/json")
        @PreAuthorize("hasAnyAccess('CREATE_USER')")
        public  ResponseEntity<ApLoginResponseDTO> UndoCreateUserProfile(
        		@RequestHeader(value = "Authorization",required = true) String authorization,
        		@PathVariable("userId") Long userId,
        		@RequestParam(name = "locale", required = false) String locale)
                throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
            		// No logged-in user id is passed here, unlike creation, so the service
            		// receives only the target id.
            		ApLoginUserProfile removedProfile = userProfileService.undoCreateUser(userId);
            if (removedProfile!=null) {
            	ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null,
                        "UNDO_SUCCESSFUL_MSG", HttpStatus.OK);
                	localizeResponse(responseDto, locale);
                return new ResponseEntity<>(responseDto,HttpStatus.OK);
            } else {
            	ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null,
                        "UNDO_FAIL_MSG", HttpStatus.NOT_FOUND);
                    	localizeResponse(responseDto, locale);
                return new ResponseEntity<ApLoginResponseDTO>(responseDto,HttpStatus.NOT_FOUND);
            }
        }

    /**
     * Lets any authenticated caller change their own password; the target user is always the
     * caller, taken from the security context rather than from a parameter.
     */
    @ApiOperation(
        value = "Change password",
        tags = "User Management",
        response = ApLoginUserProfile.class,
        responseContainer = "Map",
        notes = "Allows changing of own password by the logged in user, the user must provide the"
            + " current password and new password and confirm password. Password should contain"
            + " atleast one uppercase letter, one lowercase letter and one number, without any"
            + " whitespaces or special characters. Any authenticated user can perform this"
            + " operation"
    )
    @PostMapping(value = "/change_password", produces = "application/json")
    public ResponseEntity<ApLoginResponseDTO> changePassword(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        @ApiParam(
            value = "Logged in user's existing password",
            required = true
        ) @RequestParam("currentPassword") String currentPassword,
        @ApiParam(
            value = "New password that you intend to set",
            required = true
        ) @RequestParam("newPassword") String newPassword,
        @ApiParam(
            value = "Confirm the new password that was supplied",
            required = true
        ) @RequestParam("confirmPassword") String confirmPassword,
        @RequestParam(name = "locale", required = false) String locale
    ) throws InvalidAttributeValueException,
        ApLoginInvalidAttributeValueException,
        ApLoginAccessDeniedException {

        // Reading the caller's id here is what restricts the change to the caller's own account.
        long loggedInUserId = customUserDetailsService.getLoggedInUserId();

        ApLoginResponseDTO responseDto = null;
        // The current, new and confirmation passwords are all forwarded unchanged; the service
        // does the matching and the rule checks described in the API notes.
        ApLoginUserProfile updatedProfilePassword = userProfileService.changePassword(
            currentPassword,
            newPassword,
            confirmPassword,
            loggedInUserId
        );
        // The returned profile having an id marks success; on the failure branch no message DTO is
        // built, so the 400 reply carries a null body.
        if (updatedProfilePassword.getId() != null) {
            responseDto = new ApLoginResponseDTO(
                null,
                "PASSWORD_CHANGE_SUCCESS",
                HttpStatus.OK
            );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<>(responseDto, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(responseDto, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Edits an existing profile addressed by path id; the outcome splits three ways: 400 when the
     * user does not exist, 200 when the saved profile has an id, and 400 otherwise.
     */
    @ApiOperation(
    	    value = "Modify user profile",
    	    tags = "User Management",
    	    notes = "Allows modifying a pre existing user's profile. Atleast one property that need to be modified must be provided. Only Sick Admin or a user having \"Edit Profile\" privilege will be able to perform this operation.\n\n"
    	        + " Note: \n\n1) The username is read-only, if provided it will be ignored while saving." + "\n\n 2) Group name can only be modified by Sick Admin or a user having \"Edit Profile\" privilege. Also no user can modify his own group"
    	)
    	@PutMapping(value = "/{userId}", consumes = "application/json", produces = "application/json")
    	@PreAuthorize("hasAnyAccess('EDIT_PROFILE', 'MODIFY_USER')")
    	public ResponseEntity<ApLoginResponseDTO> editUserProfile(
    	        @RequestHeader(value = "Authorization", required = true) String authorization,
    	        @ApiParam(
    	            value = "User profile details to be modified. At least one property that needs to be modified must be provided",
    	            required = true
    	        ) @RequestBody ApLoginUpdateUserProfileRequestDTO editUserProfileDto,
    	        @NotEmpty @PathVariable("userId") Long userId,
    	        @RequestParam(name = "locale", required = false) String locale
    	) throws InvalidAttributeValueException,
    	    ApLoginInvalidAttributeValueException {
    	    // The caller's id goes to the service, which applies the rules on who may change a
    	    // group, including that nobody edits their own group.
    	    long loggedInUserId = customUserDetailsService.getLoggedInUserId();

    	    ApLoginUserProfile modifiedProfile = userProfileService.editUserProfile(
    	        userId,
    	        convertorService.createProfileUpdateRequestObject(editUserProfileDto),
    	        loggedInUserId
    	    );
    	    // A null return means the target user was not found, so this branch is checked before
    	    // the id test to avoid dereferencing null.
    	    if (modifiedProfile == null) {
    	        ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
    	            null,
    	            "USER_NOT_EXIST",
    	            HttpStatus.BAD_REQUEST
    	        );
    	        localizeResponse(responseDto, locale);
    	        return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.BAD_REQUEST);
    	    } else if (modifiedProfile.getId() != null) {
    	        // The message key depends on whether the caller edited themselves: a caller with
    	        // id 7 editing user 7 gets PROFILE_MODIFY_SUCCESS, while editing user 9 gets
    	        // USER_MODIFY_SUCCESS.
    	        ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
    	            null,
    	            customUserDetailsService.getLoggedInUserId() == modifiedProfile.getId()
    	                ? "PROFILE_MODIFY_SUCCESS"
    	                : "USER_MODIFY_SUCCESS",
    	            HttpStatus.OK
    	        );
    	        localizeResponse(responseDto, locale);
    	        return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.OK);
    	    } else {
    	        // the returned profile has no id here, so compare against the requested user id
    	        ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
    	            null,
    	            customUserDetailsService.getLoggedInUserId() == userId
    	                ? "PROFILE_MODIFY_FAILED"
    	                : "USER_MODIFY_FAILED",
    	            HttpStatus.BAD_REQUEST
    	        );
    	        localizeResponse(responseDto, locale);
    	        return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.BAD_REQUEST);
    	    }
    	}

    /**
     * Restores a profile to its state before the last edit by asking the service to undo an UPDATE
     * operation for the id; a null result becomes 404.
     */
    @ApiOperation(
            value = "Undo Modify user profile",
            tags = "User Management",
            notes = "Restore modified user's profile. Can only be done by Sick Admin or a user having \"Edit Profile\" privilege. Also no user can modify his own group"
        )
        @PutMapping(value = "/{userId}/edit/undo", produces = "application/json")
		@PreAuthorize("hasAnyAccess('EDIT_PROFILE', 'MODIFY_USER')")
        public  ResponseEntity<ApLoginResponseDTO> UndoEditUserProfile(
        		@RequestHeader(value = "Authorization",required = true) String authorization,
        		@PathVariable("userId") Long userId,
        		@RequestParam(name = "locale", required = false) String locale)
                throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException,ApLoginAccessDeniedException {
            		// The same service method serves undo-delete; the Operation argument tells it
            		// which kind of change to reverse.
            		ApLoginUserProfile modifiedProfile = userProfileService.undoEditOrDeleteUser(userId,Operation.UPDATE);
            if (modifiedProfile!=null) {
            	ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null,
                        "UNDO_SUCCESSFUL_MSG", HttpStatus.OK);
                	localizeResponse(responseDto, locale);
                return new ResponseEntity<>(responseDto,HttpStatus.OK);
            } else {
            	ApLoginResponseDTO responseDto = new ApLoginResponseDTO(null,
                        "UNDO_FAIL_MSG", HttpStatus.NOT_FOUND);
                    	localizeResponse(responseDto, locale);
                return new ResponseEntity<ApLoginResponseDTO>(responseDto,HttpStatus.NOT_FOUND);
            }
        }

    /**
     * Sets another user's password by username on behalf of a caller allowed to reset passwords;
     * success and failure both echo the username into the localized message.
     */
    @ApiOperation(
        value = "Reset password",
        tags = "User Management",
        notes = "Allows resetting the password of another user. User will need to provide the new"
            + " password and confirm the new password. Only user Sick admin or a user with \"Reset"
            + " Password\" privilege will be able to perform this operation. \n\n Note:The API only"
            + " resets the password, the user whose password is reset is not automatically"
            + " notified."
    )
    @PutMapping(value = "/reset_password/{username}", produces = "application/json")
    @PreAuthorize("hasAnyAccess('RESET_PASSWORD')")
    public ResponseEntity<ApLoginResponseDTO> resetPassword(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        @ApiParam(
            value = "Username of user whose password needs to be reset",
            required = true
        ) @NotEmpty @PathVariable("username") String userName,
        @ApiParam(
            value = "New password that you intend to set",
            required = true
        ) @RequestParam("newPassword") String newPassword,
        @ApiParam(
            value = "Confirm the new password that was supplied",
            required = true
        ) @RequestParam("confirmPassword") String confirmPassword,
        @RequestParam(name = "locale", required = false) String locale)
        throws InvalidAttributeValueException,
        ApLoginInvalidAttributeValueException,
        ApLoginAccessDeniedException {

        // The acting user's id is passed so the service can apply its rules on who may reset whose
        // password.
        long loggedInUserId = customUserDetailsService.getLoggedInUserId();

        ApLoginUserProfile resetProfilePassword = userProfileService.resetPassword(
            userName,
            newPassword,
            confirmPassword,
            loggedInUserId
        );
        if (resetProfilePassword.getId() != null) {
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                null,
                "PASSWORD_RESET_SUCCESS",
                HttpStatus.OK
            );
            // The username is handed to localizeResponse as an extra argument next to the message
            // key.
            localizeResponse(responseDto, locale, userName);
            return new ResponseEntity<>(responseDto, HttpStatus.OK);
        } else {
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                null,
                "PASSWORD_RESET_FAILED",
                HttpStatus.BAD_REQUEST
            );
            localizeResponse(responseDto, locale, userName);
            return new ResponseEntity<>(responseDto, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Reverses a password reset for the named user; a missing result or a profile without an id is
     * reported as 400.
     */
    @ApiOperation(
        value = "Reset password",
        tags = "User Management",
        notes = "Allows undo resetting the password of another user. Only user Sick admin or a user with \"Reset"
            + " Password\" privilege will be able to perform this operation. \n\n Note:The API only"
            + " undos reset the password, the user whose password is reset is not automatically"
            + " notified."
    )
    @PutMapping(value = "/reset_password/{username}/undo", produces = "application/json")
    @PreAuthorize("hasAnyAccess('RESET_PASSWORD')")
    public ResponseEntity<ApLoginResponseDTO> resetUndoPassword(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        @ApiParam(
            value = "Username of user whose password needs to be reset",
            required = true
        ) @NotEmpty @PathVariable("username") String userName,
        @RequestParam(name = "locale", required = false) String locale)
        throws ApLoginAccessDeniedException,InvalidAttributeValueException{

      // Only the username is passed; unlike the forward reset, no acting user id reaches the
      // service.
      ApLoginUserProfile undoResetProfilePassword = userProfileService.undoResetPassword(
            userName);
        // For a plain object such as a profile, ObjectUtils.isEmpty is true only when it is null,
        // so this guard lets the id check run without a null dereference.
        if (!ObjectUtils.isEmpty(undoResetProfilePassword) && undoResetProfilePassword.getId() != null) {
            ApLoginResponseDTO responseDTO = new ApLoginResponseDTO(
                null,
                "PASSWORD_RESET_UNDO_SUCCESS",
                HttpStatus.OK
            );
            localizeResponse(responseDTO, locale, userName);
            return new ResponseEntity<>(responseDTO, HttpStatus.OK);
        } else {
            ApLoginResponseDTO responseDTO = new ApLoginResponseDTO(
                null,
                "PASSWORD_RESET_UNDO_FAILED",
                HttpStatus.BAD_REQUEST
            );
            localizeResponse(responseDTO, locale, userName);
            return new ResponseEntity<>(responseDTO, HttpStatus.BAD_REQUEST);
        }
    }
    /**
     * Lists user profiles, paged when both page and size are given and complete otherwise; the two
     * branches return different payload shapes.
     */
    @ApiOperation(
        value = "List of users",
        tags = "User Management",
        response = ApLoginUserProfile.class,
        responseContainer = "List",
        notes = "Provides the list of user profiles of all users except the Sick admin user. Only"
            + " Sick Admin user or a user having \"List User\" or \"List Group\" privilege will be"
            + " able to perform this operation"
    )
    @GetMapping(produces = "application/json")
    @PreAuthorize("hasAnyAccess('LIST_GROUP', 'LIST_USER')")
    public ResponseEntity<ApLoginResponseDTO> getAllUserProfile(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        @RequestHeader(value = "Timezone", required = false) String timezone,
        @RequestParam(required = false) Integer page,
        @RequestParam(required = false) Integer size,
        @RequestParam(name = "locale", required = false) String locale)
        throws InvalidAttributeValueException,
        ApLoginInvalidAttributeValueException {

        // Paging needs both parameters; with only one of them, for example page=2 and no size, the
        // request falls through to the unpaged full list.
        if (page != null && size != null) {
            // PageRequest numbers pages from zero and rejects a negative page or a size below one
            // with an IllegalArgumentException, so page=0,size=20 yields the first twenty
            // profiles.
            Pageable pageRequest = PageRequest.of(page, size);
            Page<ApLoginUserProfileEntity> userProfile = userProfileService
                .getAllUserProfilesByPage(pageRequest);

            // The paged branch returns the entity Page as it comes from the service, with its
            // paging metadata, without passing it through the DTO converter.
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                userProfile,
                "AUTHORIZED_USER_LIST",
                HttpStatus.OK
            );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.OK);
        } else {
            // The unpaged branch converts each service profile to a response DTO, so the client
            // receives a plain list rather than a page object.
            List<ApLoginUserProfile> userProfile = userProfileService.getAllUserProfiles();

            List<ApLoginUserProfileResponseDTO> userProfileDto =
                convertorService.convertUserProfileResponseObjectListToUserProfileResponseDtoList(
                    userProfile
                );

            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                userProfileDto,
                "AUTHORIZED_USER_LIST",
                HttpStatus.OK
            );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.OK);
        }
    }

    /**
     * Logs out by asking the service to invalidate the Authorization token, then clears local
     * token state whichever way that goes.
     */
    @ApiOperation(
        value = "Logout",
        tags = "User Management",
        notes = "Logs out the current logged in user by deleting the access token. The user would"
            + " remain active unless he closes the current session or his session times out, but"
            + " would not be able to perform any operation"
    )
    @PostMapping(value = "/logout", produces = "application/json")
    public ResponseEntity<ApLoginResponseDTO> logout(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        HttpServletRequest request,
        HttpServletResponse response,
        @RequestParam(name = "locale", required = false) String locale)
        throws InvalidAttributeValueException, ConfigurationException {
        // The raw Authorization header value is handed to the service, which decides whether the
        // token could be removed.
        boolean isLogoutSuccessful = userProfileService.logoutUser(authorization);
        if (isLogoutSuccessful) {
            // Both branches drop the stored access token and clear the security context, so even a
            // failed logout leaves this request unauthenticated.
            clientContext.setAccessToken(null);
            SecurityContextHolder.clearContext();
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                null,
                "LOGOUT_SUCCESS",
                HttpStatus.OK
            );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.OK);
        } else {
            clientContext.setAccessToken(null);
            SecurityContextHolder.clearContext();
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                null,
                "LOGOUT_FAIL",
                HttpStatus.BAD_REQUEST
            );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Exchanges a refresh token from the request body for a new access token and returns the
     * service's token object directly, not wrapped in ApLoginResponseDTO.
     */
    @ApiOperation(
        value = "RefreshToken",
        tags = "User Management",
        notes = "Refreshes JWT access token when requested and returns newly generated JWT access token."
    )
    @PostMapping(value = "/refresh-token", produces = "application/json")
    public ResponseEntity<OAuth2AccessToken> refreshToken(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        HttpServletRequest request,
        HttpServletResponse response,
        @Valid @RequestBody String refreshToken,
        @RequestParam(name = "locale", required = false) String locale)
        throws InvalidAttributeValueException {
        // A raw String body keeps any JSON quoting, so a body of "abc.def" including its quotes
        // becomes abc.def; every double quote in the value is removed.
        refreshToken = refreshToken.replaceAll("\"", "");

        // A body that was only quotes, such as "", is empty after stripping and is rejected here
        // before the service is called.
        if (StringUtils.isEmpty(refreshToken))
        	throw new InvalidAttributeValueException("Refresh Token is required.");

        return new ResponseEntity<OAuth2AccessToken>(
            userProfileService.refreshToken(authorization, refreshToken),
            HttpStatus.OK
        );
    }

    /**
     * Reports whether a username is taken; both outcomes answer 200, and only the message key
     * differs.
     */
    @ApiOperation(
        value = "Validate the username",
        tags = "User Management",
        notes = "Checks if the username already exists in the system. Any authenticated"
            + " user can perform this action"
    )
    @GetMapping(value = "/validate", produces = "application/json")
    public ResponseEntity<ApLoginResponseDTO> validateUserName(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        @ApiParam(
            value = "Username that needs to be checked for existence",
            required = true
        ) @RequestParam("userName") String userName,
        @RequestParam(name = "locale", required = false) String locale) {
        // The service returns a map of boolean flags; any true value anywhere in it counts as the
        // name existing, and an empty map counts as not existing.
        Map<String, Boolean> userMap = userProfileService.validateUserName(userName);
        ApLoginResponseDTO responseDto;
        if (userMap.containsValue(true)) {
            responseDto = new ApLoginResponseDTO(userMap, "USERNAME_EXISTS", HttpStatus.OK);
        } else {
            responseDto = new ApLoginResponseDTO(userMap, "USERNAME_NOT_EXISTS", HttpStatus.OK);
        }
        localizeResponse(responseDto, locale);
        return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.OK);
    }

    @ApiOperation(
        value = "Validate the Email",
        tags = "User Management",
        notes = "Checks if the email already exists in the system. Any authenticated"
            + " user can perform this action"
    )
    @GetMapping(value = "/validateEmail", produces = "application/json")
    public ResponseEntity<ApLoginResponseDTO> validateEmail(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        @ApiParam(
            value = "Email that needs to be checked for existence",
            required = true
        ) @RequestParam("email") String email,
        @RequestParam(name = "locale", required = false) String locale) {
        // Checks an email the same way as usernames, but adds a length rule, and unlike the
        // username check can answer 400.
        Map<String, Boolean> emailMap = userProfileService.validateEmail(email);
        boolean invalidEmail = false;
		ApLoginResponseDTO responseDto;
        // Existence is tested first, so an email already on record is reported as existing even
        // when its length is outside the bounds.
        if (emailMap.containsValue(true)) {
            responseDto = new ApLoginResponseDTO(emailMap, "EMAIL_EXISTS", HttpStatus.OK);
        } else if (email.length()< 5 || email.length() > 254) {
        	responseDto = new ApLoginResponseDTO(emailMap, "EMAIL_INVALID_LENGTH", HttpStatus.BAD_REQUEST);
        	// The flag carries the length outcome down to the final status, because the response
        	// is built once after the branches.
        	invalidEmail = true;
        }else {
            responseDto = new ApLoginResponseDTO(emailMap, "EMAIL_NOT_EXISTS", HttpStatus.OK);
        }
        // The bounds 5 and 254 are passed on every branch, matching the limits checked above, not
        // only when the length check fails.
        localizeResponse(responseDto, locale, 5,254);
        return new ResponseEntity<ApLoginResponseDTO>(responseDto, invalidEmail?HttpStatus.BAD_REQUEST:HttpStatus.OK);
    }

    /**
     * Disables a user by id; success is read from the returned profile's enabled flag rather than
     * from its id.
     */
    @ApiOperation(
        value = "Disable user",
        tags = "User Management",
        notes = "Allows disabling of user. Once disabled, the user profile will continue to exist"
            + " in the system, but user would not be able to login or perform any operation. Only"
            + " Sick Admin or a user having \"Disable User\" privilege will be able to perform"
            + " this operation"
    )
    @PutMapping(value = "/disable/{userId}", produces = "application/json")
    @PreAuthorize("hasAnyAccess('DISABLE_USER')")
    public ResponseEntity<ApLoginResponseDTO> disableUser(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        @ApiParam(
            value = "The auto generated id of user whose profile needs to be disabled",
            required = true
        ) @NotEmpty @PathVariable("userId") long userId,
        @RequestParam(name = "locale", required = false) String locale)
        throws InvalidAttributeValueException {
        ApLoginUserProfile userProfile = userProfileService.disableUser(userId);
        // A profile that comes back still enabled means the service declined the change, which is
        // reported as 400.
        if (userProfile.isEnabled() == false) {
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                null,
                "USER_DISABLE_SUCCESS",
                HttpStatus.OK
            );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.OK);
        } else {
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                null,
                "USER_DISABLE_FAILED",
                HttpStatus.BAD_REQUEST
            );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Re-enables a disabled user by id; success again depends on the enabled flag of the profile
     * the service returns.
     */
    @ApiOperation(
        value = "Enable user",
        tags = "User Management",
        notes = "Allows enabling of user. Once enabled, the user profile will continue to exist"
            + " in the system, but user would not be able to login or perform any operation. Only"
            + " Sick Admin or a user having \"Disable User\" privilege will be able to perform"
            + " this operation"
    )
    @PutMapping(value = "/enable/{userId}", produces = "application/json")
    @PreAuthorize("hasAnyAccess('DISABLE_USER')")
    public ResponseEntity<ApLoginResponseDTO> enableUser(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        @ApiParam(
            value = "The auto generated id of user whose profile needs to be enabled",
            required = true
        ) @NotEmpty @PathVariable("userId") long userId,
        @RequestParam(name = "locale", required = false) String locale)
        throws InvalidAttributeValueException {
        ApLoginUserProfile userProfile = userProfileService.enableUser(userId);
        // A profile returned with enabled still false is treated as a failed enable and answered
        // with 400.
        if (userProfile.isEnabled() == true) {
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                null,
                "USER_ENABLE_SUCCESS",
                HttpStatus.OK
            );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.OK);
        } else {
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                null,
                "USER_ENABLE_FAILED",
                HttpStatus.BAD_REQUEST
            );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Deletes a user by id; the service returns the deleted profile, or null when no user has that
     * id.
     */
    @ApiOperation(
        value = "Delete user",
        tags = "User Management",
        notes = "Allows deleting a user's profile by supplying the user id. Only"
            + " Sick Admin or a user having \"Delete User\" privilege will be able to perform"
            + " this operation"
    )
    @DeleteMapping(value = "/{userId}", produces = "application/json")
    @PreAuthorize("hasAnyAccess('DELETE_USER')")
    public ResponseEntity<ApLoginResponseDTO> deleteUser(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        @ApiParam(
            value = "The auto generated id of user whose profile needs to be deleted",
            required = true
        ) @NotEmpty @PathVariable("userId") long userId,
        @RequestParam(name = "locale", required = false) String locale)
        throws InvalidAttributeValueException,ApLoginAccessDeniedException {
        ApLoginUserProfile userProfile = userProfileService.deleteUser(userId);
        // Null is the only failure signal checked here, mapped to 404; any non-null profile counts
        // as a successful delete.
        if (userProfile == null) {
            ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                null,
                "USER_NOT_EXIST",
                HttpStatus.NOT_FOUND
            );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.NOT_FOUND);
        } else   {
        	ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                    null,
                    "USER_DELETE_SUCCESS",
                    HttpStatus.OK
                );
            localizeResponse(responseDto, locale);
            return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.OK);
        }
    }

    /**
     * Restores a deleted user by asking the service to undo a DELETE operation for the id; a null
     * result means nothing could be restored and becomes 404.
     */
    @ApiOperation(
            value = "Undo Delete user",
            tags = "User Management",
            notes = "Restore a user's profile by supplying the user id which was deleted. Only"
                + " Sick Admin or a user having \"Delete User\" privilege will be able to perform"
                + " this operation"
        )
        @PutMapping(value = "/{userId}/delete/undo", produces = "application/json")
        @PreAuthorize("hasAnyAccess('DELETE_USER')")
        public ResponseEntity<ApLoginResponseDTO> undoDeleteUser(
            @RequestHeader(value = "Authorization", required = true) String authorization,
            @ApiParam(
                value = "The id of user whose profile needs to be restored",
                required = true
            ) @NotEmpty @PathVariable("userId") long userId,
            @RequestParam(name = "locale", required = false) String locale)
            throws InvalidAttributeValueException,ApLoginAccessDeniedException {
            ApLoginUserProfile userProfile = userProfileService.undoEditOrDeleteUser(userId,Operation.DELETE);
            if (userProfile == null) {
                ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                    null,
                    "UNDO_FAIL_MSG",
                    HttpStatus.NOT_FOUND
                );
                localizeResponse(responseDto, locale);
                return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.NOT_FOUND);
            } else   {
            	ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
                        null,
                        "UNDO_SUCCESSFUL_MSG",
                        HttpStatus.OK
                    );
                localizeResponse(responseDto, locale);
                return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.OK);
            }
        }
    /**
     * Returns one user's profile by id, converted to a response DTO together with the user
     * preferences from the converter service.
     */
    @ApiOperation(
        value = "Get User By id",
        tags = "User Management",
        response = ApLoginUserProfile.class,
        responseContainer = "Map",
        notes = "Returns profile details of user whose id is supplied. Only Sick Admin or a user having \"Edit Profile\","
            + " \"Modify User\" or \"List User\" privilege will be able to perform this operation"
    )
    @GetMapping(value = "/{userId}", produces = "application/json")
	@PreAuthorize("hasAnyAccess('EDIT_PROFILE', 'MODIFY_USER', 'LIST_USER')")
    public ResponseEntity<ApLoginResponseDTO> getUserById(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        @RequestHeader(value = "Timezone", required = false) String timezone,
        @ApiParam(
            value = "The auto generated id of user whose profile needs to be returned",
            required = true
        ) @NotEmpty @PathVariable("userId") Long userId,
        @RequestParam(name = "locale", required = false) String locale)
        throws InvalidAttributeValueException {
        // Lookup failures are left to the service, which may throw one of the declared exceptions;
        // this method has no not-found branch of its own.
        ApLoginUserProfile userProfile = userProfileService.findByUserId(userId);

        // The preferences are fetched and passed in on each call, so the response DTO is shaped by
        // them.
        ApLoginUserProfileResponseDTO userProfileDto = convertorService
            .convertUserProfileResponseObjectToUserProfileResponseDto(
                userProfile,
                convertorService.getUserPreferences()
            );

        ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
            userProfileDto,
            "USER_DETAILS",
            HttpStatus.OK
        );
        localizeResponse(responseDto, locale);
        return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.OK);
    }

    /**
     * Returns one user's profile looked up by username, shaped with the same preference-aware
     * conversion as lookup by id.
     */
    @ApiOperation(
        value = "Get user by username",
        tags = "User Management",
        response = ApLoginUserProfile.class,
        responseContainer = "Map",
        notes = "Returns the profile details of the user based on supplied username. Only Sick Admin or a user having \"Edit Profile\","
            + " \"Modify User\" or \"List User\" privilege will be able to perform this operation"
    )
    @GetMapping(value = "/user", produces = "application/json")
    @PreAuthorize("hasAnyAccess('EDIT_PROFILE', 'MODIFY_USER', 'LIST_USER')")
    public ResponseEntity<ApLoginResponseDTO> getUserByUsername(
        @RequestHeader(value = "Authorization", required = true) String authorization,
        @RequestHeader(value = "Timezone", required = false) String timezone,
        @ApiParam(
            value = "Username of user whose profile needs to be retrieved",
            required = true
        ) @NotEmpty @RequestParam("username") String userName,
        @RequestParam(name = "locale", required = false) String locale)
        throws InvalidAttributeValueException {
        ApLoginUserProfile userProfile = userProfileService.findByUsername(userName);

        ApLoginUserProfileResponseDTO userProfileDto = convertorService
            .convertUserProfileResponseObjectToUserProfileResponseDto(
                userProfile,
                convertorService.getUserPreferences()
            );

        ApLoginResponseDTO responseDto = new ApLoginResponseDTO(
            userProfileDto,
            "USER_DETAILS",
            HttpStatus.OK
        );
        // The username is taken from the returned profile rather than the request parameter and
        // passed to localizeResponse with the message key.
        localizeResponse(responseDto, locale,userProfile.getUsername());
        return new ResponseEntity<ApLoginResponseDTO>(responseDto, HttpStatus.OK);
    }
}
