/*
 * Returns heartbeat data for one system in a facility through a single POST endpoint. The filter
 * criteria arrive as a JSON body, and the time range, paging, sorting and locale arrive as query
 * parameters. The time range goes through the inherited checkDates and UTC parsers plus a
 * start-before-end check. Everything is then handed to the injected heartbeat service in one call.
 * A null service result becomes 204; any other result is returned with 200.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.as.models.enterprise.v1.HeartbeatQueryDTO;
import com.galrivio.ilcore.controller.BaseStatisticsController;
import com.galrivio.ilcore.service.IHeartbeatStatisticsService;
import com.galrivio.ilcore.visualization.model.HeartbeatDataResultDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.time.ZonedDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * These response codes are Swagger annotations for the docs; the handler itself only ever produces
 * 200 or 204, and any other status comes from thrown exceptions.
 */
@ApiResponses({@ApiResponse(code = 400, message = "Request is not in correct format"),
        @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"),
        @ApiResponse(code = 500, message = "Internal server error")})
@Api(tags = "Data")
@RestController
@RequestMapping("/fa/api/v1/facility/{facilityId:.*}/system/{systemId}/health")
public class SystemHeartbeatController extends BaseStatisticsController {

	// Spring injects this service, and it is the only collaborator the handler calls.
	@Autowired
	private IHeartbeatStatisticsService healthService;

	// POST is used so the filter object can travel in the request body. The body is required by
	// default for @RequestBody, so a request without one fails binding. Size, offset, sort
	// attribute, sort direction and locale each have a default value, which Spring supplies when
	// the parameter is absent, so none of them reaches the service as null.
	@ApiOperation(value = "Get device events data")
	@PostMapping(consumes = "application/json")
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public ResponseEntity<HeartbeatDataResultDTO> getDeviceEvents(@RequestBody final HeartbeatQueryDTO selectedFilters,
                                                                  @ApiParam(value = "The id of Facility", required = true)
                                                                  @PathVariable("facilityId") String facilityId,
                                                                  @ApiParam(value = "The id of System", required = true)
                                                                  @PathVariable("systemId") String systemId,
                                                                  @ApiParam(value = "StartTime")
                                                                  @RequestParam(value = "startTime", required = false) String startTime,
                                                                  @ApiParam(value = "EndTime")
                                                                  @RequestParam(value = "endTime", required = false) String endTime,
                                                                  @ApiParam(value = "How many records to return", defaultValue = "50")
                                                                  @RequestParam(required = false, value = "size", defaultValue = "50") Integer size,
                                                                  @ApiParam(value = "Starting index for records", defaultValue = "0")
                                                                  @RequestParam(required = false, value = "offset", defaultValue = "0") Integer offset,
                                                                  @ApiParam(value = "Sorting Attribute", defaultValue = "occurrence")
                                                                  @RequestParam(required = false, value = "sortAttribute", defaultValue = "occurrence") String sortAttribute,
                                                                  @ApiParam(value = "Sorting Direction", allowableValues = "asc, desc", defaultValue = "asc")
                                                                  @RequestParam(required = false, value = "sortDirection", defaultValue = "asc") String sortDirection,
                                                                  @ApiParam(value = "Locale", defaultValue = "en_US")
                                                                  @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {
		// Starts as null and is assigned on both branches below, so the method never returns null.
		ResponseEntity<HeartbeatDataResultDTO> response = null;

		// Validation happens before any parsing or service call, so malformed time strings never
		// reach the service.
		checkDates(startTime, endTime);

		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);

		// This check applies only when both bounds are present. Equal instants pass because
		// isAfter is strict.
		if ((start != null) && (end != null) && start.isAfter(end)){
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		// Paging and sorting values are passed unchanged, for example size 50 and offset 0 by
		// default. The sort direction is not checked against the documented asc/desc values here,
		// so interpreting them is left to the service.
		final HeartbeatDataResultDTO responseData = healthService.getSystemHeartbeat(facilityId, systemId, start, end, locale, size, offset, selectedFilters, sortAttribute, sortDirection);
		// Only a null result produces 204; an empty result object is still returned with 200.
		if (responseData != null) {
			response = new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			response = new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
		return response;
	}

}
