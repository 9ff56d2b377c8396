/*
 * REST endpoints under /fa/api/v1/settings that read and change facility software settings, guest
 * settings, group preferences, a node-red URL and the auto-logout time. Each handler checks access
 * through @PreAuthorize and does light input shaping, such as trimming, range checks or JSON
 * serialization. It then hands the work to an injected service: ISoftwareSettingsService for most
 * settings, IEditUserPreferences for group preferences, INodeRedServicePackage for the URL and the
 * OAuth client-details service for token validity. The undo.enabled flag is shared state: when it
 * is on, an update first saves the previous value for the undo endpoint, and when it is off, undo
 * requests throw.
 */
package com.galrivio.ilcore.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.components.loginmodule.service.IApLoginOauthClientDetailsService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginOauthClientDetails;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.ap.services.loginmodule.controller.service.ApLoginDTOConverterService;
import com.galrivio.ap.services.loginmodule.dto.ApLoginOauthClientDetailsResponseDTO;
import com.galrivio.ap.services.settings.dto.ResponseDTO;
import com.galrivio.il.commons.model.global.GuestSettingDTO;
import com.galrivio.il.commons.model.global.SettingCategoryDTO;
import com.galrivio.il.commons.model.global.config.GroupPreferenceDTO;
import com.galrivio.il.commons.util.CommonConstants;
import com.galrivio.ilcore.service.IEditUserPreferences;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.INodeRedServicePackage;
import com.galrivio.ilcore.service.ISoftwareSettingsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.management.InvalidAttributeValueException;
import javax.validation.constraints.NotEmpty;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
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
 * Software settings API
 */
@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"),
		@ApiResponse(code = 401, message = "Unauthorized"), @ApiResponse(code = 200, message = "Success"),
		@ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
		@ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
		@ApiResponse(code = 417, message = "Unexpected error"),
		@ApiResponse(code = 500, message = "Internal server error") })
@Api(tags = "Software Settings API")
@RestController
@RequestMapping("/fa/api/v1/settings")
public class SoftwareSettingsController {

	// Message category used when looking up localized texts for the guest-settings and auto-logout
	// responses.
	private static final String SOFTWARE_SETTINGS = "software-settings";

	// Changes the access-token validity of an OAuth client when the auto-logout time is updated.
	@Autowired
	private IApLoginOauthClientDetailsService oauthClientDetailsService;

	@Autowired
	ISoftwareSettingsService service;

	@Autowired
	IEditUserPreferences preferenceService;

	@Autowired
	INodeRedServicePackage noderedService;

	// Message key looked up under SOFTWARE_SETTINGS after guest settings are saved.
	private static final String SUCCESS_RESPONSE_MESSAGE = "guestAcessControlUpdated";

	// Message key looked up under the "common" category after a node-red URL is saved.
	private static final String URL_SUCCESS_RESPONSE_MESSAGE = "urlSuccessMessage";

	// Defaults to false when the property is absent, which turns off both the pre-update snapshot
	// and the undo endpoint.
	@Value("${undo.enabled:false}")
	private boolean undoEnabled;
	/**
	 * Get software settings data
	 *
	 * @return List of SettingCategoryDTO
	 * @throws BaseException
	 */

