/*
 * Serves the REST endpoints under /api/v1/settings for general application settings, the JVM's
 * timezone IDs, the LDAP, OpenID Connect and database authentication settings, the active
 * authentication provider, and the LDAP provider types. Most handlers follow one path: request
 * data is converted to a domain object by the converter, passed to the settings service, and the
 * result is wrapped in an ApResponseDTO with a message key and HTTP status. That DTO is then
 * localized with the optional locale parameter. Access rules come from @PreAuthorize expressions,
 * and getSettings, getValidTimezones and getAuthType carry none. LDAP, OpenID and DB each pair a
 * save endpoint with a separate /verify endpoint.
 */
package com.galrivio.ap.services.loginmodule.controller;

import com.galrivio.ap.components.loginmodule.model.ApLoginDbSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginLdapSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginOpenIdSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;
import com.galrivio.ap.components.loginmodule.service.IApLoginSettingsService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginAuthProvider;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.services.loginmodule.controller.service.ApLoginDTOConverterService;
import com.galrivio.ap.services.loginmodule.controller.service.IApLoginDTOConverterService;
import com.galrivio.ap.services.loginmodule.dto.ApLoginAuthProviderDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginDbSettingsReqRespDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginLdapProviderTypeDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginLdapSettingsReqRespDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginOpenIdSettingsReqRespDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginSettingsResponseDTO;
import com.galrivio.ap.services.response.dto.ApResponseDTO;
import com.galrivio.ap.services.util.BaseResponseConverter;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeoutException;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.configuration2.ex.ConfigurationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Extends BaseResponseConverter to inherit localizeResponse, which every handler calls on its
 * response DTO before returning 200 or a verification-failure status. The BAD_REQUEST branches
 * return a null body and skip localization.
 */
@Api(tags = "Settings")
@RestController
@RequestMapping("/api/v1/settings")
public class ApLoginSettingsController extends BaseResponseConverter {
	
	/**
	 * Settings service shared by all handlers; it reads, verifies and stores each kind of setting
	 * and reports the auth provider.
	 */
	@Autowired
	private IApLoginSettingsService settingService;
	
