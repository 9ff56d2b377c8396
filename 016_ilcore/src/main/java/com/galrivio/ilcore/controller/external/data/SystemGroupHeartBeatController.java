/*
 * Spring REST controller that returns heartbeat data for one system group in a facility. Both IDs
 * come from the path, and the facility variable uses the pattern ".*" so its value can contain
 * dots. Optional start and end strings are checked and converted with helpers inherited from
 * BaseStatisticsController, and a start later than the end is rejected. The converted bounds go to
 * the heartbeat statistics service together with the filter body, paging, sorting and locale. The
 * response is 200 with the data, or 204 with no body when the service returns null.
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

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Class SystemGroupHeartBeatController.
 * 
 */
@ApiResponses(value = {
		@ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST, message = "Request is not in correct format"),
		@ApiResponse(code = HttpServletResponse.SC_UNAUTHORIZED, message = "Unauthorized"),
		@ApiResponse(code = HttpServletResponse.SC_OK, message = "Success"),
		@ApiResponse(code = HttpServletResponse.SC_FORBIDDEN, message = "Accessing the resource you were trying to reach is forbidden"),
		@ApiResponse(code = HttpServletResponse.SC_NOT_FOUND, message = "The resource you were trying to reach is not found"),
		@ApiResponse(code = HttpServletResponse.SC_EXPECTATION_FAILED, message = "Unexpected error"),
		@ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Internal server error") })
@Api(tags = "Data")
@RestController
@RequestMapping("/fa/api/v1/facility/{facilityId:.*}/systemGroup/{systemGroupId}/health")
public class SystemGroupHeartBeatController extends BaseStatisticsController {

    /** The health service. */
    @Autowired
    private IHeartbeatStatisticsService healthService;

    /**
     * Get device events data.
     *
     * @param selectedFilters         
     *                                Filters selected on table
     * @param facilityId         
     *                                The Facility ID
     * @param systemGroupId         
     *                                The System Group ID
     * @param startTime
     *                                The start time to fetch data from the
     *                                statistics
     * @param endTime
     *                                The end time to fetch till when the
     *                                data from the statistics is needed.
     * @param size
     *            How many records to return
     * @param offset
     *            Starting index for records
     * @param sortAttribute
     *            Sorting Attribute
     * @param sortDirection
     *            Sorting Direction [asc, desc]
     * @return HeartbeatDataResultDTO object, or no content if there is no data.
     * @throws BaseException
     *             The BaseException
     */
    @ApiOperation("Get device events data")
    @PostMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public ResponseEntity<HeartbeatDataResultDTO> getDeviceEvents(
            @RequestBody final HeartbeatQueryDTO selectedFilters,
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemGroupId") String systemGroupId,
            @ApiParam("StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam("EndTime") @RequestParam(value = "endTime", required = false) String endTime,
            @ApiParam(value = "How many records to return", defaultValue = "50")
            @RequestParam(required = false, value = "size", defaultValue = "50") Integer size,
            @ApiParam(value = "Starting index for records", defaultValue = "0")
            @RequestParam(required = false, value = "offset", defaultValue = "0") Integer offset,
            @ApiParam(value = "Sorting Attribute", defaultValue = "occurrence")
            @RequestParam(required = false, value = "sortAttribute", defaultValue = "occurrence") String sortAttribute,
            @ApiParam(value = "Sorting Direction", defaultValue = "asc", allowableValues = "asc, desc")
            @RequestParam(required = false, value = "sortDirection", defaultValue = "asc") String sortDirection,
            @ApiParam(value = "Locale", defaultValue = "en_US")
            @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {

        // The inherited check runs on the raw strings before either is converted, so malformed
        // input fails before any parsing here.
        checkDates(startTime, endTime);

        // Either bound can come back null, since the ordering check below guards both. A missing
        // bound is passed to the service as null.
        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);

        // Ordering is compared only when both bounds exist. A request with just one bound skips
        // this check.
        if (start != null && end != null && start.isAfter(end)) {
            // The rejection comes as a ParameterValidationException rather than an empty result,
            // so the caller receives a validation error.
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // Paging and sorting defaults differ from the search endpoints: 50 records from offset 0,
        // sorted by "occurrence" ascending unless the request overrides them.
        HeartbeatDataResultDTO responseData = healthService.getSystemGroupHeartbeat( facilityId, systemGroupId, start, end, locale, size, offset, selectedFilters, sortAttribute,
                sortDirection);

        // Only a null result maps to 204. A non-null result with no records is still returned with
        // 200.
        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(HttpStatus.NO_CONTENT);
        }
    }
}
