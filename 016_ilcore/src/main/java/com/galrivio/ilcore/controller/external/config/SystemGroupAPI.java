/*
 * Exposes one read-only endpoint that lists all system groups, read from a configuration cache
 * rather than from a service keyed by facility. The handler forwards only the optional locale to
 * the cache. It returns the cache's list as JSON with status 200 and a no-cache header, after the
 * PreAuthorize check for READ_CONFIGURATION or guest access.
 */
package com.galrivio.ilcore.controller.external.config;

import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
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
 * Controller for SystemGroup configurations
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
@RequestMapping("/fa/api/v1/config/facility/{facilityId:.*}/system-group")
public class SystemGroupAPI {

	// Injected by Spring, and every request reads from this one cache instance. The answer
	// therefore reflects whatever the cache holds at the moment of the call.
	@Autowired
	private ISystemGroupConfigurationCache cacheService;

	/**
	 * This method is used to get all SystemGroup data as SystemGroupDTO
	 * 
	 * @param facilityId
	 * @param locale
	 * @return SystemGroup List
	 */
	@ApiOperation(value = "Get all system groups data")
	@GetMapping(produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize(value = "hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public ResponseEntity<List<SystemGroupDTO>> getAllSystemGroups(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false) String locale) {
		// The facility id is bound from the path but not passed on, so the list depends only on
		// the locale. The locale is null when omitted, since the ApiParam default is documentation
		// only. A null or empty list is still sent with status 200.
		return ResponseEntity.ok().cacheControl(CacheControl.noCache())
				.body(cacheService.getAllSystemGroupDtos(locale));
	}
}