	/**
	 * Injected converter between request/response DTOs and the settings domain objects, used by
	 * every handler except updateSettings, getValidTimezones, updateDbSettings and
	 * getLdapProviders.
	 */
	@Autowired
	private IApLoginDTOConverterService apLoginDtoConverter;
	
	
	/**
	 * The response list is built from the service's settings together with the converter's user
	 * preferences, so what the client sees also depends on getUserPreferences.
	 */
	@ApiOperation(value = "Fetch application level settings", tags = "Settings", response = ApLoginSettings.class, responseContainer = "List",
			notes = "Allows fetching application level settings. This is an unauthenticated API")
	@GetMapping(value = "", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ApResponseDTO> getSettings(
					@RequestHeader(value = "Timezone", required = false) String timezone,
					@RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException {
		
		ApResponseDTO response = null;
		List<ApLoginSettings> settingObjectList = settingService.getSettings();
		
		// The conversion runs before the null test below, so the converter receives the service
		// result even when that result is null.
		List<ApLoginSettingsResponseDTO> settingsResponseDto = apLoginDtoConverter.convertSettingsResponseObjectListToSettingsResponseDtoList(settingObjectList,
				apLoginDtoConverter.getUserPreferences());
		// Only a null list from the service leads to 400; an empty list still returns 200 with an
		// empty converted list.
		if (settingObjectList != null) {
			response = new ApResponseDTO(settingsResponseDto, "CONFIGURED_SETTINGS", HttpStatus.OK);
			localizeResponse(response, locale);
			return new ResponseEntity<>(response, HttpStatus.OK);
		}
		// response is still null here, so the 400 reply carries no body and no localized message.
		return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
	}
	
	
	/**
	 * The body is taken as a raw JSON string rather than a DTO, so its key/value pairs are parsed
	 * by the converter. Any failure in parsing or saving leaves the method as an exception because
	 * it declares throws Exception.
	 */
	@ApiOperation(value = "Modify application level settings", tags = "Settings", 
			notes = "Allows modifying application level settings. "
					+ "Only Sick Admin or a user having \"Modify Setting\" privilege can perform this operation")
	@PutMapping(value = "", produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('MODIFY_SETTING')")
	public ResponseEntity<ApResponseDTO> updateSettings(
					@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = true) final String authorization,
					@ApiParam(value = "Settings that need to be modified. "
							+ "At least one setting key-value pair must be provided", required = true, 
							example = "{\"idle_timeout\": \"120\",\"idle_timeout_reminder\": \"30\",}") @RequestBody String settingsRequestJson,
					@RequestParam(name = "locale", required = false) String locale) throws Exception {
		
		// A separate converter instance is constructed for this call instead of using the injected
		// apLoginDtoConverter field.
		List<ApLoginSettings> settingsObjectList = new ApLoginDTOConverterService().convertSettingsRequestDtoToSettingsObjectList(settingsRequestJson);
		// Nothing is returned from the update, so the reply below is a fixed SETTINGS_UPDATE
		// message with no data.
		settingService.updateSettings(settingsObjectList);
		ApResponseDTO response = new ApResponseDTO(null, "SETTINGS_UPDATE", HttpStatus.OK);
		localizeResponse(response, locale);
		return new ResponseEntity<>(response, HttpStatus.OK);
	}

	/**
	 * Hidden from the generated API docs; it returns every timezone ID the running JVM knows.
	 */
	@ApiOperation(hidden = true, value = "Fetch list of allowed timezone values in the application")
	@GetMapping(value = "/timezones", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ApResponseDTO> getValidTimezones(
			@RequestParam(name = "locale", required = false) String locale) {

		ApResponseDTO response = null;
		// getAvailableIDs is called twice, once for the test and once for the payload.
		if (TimeZone.getAvailableIDs() != null) {
			response = new ApResponseDTO(TimeZone.getAvailableIDs(), "TIMEZONE_LIST", HttpStatus.OK);
			localizeResponse(response, locale);
			return new ResponseEntity<>(response, HttpStatus.OK);
		}
		return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Returns the stored LDAP configuration; the caller needs the CONFIG_AUTHENTICATION license
	 * feature and SHOW_AUTHENTICATION access.
	 */
	@ApiOperation(value = "Fetch ldap config settings", tags = "Settings", response = ApLoginLdapSettingsReqRespDTO.class,
			notes = "Allows fetching ldap level settings.")
	@GetMapping(value = "/ldap", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasLicenseFeature('CONFIG_AUTHENTICATION') AND hasAnyAccess('SHOW_AUTHENTICATION')")
	public ResponseEntity<ApResponseDTO> getLdapSettings(
					@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = true) final String authorization,
					@RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException, IOException, ConfigurationException {

		ApResponseDTO response = null;
		ApLoginLdapSettings settingObject = settingService.getLdapSettings();
		// Conversion happens before the null check, so the converter is handed the service result
		// even when it is null.
		ApLoginLdapSettingsReqRespDTO settingsResponseDto = apLoginDtoConverter.convertLdapSettingsResponseObjectToLdapSettingsResponseDto(settingObject);
		if (settingObject != null) {
			// The password is replaced with an empty string so the stored LDAP password is not
			// sent back in the response.
			settingsResponseDto.setLdapPassword("");
			response = new ApResponseDTO(settingsResponseDto, "CONFIGURED_SETTINGS", HttpStatus.OK);
			localizeResponse(response, locale);
			return new ResponseEntity<>(response, HttpStatus.OK);
		}
		return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Returns the stored OpenID Connect configuration under the same license and access rule as
	 * the LDAP read.
	 */
	@ApiOperation(value = "Fetch OpenId config settings", tags = "Settings", response = ApLoginOpenIdSettingsReqRespDTO.class,
			notes = "Allows fetching openId settings.")
	@GetMapping(value = "/openid", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasLicenseFeature('CONFIG_AUTHENTICATION') AND hasAnyAccess('SHOW_AUTHENTICATION')")
	public ResponseEntity<ApResponseDTO> getOpenIdConnectSettings(
			@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = true) final String authorization,
			@RequestParam(name = "locale", required = false) String locale) throws ConfigurationException, InvalidAttributeValueException {

		final ApResponseDTO response;

		ApLoginOpenIdSettings openIdSettingObject = settingService.getOpenIdSettings();
		ApLoginOpenIdSettingsReqRespDTO openIdSettingsRespDTO = apLoginDtoConverter.convertOpenIdSettingsResponseObjectToOpenIdSettingsResponseDto(openIdSettingObject);

		// Unlike the LDAP and DB reads, this tests the converted DTO, not the service object, to
		// decide between 200 and 400.
		if (openIdSettingsRespDTO != null) {
			response = new ApResponseDTO(openIdSettingsRespDTO, "CONFIGURED_SETTINGS", HttpStatus.OK);
			localizeResponse(response, locale);
			return new ResponseEntity<>(response, HttpStatus.OK);
		}
		// The 400 reply has an explicitly null body and is not localized.
		return new ResponseEntity<>(null, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Stores OpenID settings; only a caller with the FULL_ACCESS authority may call it, a stricter
	 * rule than the LDAP and DB saves.
	 */
	@ApiOperation(value = "Create OpenId config settings", tags = "Settings", 
			notes = "Allows creating openId settings.")
	@PostMapping(value = "/openid", produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAuthority('FULL_ACCESS')")
	public ResponseEntity<ApResponseDTO> updateOpenIdSettings(
				@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = true) final String authorization,
				@ApiParam(value = "OpenId Settings", required = true) @RequestBody ApLoginOpenIdSettingsReqRespDTO openIdSettingsRequestDTO, 
				@RequestParam(name = "locale", required = false) String locale) throws ConfigurationException, InvalidAttributeValueException, URISyntaxException, IOException {

		ApLoginOpenIdSettings openIdSettingObject = apLoginDtoConverter.convertOpenIdSettingsRequestDtoToOpenIdSettingsObject(openIdSettingsRequestDTO);
		// Verification runs before the store, and the reply below is always 200
		// OPENID_SETTINGS_SUCCESS once both calls return without throwing.
		settingService.verifyOpenidSettings(openIdSettingObject);
		settingService.createOrUpdateOpenIdSettings(openIdSettingObject);
		ApResponseDTO response = new ApResponseDTO(null, "OPENID_SETTINGS_SUCCESS", HttpStatus.OK);
		localizeResponse(response, locale);
		return new ResponseEntity<>(response, HttpStatus.OK);
	}


	/**
	 * Checks OpenID settings without storing them; the body is converted exactly as in
	 * updateOpenIdSettings.
	 */
	@PostMapping(value = "/openid/verify", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAuthority('FULL_ACCESS')")
	public ResponseEntity<ApResponseDTO> verifyOpenIdSettings(
		@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = true) final String authorization,
		@ApiParam(value = "Openid Settings", required = true) @RequestBody ApLoginOpenIdSettingsReqRespDTO openIdSettingsRequestDTO,
		@RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException
	{
		ApResponseDTO responseDto;
		HttpStatus httpStatus;
		
		final ApLoginOpenIdSettings openIdSettingObject = apLoginDtoConverter.convertOpenIdSettingsRequestDtoToOpenIdSettingsObject(openIdSettingsRequestDTO);
		final boolean isValidOpenidSettings = settingService.verifyOpenidSettings(openIdSettingObject);
		if (isValidOpenidSettings) {
			responseDto = new ApResponseDTO(null, "OPENID_SETTINGS_VERIFICATION_SUCCESS", HttpStatus.OK);
			httpStatus = HttpStatus.OK;
		} else {
			// A failed check maps to 404 NOT_FOUND, whereas the LDAP and DB verify endpoints use
			// 504 for failure.
			responseDto = new ApResponseDTO(null, "OPENID_SETTINGS_VERIFICATION_FAILED", HttpStatus.NOT_FOUND);
			httpStatus = HttpStatus.NOT_FOUND;
		}
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, httpStatus);
	}

	/**
	 * Saves LDAP settings and reports whether they also passed verification. The save does not
	 * depend on the verification result.
	 */
	@ApiOperation(value = "Create Ldap config settings", tags = "Settings",
			notes = "Allows creation ldap level settings.")
	@PostMapping(value = "/ldap", produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasLicenseFeature('CONFIG_AUTHENTICATION') AND hasAnyAccess('SHOW_AUTHENTICATION')")
	public ResponseEntity<ApResponseDTO> updateLdapSettings(
				@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = true) final String authorization,
    			@ApiParam(value = "Ldap Settings", required = true) @RequestBody ApLoginLdapSettingsReqRespDTO ldapSettingsRequestDto, 
    			@RequestParam(name = "locale", required = false) String locale) throws IOException, ConfigurationException, InvalidAttributeValueException {

			// The first conversion uses flag false, the same form that verifyLDAPSettings checks.
			ApLoginLdapSettings ldapSettingsObject = apLoginDtoConverter.convertLdapSettingsRequestDtoToLdapSettingsObject(ldapSettingsRequestDto, false);
			boolean isValidLdapSettings = false;
			ApResponseDTO responseDto = null;
			HttpStatus httpStatus;
		    // Verification runs before the save, so the check is made against the values as sent
		    // rather than what is stored.
		    isValidLdapSettings = settingService.verifyLdapSettings(ldapSettingsObject);
		    // A second conversion of the same DTO with flag true produces the object that is
		    // actually stored; what the flag changes is up to the converter.
		    ApLoginLdapSettings settingsObject = apLoginDtoConverter.convertLdapSettingsRequestDtoToLdapSettingsObject(ldapSettingsRequestDto, true);
		    // The settings are stored here whether the verification above succeeded or failed.
		    settingService.createOrUpdateLdapSettings(settingsObject);
		    // Both outcomes report a saved configuration: true gives 200 LDAP_SUCCESS, false gives
		    // 202 ACCEPTED with LDAP_UPDATED_VALIDATION_FAIL.
		    if (isValidLdapSettings) {
		    	responseDto = new ApResponseDTO(null, "LDAP_SUCCESS", HttpStatus.OK);
		    	httpStatus = HttpStatus.OK;
		    } else {
		    	responseDto = new ApResponseDTO(null, "LDAP_UPDATED_VALIDATION_FAIL", HttpStatus.ACCEPTED);
		    	httpStatus = HttpStatus.ACCEPTED;
		  			
		    }
		    localizeResponse(responseDto, locale);
		    return new ResponseEntity<>(responseDto, httpStatus);
	}
	
	/**
	 * Checks LDAP settings without storing them, using the same flag-false conversion that
	 * updateLdapSettings verifies.
	 */
	@ApiOperation(value = "Verify the LDAP config settings", notes = "Allows verification of LDAP  setting.")
    @PostMapping(value = "/ldap/verify", produces = MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasLicenseFeature('CONFIG_AUTHENTICATION') AND hasAnyAccess('SHOW_AUTHENTICATION')")
    public ResponseEntity<ApResponseDTO> verifyLDAPSettings(
        @RequestHeader(value = HttpHeaders.AUTHORIZATION, required = true) final String authorization,
            @ApiParam(value = "Ldap Settings", required = true) @RequestBody ApLoginLdapSettingsReqRespDTO ldapSettingsRequestDto,
            @RequestParam(name = "locale", required = false) String locale)
		    	throws InvalidAttributeValueException, IOException {

        final ApLoginLdapSettings ldapSettingsObject = apLoginDtoConverter.convertLdapSettingsRequestDtoToLdapSettingsObject(ldapSettingsRequestDto, false);
        final boolean isValidLdapSettings = settingService.verifyLdapSettings(ldapSettingsObject);
        ApResponseDTO responseDto;
        HttpStatus httpStatus;
        if (isValidLdapSettings) {
        	responseDto = new ApResponseDTO(null, "LDAP_VALIDATION_SUCCESS", HttpStatus.OK);
        	httpStatus = HttpStatus.OK;
        } else {
        	// A failed LDAP check is reported as 504 GATEWAY_TIMEOUT for every failure reason,
        	// since the service gives back only a boolean.
        	responseDto = new ApResponseDTO(null, "LDAP_VALIDATION_FAIL", HttpStatus.GATEWAY_TIMEOUT);
        	httpStatus = HttpStatus.GATEWAY_TIMEOUT;
    			
        }
        localizeResponse(responseDto, locale);
        return new ResponseEntity<>(responseDto, httpStatus);
    }
	
	

	/**
	 * Returns the stored DB authentication settings; a null service result gives 400 with no body.
	 */
	@ApiOperation(value = "Fetch DB config settings", tags = "Settings", response = ApLoginDbSettingsReqRespDTO.class,
			notes = "Allows fetching DB config auth level settings.")
	@GetMapping(value = "/db", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasLicenseFeature('CONFIG_AUTHENTICATION') AND hasAnyAccess('SHOW_AUTHENTICATION')")
	public ResponseEntity<ApResponseDTO> getDbSettings(
					@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = true) final String authorization,
					@RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException, IOException, ConfigurationException {

		ApResponseDTO response = null;
		ApLoginDbSettings settingObject = settingService.getDbSettings();
		// As in the LDAP read, the converter is called before the null test on the service object.
		ApLoginDbSettingsReqRespDTO settingsResponseDto = apLoginDtoConverter.convertDbSettingsResponseObjectToDbSettingsResponseDto(settingObject);
		if (settingObject != null) {
			response = new ApResponseDTO(settingsResponseDto, "CONFIGURED_SETTINGS", HttpStatus.OK);
			localizeResponse(response, locale);
			return new ResponseEntity<>(response, HttpStatus.OK);
		}
		return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Saves DB authentication under the same license and access rule as the LDAP save.
	 */
	@ApiOperation(value = "Create Db config settings", tags = "Settings",
			notes = "Allows creation db auth level settings.")
	@PostMapping(value = "/db", produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasLicenseFeature('CONFIG_AUTHENTICATION') AND hasAnyAccess('SHOW_AUTHENTICATION')")
	public ResponseEntity<ApResponseDTO> updateDbSettings(
				@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = true) final String authorization,
    			@ApiParam(value = "Db Settings", required = true) @RequestBody ApLoginDbSettingsReqRespDTO dbSettingsRequestDto,
    			@RequestParam(name = "locale", required = false) String locale) throws IOException, ConfigurationException, InvalidAttributeValueException, TimeoutException, SQLException {

		// Records the DB provider by passing the lower-cased name of the DB enum constant as both
		// arguments to saveAuthProvider; no verification runs before it.
		settingService.saveAuthProvider(ApLoginUserConstants.AuthProviders.DB.toString().toLowerCase(), ApLoginUserConstants.AuthProviders.DB.toString().toLowerCase());
		// The reply is always 200 DB_SUCCESS once saveAuthProvider returns without throwing.
		ApResponseDTO responseDto = new ApResponseDTO(null, "DB_SUCCESS", HttpStatus.OK);;
		HttpStatus httpStatus = HttpStatus.OK;
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, httpStatus);
	}
	
	/**
	 * Checks DB settings without storing them; the body is converted with flag false before
	 * verifyDbSettings runs.
	 */
	@ApiOperation(value = "Verify the Db config settings", notes = "Allows verification of DB setting.")
    @PostMapping(value = "/db/verify", produces = MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasLicenseFeature('CONFIG_AUTHENTICATION') AND hasAnyAccess('SHOW_AUTHENTICATION')")
	public ResponseEntity<ApResponseDTO> verifyDbSettings(
        	@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = true) final String authorization,
            @ApiParam(value = "DB Settings", required = true) @RequestBody ApLoginDbSettingsReqRespDTO dbSettingsRequestDto,
            @RequestParam(name = "locale", required = false) String locale)
		    	throws InvalidAttributeValueException, IOException, SQLException {

        final ApLoginDbSettings dbSettingsObject = apLoginDtoConverter.convertDbSettingsRequestDtoToDbSettingsObject(dbSettingsRequestDto, false);
        final boolean isValidDbSettings = settingService.verifyDbSettings(dbSettingsObject);
        ApResponseDTO responseDto;
        HttpStatus httpStatus;
        if (isValidDbSettings) {
        	responseDto = new ApResponseDTO(null, "DB_VALIDATION_SUCCESS", HttpStatus.OK);
        	httpStatus = HttpStatus.OK;
        } else {
        	// A failed DB check maps to 504 GATEWAY_TIMEOUT, matching the LDAP verify endpoint.
        	responseDto = new ApResponseDTO(null, "DB_VALIDATION_FAIL", HttpStatus.GATEWAY_TIMEOUT);
        	httpStatus = HttpStatus.GATEWAY_TIMEOUT;
    			
        }
        localizeResponse(responseDto, locale);
        return new ResponseEntity<>(responseDto, httpStatus);
    }
	
	@ApiOperation(value = "Fetch authentication provider setting", tags = "Settings", response = ApLoginAuthProviderDTO.class,
			notes = "Allows fetching authentication level setting option.")
	@GetMapping(value = "/auth/provider", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<ApResponseDTO> getAuthType(
    		@RequestParam(name = "locale", required = false) String locale)
		    	throws InvalidAttributeValueException, ConfigurationException {

        final ApLoginAuthProvider authProvider = settingService.getAuthProvider();
        // The locale goes to the converter as well as to localizeResponse, so the DTO's own
        // content can be localized.
        final ApLoginAuthProviderDTO authProviderDTO = apLoginDtoConverter.convertLoginAuthProviderToLoginAuthProviderDTO(authProvider, locale);
        // The message key here is the lower-case dotted "auth.provider", unlike the upper-case
        // keys the other handlers use.
        final ApResponseDTO loginResponseDTO = new ApResponseDTO(authProviderDTO, "auth.provider", HttpStatus.OK);
        localizeResponse(loginResponseDTO, locale);
        return new ResponseEntity<>(loginResponseDTO, HttpStatus.OK);
    }
	
	/**
	 * Lists the LDAP provider types the service offers, under the same license and access rule as
	 * the other LDAP endpoints.
	 */
	@ApiOperation(value = "Ldap Providers", response = ApLoginLdapProviderTypeDTO.class)
	@GetMapping(value = "/ldap/providers", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasLicenseFeature('CONFIG_AUTHENTICATION') AND hasAnyAccess('SHOW_AUTHENTICATION')")
	public ResponseEntity<ApResponseDTO> getLdapProviders(
				@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = true) final String authorization,
				@RequestParam(name = "locale", required = false) String locale) throws InvalidAttributeValueException {
		
		ApLoginLdapProviderTypeDTO ldapProviderTypes = new ApLoginLdapProviderTypeDTO();
		// The service's list is wrapped in an ApLoginLdapProviderTypeDTO so the payload is an
		// object holding the list, not a bare list.
		ldapProviderTypes.setLdapProviderType(settingService.getLdapProviders());
		ApResponseDTO responseDto = new ApResponseDTO(ldapProviderTypes, "LDAP_PROVIDER_TYPES", HttpStatus.OK);
		localizeResponse(responseDto, locale);
		return new ResponseEntity<>(responseDto, HttpStatus.OK);
	}

}
