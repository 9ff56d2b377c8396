/*
 * Serves read-only JSON views of the systems configured for a facility. One endpoint returns the
 * whole list and the other returns one system picked by id. Both pass the facility id, the
 * optional locale and, for the second, the system id straight to the configuration service, and
 * wrap its result in a 200 response marked no-cache. The PreAuthorize expression is checked before
 * either method runs, so the caller needs READ_CONFIGURATION or guest access. The `.*` patterns in
 * the mappings let facility and system ids contain dots, instead of Spring cutting off a trailing
 * suffix.
 */
package com.galrivio.ilcore.controller.external.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.config.SystemConfigListDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.CacheControl;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for System configurations
 * 
 */
@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"), //
		@ApiResponse(code = 401, message = "Unauthorized"), //
		@ApiResponse(code = 200, message = "Success"), //
		@ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"), //
		@ApiResponse(code = 404, message = "The resource you were trying to reach is not found"), //
		@ApiResponse(code = 417, message = "Unexpected error"), //
		@ApiResponse(code = 500, message = "Internal server error") })
@Api(tags = { "Configuration" })
@RestController
@RequestMapping(value = { "/fa/api/v1/config/facility/{facilityId:.*}/system" })
public class SystemConfigAPI {

	// Injected into the field by Spring. The service does every lookup and may throw
	// BaseException, which both handlers pass on unchanged.
	@Autowired
	ISystemConfigurationService systemConfigService;

	// Reads the undo.enabled property and falls back to false when the property is not set.
	@Value("${undo.enabled:false}")
	private boolean undoEnabled;

	/**
	 * @param facilityId
	 * @param locale
	 * @return List of Systems
	 * @throws BaseException
	 */
	@ApiOperation(value = "Get all systems data")
	@GetMapping(produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize(value = "hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public ResponseEntity<SystemConfigListDTO> getAllSystems(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale)
			throws BaseException {
		// The locale is null when the query parameter is absent, because the en_US default in
		// ApiParam only documents the API and Spring does not apply it. The no-cache header makes
		// clients revalidate instead of reusing a stored copy of configuration that may have
		// changed.
		return ResponseEntity.ok().cacheControl(CacheControl.noCache())
				.body(systemConfigService.getAllConfiguredSystemsForUI(facilityId, locale));
	}

	/**
	 * @param facilityId
	 * @param systemId
	 * @param locale
	 * @return Details of system
	 * @throws BaseException
	 */
	@ApiOperation(value = "Get system data by id")
	@GetMapping(value = "/{systemId:.*}", produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize(value = "hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public ResponseEntity<SystemConfigUIDTO> getSystemById(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable String systemId,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale)
			throws BaseException {
		// Whatever the service returns, including null, is sent with status 200, so a missing
		// system can only produce another status if the service throws.
		return ResponseEntity.ok().cacheControl(CacheControl.noCache())
				.body(systemConfigService.getSystemByIdForUI(facilityId, systemId, locale));
	}
}
