/*
 * Two POST endpoints that clear the stored status of one system in a facility: one resets health
 * events and the other resets performance events. Both require RESET_STATUS access plus either of
 * two license features. They pass the path ids and an optional locale straight to a service and
 * answer 200 with an empty body marked no-cache.
 */
package com.galrivio.ilcore.controller;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ilcore.service.ISystemEventService;
import com.galrivio.ilcore.service.ISystemHealthEventService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.CacheControl;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * SystemStatusController allows to reset the status of a system
 *
 */
@ApiResponses(
	value = {
		@ApiResponse(code = 400, message = "Request is not in correct format"),
		@ApiResponse(code = 401, message = "Unauthorized"),
		@ApiResponse(code = 200, message = "Success"),
		@ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
		@ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
		@ApiResponse(code = 417, message = "Unexpected error"),
		@ApiResponse(code = 500, message = "Internal server error")
	}
)
@Api(value="SystemStatus API", tags = "Data")
@RestController
@RequestMapping("/fa/api/v1/facility/{facilityId:.*}/system/{systemId}/status")
public class SystemStatusController extends BaseStatisticsController {



	// Clears device health events for the /health/reset endpoint.
	@Autowired
	private ISystemHealthEventService systemHealthService;
	
	// Clears system events for the /performance/reset endpoint.
	@Autowired
	private ISystemEventService systemEventService;

	/**
	 * Reset the health status of system
	 *
	 * @param facilityId
	 * @param systemId
	 * @param locale
	 * @throws BaseException
	 *
	 */
	@ApiOperation("Reset heath status data")
	@PostMapping("/health/reset")
	@PreAuthorize("hasAnyAccess('RESET_STATUS') AND ( hasLicenseFeature('SYSTEM_STATUS/ENABLED') OR hasLicenseFeature('SYSTEM_STATUS'))")
	public ResponseEntity<Void> getHealthStatus(
			@ApiParam(value="The id of Facility", required=true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value="The id of System", required=true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "Locale", required = false) @RequestParam(value = "locale", required = false) String locale) throws BaseException {

			// Facility and system ids come from the class-level path, where {facilityId:.*} keeps
			// dotted ids whole; locale may be null and is passed through unchanged. If the service
			// throws BaseException, no response is built here.
			systemHealthService.resetDeviceEvents(facilityId, systemId, locale);

        // Cache-Control no-cache makes clients revalidate, so a cached success is not reused for a
        // later reset.
        return ResponseEntity.ok().cacheControl(CacheControl.noCache()).build();
	}

	/**
	 * Reset the event status of system
	 *
	 * @param facilityId
	 * @param systemId
	 * @param locale
	 * @throws BaseException
	 *
	 */
    @ApiOperation("Reset event status data")
	@PostMapping("/performance/reset")
	@PreAuthorize("hasAnyAccess('RESET_STATUS') AND ( hasLicenseFeature('SYSTEM_STATUS/ENABLED') OR hasLicenseFeature('SYSTEM_STATUS'))")
	public ResponseEntity<Void> resetEventStatus(
			@ApiParam(value="The id of Facility", required=true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value="The id of System", required=true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "locale", required = false) @RequestParam(value = "locale", required = false) String locale) throws BaseException {

			// Same flow as the health reset, but the performance path clears system events through
			// the other service.
			systemEventService.resetSystemEvents(facilityId, systemId, locale);

        // Same empty 200 response with no-cache as the health reset.
        return ResponseEntity.ok().cacheControl(CacheControl.noCache()).build();
	}

}
