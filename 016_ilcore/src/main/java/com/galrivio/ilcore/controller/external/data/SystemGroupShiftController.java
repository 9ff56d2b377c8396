/*
 * Serves shift history for one facility and system group as JSON over HTTP GET, handing every
 * lookup to the injected service. The list endpoint turns its optional ISO date-time bounds into
 * instants before delegating, and it rejects an end time given without a start time. The
 * current-shift endpoint swaps a missing result for an empty DTO. Both endpoints need
 * READ_CONFIGURATION access or guest access, and both default the locale to en_US.
 */
package com.galrivio.ilcore.controller.external.data;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.as.models.common.v1.ShiftHistoryDTO;
import com.galrivio.ilcore.service.ISystemGroupShiftService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.HttpURLConnection;
import java.time.ZonedDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.format.annotation.DateTimeFormat.ISO;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * Shifts Rest API
 *
 */
@Api(tags = { "Data" })
@RestController
@RequestMapping(value = "/fa/api/v1/facility/{facilityId:.*}/systemGroup/{systemGroupId:.*}/shifts")
@ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Request is not in correct format"),
		               @ApiResponse(code = HttpURLConnection.HTTP_UNAUTHORIZED, message = "Unauthorized"),
		               @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "Success"),
		               @ApiResponse(code = HttpURLConnection.HTTP_FORBIDDEN,
		                            message = "Accessing the resource you were trying to reach is forbidden"),
		               @ApiResponse(code = HttpURLConnection.HTTP_NOT_FOUND,
		                            message = "The resource you were trying to reach is not found"),
		               @ApiResponse(code = 417, message = "Unexpected error"),
		               @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error"), })
public class SystemGroupShiftController {

	// Spring injects this field, and both endpoints use it for all their data.
	@Autowired
	ISystemGroupShiftService service;

	// Lists shifts, optionally bounded by time. The jcabi profiler logs each call with the
	// controller instance but leaves out the arguments and the returned list.
	@ApiOperation(value = "Get shift list data")
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	@GetMapping(produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	@Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public List<ShiftHistoryDTO> getShiftList(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
			@ApiParam(value = "The id of SystemGroup", required = true) @PathVariable(value = "systemGroupId") String systemGroupId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) @DateTimeFormat(iso = ISO.DATE_TIME) ZonedDateTime startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) @DateTimeFormat(iso = ISO.DATE_TIME) ZonedDateTime endTime,

			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale
	) throws BaseException {

		// Each branch below that does not throw assigns this exactly once.
		List<ShiftHistoryDTO> shiftHistory;

		// There are four cases. With no bounds the query is unbounded. An end alone throws
		// ParameterValidationException before the service is called. A start alone leaves the end
		// open. With both, the full range is passed. toInstant drops the zone, so a startTime of
		// 10:00+02:00 reaches the service as the instant 08:00Z.
		if (startTime == null && endTime == null)
			shiftHistory = this.service.getShiftList(facilityId, systemGroupId, null, null, locale);
		else if (startTime == null)
			throw new ParameterValidationException("End Time cannot be specified without a start time.");
		else if (endTime == null)
			shiftHistory = this.service.getShiftList(facilityId, systemGroupId, startTime.toInstant(), null, locale);
		else
			shiftHistory = this.service.getShiftList(facilityId, systemGroupId, startTime.toInstant(), endTime.toInstant(), locale);

		// The service's list is returned as is, with no filtering or sorting here.
		return shiftHistory;
	}

	// Unlike the list endpoint, this one has no profiler logging, but it keeps the same access
	// rule.
	@ApiOperation(value = "Get current shift data")
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	@GetMapping(value = "/currentShift", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	public ShiftHistoryDTO getCurrentShift(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
			@ApiParam(value = "The id of SystemGroup", required = true) @PathVariable(value = "systemGroupId") String systemGroupId,

			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale
	) throws BaseException {

		// Only the ids and locale go to the service; no time bound is given, so the service
		// decides what counts as current.
		ShiftHistoryDTO currentShift = this.service.getCurrentShift(facilityId, systemGroupId, locale);

		// A null from the service becomes an empty ShiftHistoryDTO. Clients then always get a JSON
		// object instead of an empty response body.
		return currentShift != null ? currentShift : new ShiftHistoryDTO();
	}

}
