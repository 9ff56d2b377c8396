/*
 * Serves status data for one system of a facility: device health events, system performance events
 * and a current status snapshot. The two event endpoints run the inherited checkDates and UTC
 * parsing but, unlike the statistics controller, have no start-after-end check, so an inverted
 * range reaches the service. Each event list is wrapped in a fresh aggregate DTO whose totalCount
 * is set to 0. All three endpoints answer 200 with Cache-Control no-cache, so clients must
 * revalidate instead of reusing a stored copy, and each uses its own injected service.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.FacilityAggregatedDeviceEventDTO;
import com.galrivio.as.models.enterprise.v1.FacilityAggregatedSystemEventDTO;
import com.galrivio.as.models.enterprise.v1.SystemStatusDTO;
import com.galrivio.ilcore.controller.BaseStatisticsController;
import com.galrivio.ilcore.service.ISystemEventService;
import com.galrivio.ilcore.service.ISystemHealthEventService;
import com.galrivio.ilcore.service.ISystemResultsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.time.ZonedDateTime;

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
 * These entries only document possible status codes for Swagger; they do not produce or map any
 * response here.
 */
@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"),
		@ApiResponse(code = 401, message = "Unauthorized"),
		@ApiResponse(code = 200, message = "Success"),
		@ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
		@ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
		@ApiResponse(code = 417, message = "Unexpected error"),
		@ApiResponse(code = 500, message = "Internal server error") })
@Api(value = "SystemStatus API", tags = { "Data" })
@RestController
@RequestMapping("/fa/api/v1/facility/{facilityId:.*}/system/{systemId}/status")
public class SystemStatusAPI extends BaseStatisticsController {

	// Supplies the device events used only by getHealthStatus.
	@Autowired
	private ISystemHealthEventService systemHealthService;
	// Supplies the system events used only by getEventStatus.
	@Autowired
	private ISystemEventService systemEventService;
	// Supplies the current snapshot used only by getSystemStatus.
	@Autowired
	private ISystemResultsService systemStatusService;

	/**
	 * Get health status data for device's in a facility.
	 * 
	 * @param facilityId
	 * @param systemId
	 * @param startTime
	 * @param endTime
	 * @param locale
	 * @return
	 * @throws BaseException
	 */
	@ApiOperation(value = "Get heath status data")
	@GetMapping(value = "/health", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION') AND ( hasLicenseFeature('SYSTEM_STATUS/ENABLED') OR hasLicenseFeature('SYSTEM_STATUS'))")
	public ResponseEntity<FacilityAggregatedDeviceEventDTO> getHealthStatus(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "StartTime") @RequestParam(required = false, value = "startTime") String startTime,
			@ApiParam(value = "EndTime") @RequestParam(required = false, value = "endTime") String endTime,
			@ApiParam(value = "Locale") @RequestParam(value = "locale", required = false) String locale)
			throws BaseException {

		// The locale has no default here, so it may reach the service as null; either parsed bound
		// may be null for an open range.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		FacilityAggregatedDeviceEventDTO facilityEventsDTO = new FacilityAggregatedDeviceEventDTO();
		facilityEventsDTO.setDeviceEventDTO(systemHealthService.getDeviceEvents(facilityId, systemId, start, end, locale));
		// totalCount is fixed at 0 whatever the number of device events returned, so clients
		// cannot use it as a count.
		facilityEventsDTO.setTotalCount(0L);

		// Always 200 with the wrapper as body, even if the service returned null for the event
		// list; there is no 204 path.
		return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(facilityEventsDTO);
	}

	/**
	 * Get event status of a system for a facility.
	 * 
	 * @param facilityId
	 * @param systemId
	 * @param startTime
	 * @param endTime
	 * @param locale
	 * @return
	 * @throws BaseException
	 */
	@ApiOperation(value = "Get event status data")
	@GetMapping(value = "/performance", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION') AND ( hasLicenseFeature('SYSTEM_STATUS/ENABLED') OR hasLicenseFeature('SYSTEM_STATUS'))")
	public ResponseEntity<FacilityAggregatedSystemEventDTO> getEventStatus(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "StartTime") @RequestParam(required = false, value = "startTime") String startTime,
			@ApiParam(value = "EndTime") @RequestParam(required = false, value = "endTime") String endTime,
			@ApiParam(value = "locale") @RequestParam(value = "locale", required = false) String locale)
			throws BaseException {

		// Same parsing as the health endpoint, again with no ordering check on the bounds.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		FacilityAggregatedSystemEventDTO facilityEventsDTO = new FacilityAggregatedSystemEventDTO();
		facilityEventsDTO.setSystemEventDTO(systemEventService.getSystemEvents(facilityId, systemId, start, end, locale));
		// As in the health endpoint, totalCount stays 0 regardless of how many system events were
		// set.
		facilityEventsDTO.setTotalCount(0L);

		return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(facilityEventsDTO);
	}

	/**
	 * Get result status of a system (latest snapshot)
	 * 
	 * @param facilityId
	 * @param systemId
	 * @return
	 * @throws BaseException
	 */
	@ApiOperation(value = "Get current system status data")
	@GetMapping("/current")
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public ResponseEntity<SystemStatusDTO> getSystemStatus(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId)
			throws BaseException {

		// No time range applies here; whatever the service returns, including null, is sent as a
		// 200 body with no-cache.
		return ResponseEntity.ok().cacheControl(CacheControl.noCache())
				.body(systemStatusService.getSystemCurrentStatus(facilityId, systemId));

	}

}