	@ApiOperation(value = "Get software settings data")
	@GetMapping(value = "/facility/{facilityId:.*}", produces = { "application/json", "application/json;charset=UTF-8" })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public List<SettingCategoryDTO> getSoftwareSettings(
			@ApiParam(value = "The id of Facilty", required = true) @PathVariable(name = "facilityId") String facilityId,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {
		// The {facilityId:.*} pattern keeps ids that contain dots whole, so Spring does not cut
		// them at the last dot as a file suffix.
		return service.getSoftwareSettings(facilityId, locale);
	}

	/**
	 * Update software setting data
	 *
	 * @param facilityId, categoryCode, settingCode, authorization, data
	 * @throws BaseException
	 */
	@PutMapping(value = "/facility/{facilityId:.*}/{categoryCode}/{settingCode}", consumes = MediaType.TEXT_PLAIN_VALUE)
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
	public void updateSoftwareSetting(
			@ApiParam(value = "The auto-generated id of Facility") @PathVariable(name = "facilityId") String facilityId,
			@ApiParam(value = "CategoryCode") @PathVariable(name = "categoryCode") String categoryCode,
			@ApiParam(value = "SettingCode") @PathVariable(name = "settingCode") String settingCode,
			@RequestHeader("Authorization") String authorization, @RequestBody String data) throws BaseException {
		// A missing body stays null and is passed on as a null setting value.
		String settingValue = null;
		if(data != null) {
			// Surrounding whitespace from the plain-text body is dropped, so " 30\n" is stored as
			// "30".
			settingValue  = data.trim();
		}
		// The snapshot must be taken before the update; with the order reversed, the saved
		// "previous" value would be the new one.
		if (undoEnabled) {
			service.savePreviousSetting(facilityId, categoryCode, settingCode);
		}
		service.updateSoftwareSetting(facilityId, categoryCode, settingCode, settingValue);
	}

	/**
	 * Get log config settings data
	 *
	 * @return String
	 * @throws IOException
	 */

	@ApiOperation(value = "Get log config settings data")
	@GetMapping(value = "/{categoryCode}/{settingCode}")
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public String getLogConfigSetting(
			@ApiParam(value = "CategoryCode", required = true) @PathVariable(name = "categoryCode") String categoryCode,
			@ApiParam(value = "SettingCode", required = true) @PathVariable(name = "settingCode") String settingCode)
			throws IOException, IllegalArgumentException {
		// Always reads from the services log config file, so this lookup does not depend on a
		// facility.
		return service.getPropertyFromLogFile(CommonConstants.SERVICES_LOG_CONFIG_FILE, categoryCode, settingCode);
	}



	/**
	 * Get Object shape settings data
	 *
	 * @return Map of object shape settings
	 * @throws IOException
	 */
	@ApiOperation(value = "Get object shape data")
	@GetMapping (value="/object/shape", produces = { "application/json",
	"application/json;charset=UTF-8" })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION') AND hasLicenseFeature('OBJECT_DETAILS')")
	public Map<String,String> getObjectShape() throws IOException, IllegalArgumentException{
		return service.getObjectShape();
	}

	// Restores a setting from the snapshot taken by updateSoftwareSetting and answers 200 with no
	// body.
	@PutMapping("/facility/{facilityId:.*}/{categoryCode}/{settingCode}/undo")
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
	public ResponseEntity<Void>  undoSoftwareSetting(
			@ApiParam(value = "The auto-generated id of Facility") @PathVariable(name = "facilityId") String facilityId,
			@ApiParam(value = "CategoryCode") @PathVariable(name = "categoryCode") String categoryCode,
			@ApiParam(value = "SettingCode") @PathVariable(name = "settingCode") String settingCode,
			@RequestHeader("Authorization") String authorization) throws BaseException {

		// When undo is off, the request throws UndoNotEnabledException and the service is not
		// called.
		if (undoEnabled) {
			service.undoSoftwareSetting(facilityId, categoryCode, settingCode);
			return new ResponseEntity<>(HttpStatus.OK);
		} else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}

	}

	/**
	 * Get maximum length of shift settings data
	 *
	 * @return Map of maximum shift duration
	 * @throws ParameterValidationException
	 */
	@ApiOperation(value = "Get max length of shift data")
	@GetMapping (value="/shift/length", produces = { "application/json",
	"application/json;charset=UTF-8" })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public Map<String,Integer> getMaxLengthOfShift() throws ParameterValidationException{
		return service.getMaxShiftDuration();
	}

	/*
	 * Get Guest user Settings
	 * 
	 * @return list
	 */
	@ApiOperation(value = "Get the guest user settings")
	@GetMapping (value="/guest", produces = { "application/json",
	"application/json;charset=UTF-8" })
	public List<GuestSettingDTO> getGuestUserSetting() throws BaseException, InvalidAttributeValueException {
		// Returns whatever the service builds.
		return service.getGuestUserSettings();
	}

