/*
 * Exposes two read endpoints for the shifts of one system in a facility. Both take the facility
 * and system ids from the path and an optional locale that defaults to en_US. The list endpoint
 * checks which of the optional start and end times were given, converts the given ones to Instants
 * and passes null for the rest to the shift list service; an end time without a start time is
 * rejected. The current-shift endpoint asks the same service for one shift and replaces a null
 * answer with an empty ShiftHistoryDTO, so clients never get an empty body.
 */
package com.galrivio.ilcore.controller.external.data;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.as.models.common.v1.ShiftHistoryDTO;
import com.galrivio.ilcore.service.ISystemShiftListService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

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
 * Controller for the System Shift List
 */
@ApiResponses({
    // These entries are Swagger documentation only; this class does not raise these status codes
    // directly.
    @ApiResponse(
                    code = 400,
                    message = "Request is not in correct format"),
    @ApiResponse(
                    code = 401,
                    message = "Unauthorized"),
    @ApiResponse(
                    code = 200,
                    message = "Success"),
    @ApiResponse(
                    code = 403,
                    message = "Accessing the resource you were trying to reach is forbidden"),
    @ApiResponse(
                    code = 404,
                    message = "The resource you were trying to reach is not found"),
    @ApiResponse(
                    code = 417,
                    message = "Unexpected error"),
    @ApiResponse(
                    code = 500,
                    message = "Internal server error")
})
@Api(tags = "Data")
@RestController
@RequestMapping(value = "/fa/api/v1/facility/{facilityId:.*}/system/{systemId:.*}/shifts")
public class SystemShiftListController {

    // This is a package-private field injected by Spring; both endpoints hand all data work to it.
    @Autowired
    ISystemShiftListService service;

    /**
     * Get the shift history for the input system in the facility. If no start and end time is inputed, no time
     * range is passed on to the service.
     *
     * @param facilityId - the systems facility id
     * @param systemId - the system id
     * @param startTime Start time in UTC (YYYY-MM-DDThh:mm:ss.sssZ)
     * @param endTime End time in UTC (YYYY-MM-DDThh:mm:ss.sssZ)
     * @return The shift history information
     * @throws BaseException
     */
    @ApiOperation(value = "Get shift list data")
    @GetMapping(produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public List<ShiftHistoryDTO> getShiftList(
                    @ApiParam(value = "The id of Facility",
                                    required = true) @PathVariable(
                                                    name = "facilityId") String facilityId,

                    @ApiParam(value = "The id of System",
                                    required = true) @PathVariable(
                                                    name = "systemId") String systemId,

                    @ApiParam(value = "StartTime") @RequestParam(
                                                    name = "startTime",
                                                    required = false) @DateTimeFormat(
                                                                    iso = ISO.DATE_TIME) ZonedDateTime startTime,

                    @ApiParam(value = "EndTime") @RequestParam(
                                                    name = "endTime",
                                                    required = false) @DateTimeFormat(
                                                                    iso = ISO.DATE_TIME) ZonedDateTime endTime,
                    @ApiParam(value = "Locale",
                                    defaultValue = "en_US") @RequestParam(
                                                    name = "locale",
                                                    required = false,
                                                    defaultValue = "en_US") String locale) throws BaseException {
        // When both bounds are absent, the service receives null for start and end, so no time
        // range is passed on.
        if (startTime == null && endTime == null) {
            return this.service.getShiftList(facilityId, systemId, null, null, locale);
        } else if (startTime == null) {
            // Only the end was given. Rather than invent a start, the request fails with a
            // ParameterValidationException, so a call with endTime alone never reaches the
            // service.
            throw new ParameterValidationException("End Time cannot be specified without a start time.");
        } else if (endTime == null) {
            // This is an open-ended range: the start becomes an Instant and the end stays null for
            // the service.
            return this.service.getShiftList(facilityId, systemId, startTime.toInstant(), null, locale);
        } else {
            // Converting both bounds to Instants removes their zones but keeps the same moments.
            // For example, 10:00+02:00 and 08:00Z produce the same Instant.
            return this.service.getShiftList(facilityId, systemId, startTime.toInstant(), endTime.toInstant(), locale);
        }
    }

    // Returns the one shift the service reports as current for the system. Unlike the list
    // endpoint, it takes no time parameters and has no profiler logging.
    @ApiOperation(value = "Get current shift data")
    @GetMapping(value = "/currentShift", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public ShiftHistoryDTO getCurrentShift(
                    @ApiParam(value = "The id of Facility",
                                    required = true) @PathVariable(
                                                    name = "facilityId") String facilityId,

                    @ApiParam(value = "The id of System",
                                    required = true) @PathVariable(
                                                    name = "systemId") String systemId,



                    @ApiParam(value = "Locale",
                                    defaultValue = "en_US") @RequestParam(
                                                    name = "locale",
                                                    required = false,
                                                    defaultValue = "en_US") String locale) throws BaseException {
        // The locale is passed through unchanged, defaulting to en_US when the request omits it.
        ShiftHistoryDTO details = this.service.getCurrentShift(facilityId, systemId, locale);

        // A missing current shift becomes a new, empty ShiftHistoryDTO instead of null. The caller
        // then still gets status 200 and a JSON object with unset fields rather than an empty
        // body.
        if (details == null) {
            // If not found return an empty object
            return new ShiftHistoryDTO();
        }
        return details;
    }

}