	/*
	 * edit Guest user Settings
	 * 
	 * @Param guestSettingData
	 * 
	 * @return ResponseDTO with the localized success message
	 */
	@PutMapping("/guest")
	@ApiOperation(value = "Put the guest user settings")
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
	public ResponseEntity<ResponseDTO> editGuestUserSetting(@RequestHeader("Authorization") String authorization,
			@RequestBody String guestSettingData,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException, InvalidAttributeValueException, ApLoginDataIntegrityViolationException {
		// The raw JSON body is passed unparsed, so parsing and validation happen in the service;
		// if it throws, no success message is built.
		service.editGustUserSettings(guestSettingData);
		// Fetched only after the save returns, so the localized text always describes a completed
		// update.
		String localizedMessage = localizedMessagesService.getLocalizedMessage(SUCCESS_RESPONSE_MESSAGE,
				SOFTWARE_SETTINGS, locale);
		return new ResponseDTO().send(HttpStatus.OK, localizedMessage);
	}

	// Declared below its first use, but field injection fills it before any request reaches a
	// handler, so its position does not matter.
	@Autowired
	private ILocalizedMessagesService localizedMessagesService;

	/**
	 * Modify the preferences of the given user groups
	 * 
	 * @param authorization
	 * @param groupPreference
	 * @throws BaseException
	 * @throws InvalidAttributeValueException
	 * @throws ApLoginDataIntegrityViolationException
	 **/
	@PutMapping("/usergroup/modifypreference")
	@ApiOperation(value = "modify  preference")
	@PreAuthorize("hasAnyAccess('MODIFY_ALLPREFERENCE')")
	public ResponseEntity<Void> editUserPreferences(@RequestHeader("Authorization") String authorization,

			@ApiParam(value = " preference value, accepts any valid JSON", required = true) @RequestBody GroupPreferenceDTO groupPreference)
			throws BaseException, InvalidAttributeValueException, ApLoginDataIntegrityViolationException {

		// A null preference object answers 400 without calling any service.
		if (groupPreference == null)
			return new ResponseEntity<>(HttpStatus.BAD_REQUEST);

		// The preference part is turned back into a JSON string because editPreferences takes it
		// as text, while group ids and the guest flag are passed as typed values.
		ObjectMapper mapper = new ObjectMapper();
		String result = "";
		try {
			result = mapper.writeValueAsString(groupPreference.getPreference());

		} catch (JsonProcessingException e) {
			// A serialization failure is reported with the fixed code INVALID_JSON instead of the
			// Jackson message.
			throw new InvalidAttributeValueException("INVALID_JSON");
		}

		preferenceService.editPreferences(result, groupPreference.getGroupIds(),
				groupPreference.isPublishGuestPreference());
		return new ResponseEntity<>(HttpStatus.OK);

	}
	
	
	/**
	 * save url
	 * @param authorization
	 * @param url
	 * @param locale
	 * @throws IOException
	 * @throws BaseException
	 */
	
	@PostMapping(value = "/nodered/saveurl", produces = { "application/json",
	"application/json;charset=UTF-8" })
	@ApiOperation(value = "save  node-red Url")
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
	public ResponseEntity<String> saveNodeRedurl(@RequestHeader("Authorization") String authorization,	
			@ApiParam(value = " node-red url, accepts any valid Url", required = true) @RequestBody String url,@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws IOException, BaseException {
		// StringUtils.isEmpty is true for both null and "", which answer 412 with plain text; a
		// string of only spaces is not empty and goes on to URL validation.
		if(StringUtils.isEmpty(url))
			return new ResponseEntity<>("Empty Url Provided",HttpStatus.PRECONDITION_FAILED);
		
		String noderedUrl="";
				
		if(noderedService.isValidUrl(url)) {
			
			// The response echoes the URL as submitted, together with the localized success text.
			noderedUrl = noderedService.saveUrl(url);
			JSONObject response = new JSONObject();		
			response.put("url", url);
			String localizedMessage = localizedMessagesService.getLocalizedMessage(URL_SUCCESS_RESPONSE_MESSAGE, "common",
					locale);	
			response.put("message", localizedMessage);
			return new ResponseEntity<>(response.toString(),HttpStatus.OK);
		}else {
			// An invalid URL is not saved and answers 412 with a fixed English message rather than
			// a localized one.
			JSONObject response = new JSONObject();			
			response.put("url", url);
			response.put("message", "Invalid Url provided for nodered");
			return new ResponseEntity<>(response.toString(),HttpStatus.PRECONDITION_FAILED);	
		}				
	}
	
	/**
	 * get url
	 * @param authorization	
	 * @return the saved node-red url, or NOT_FOUND if none is saved
	 */
	
	@GetMapping(value = "/nodered/geturl", produces = { "application/json",
	"application/json;charset=UTF-8" })
	@ApiOperation(value = "gets the  node-red Url")
	@PreAuthorize("hasAnyAccess('VIEW_NR') OR hasAnyAccess('EDIT_NR') OR hasAnyAccess('MODIFY_CONFIGURATION')")
	public ResponseEntity<String> getNodeRedurl(@RequestHeader("Authorization") String authorization)	
			throws IOException{
		
		String reqUrl = "";
		// The service returning null means no URL is stored, which answers 404 with no body; an
		// empty string still answers 200.
		reqUrl = noderedService.getUrl();
		if(reqUrl == null)
			return new ResponseEntity<>(HttpStatus.NOT_FOUND);
		else
			return new ResponseEntity<>(reqUrl,HttpStatus.OK);						
	}
	
	// The body is a plain number of seconds that sets both the idle timeout setting and the
	// client's access-token validity; locale has no default here and may reach the message lookup
	// as null.
	@ApiOperation(
    		  value = "Modify Auto Logout Time",
    		  tags = "Auto Logout Management",
    		  notes = "Allows modifying Auto Logout Time"
    		)
	@PutMapping(value = "/autologout/{clientId}", produces = "application/json")
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")	  
    public ResponseEntity<ResponseDTO> updateAutoLogoutTime(
            @RequestHeader(value = "Authorization", required = true) String authorization,
            @RequestBody String requestObject,
            @NotEmpty @PathVariable("clientId") String clientId,
            @RequestParam(name="locale", required = false) String locale)
            throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException, BaseException {

		final String TIME_RANGE_VALIDATION_MESSAGE = "timeRangeValidationMessage";
		// Integer.valueOf does not trim, so a body such as " 7200" or "abc" throws
		// NumberFormatException before any range check.
		Integer accessTokenValidity = Integer.valueOf(requestObject);
		ApLoginOauthClientDetailsResponseDTO clientDetailsResponseDTO;
		ResponseDTO responseDto = new ResponseDTO();
		if (accessTokenValidity != null) {
			
			// The accepted range is 3600 to 86400 seconds inclusive, one to twenty-four hours:
			// "7200" passes, while "1800" and "90000" throw with the localized range message.
			if(accessTokenValidity<3600 || accessTokenValidity>86400) {
				String localizedMessage = localizedMessagesService.getLocalizedMessage(TIME_RANGE_VALIDATION_MESSAGE, SOFTWARE_SETTINGS,
						locale);
				throw new InvalidAttributeValueException(localizedMessage);				
			}

			// updating the idle timeout setting
			service.editIdleTimeout(accessTokenValidity.toString());
			// The idle timeout is saved first, so if this call throws, the idle timeout change has
			// already been applied.
			ApLoginOauthClientDetails oauthClientDetails = oauthClientDetailsService.editAccessTokenValidity(accessTokenValidity.toString(), clientId);
			// The client details are converted only to test the result; on success the body
			// carries code "200 OK" and nothing else.
			clientDetailsResponseDTO = new ApLoginDTOConverterService().convertOauthClientObjectToOauthClientResponseDto(oauthClientDetails);
			if (clientDetailsResponseDTO != null) {
				responseDto.setCode(HttpStatus.OK.toString());
				return new ResponseEntity<>(responseDto, HttpStatus.OK);
			}

		}

		// Reached when conversion yields null; the body then carries code "400 BAD_REQUEST".
		responseDto.setCode(HttpStatus.BAD_REQUEST.toString());
        return new ResponseEntity<>(responseDto,HttpStatus.BAD_REQUEST);

    }
}
