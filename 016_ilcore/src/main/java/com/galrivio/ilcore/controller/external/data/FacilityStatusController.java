/*
 * Answers read-only queries about a facility's current shift, current status and shift history,
 * passing the facility id and locale straight to IFacilityStatusService. Current shift and current
 * status can each be reached with a facility id in the path or without one; without one, facility
 * id "1" is used. Locale defaults to en_US when the request leaves it out.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ShiftHistoryDTO;
import com.galrivio.as.models.enterprise.v1.FacilityStatusDTO;
import com.galrivio.ilcore.service.IFacilityStatusService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/fa/api/v1/facility")
@Api(tags = "Data")
public class FacilityStatusController {

    @Autowired
    private IFacilityStatusService service;

    /**
     * The .* pattern lets the facility id keep any dots it contains. The locale has a real request
     * default here, so the service gets en_US rather than null when the parameter is absent.
     */
    @GetMapping(value = "/{facilityId:.*}/currentShift", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public ShiftHistoryDTO getCurrentShift(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                           @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) {
        return service.getCurrentShift(facilityId, locale);
    }

    /**
     * Unlike its counterpart without a facility id at /status/current, this endpoint also admits
     * callers who pass the MQTT check.
     */
    @GetMapping(value = "{facilityId:.*}/status/current", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION') OR isMqttEnabled()")
    public FacilityStatusDTO getCurrentFacilityStatus(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                                      @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {
        return service.getCurrentStatus(facilityId, locale);
    }

    /**
     * Form of the current shift query without a facility id in the path; it is fixed to facility
     * id "1".
     */
    @GetMapping(value = "/currentShift", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public ShiftHistoryDTO getCurrentShift(
            @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) {
        return service.getCurrentShift("1", locale);
    }

    /**
     * Fixed to facility id "1". Unlike the facility-specific status endpoint, it requires the
     * READ_CONFIGURATION access-or-guest rule with no MQTT alternative.
     */
    @GetMapping(value = "/status/current", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public FacilityStatusDTO getCurrentFacilityStatus(
            @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {
        return service.getCurrentStatus("1", locale);
    }

    /**
     * Returns the service's shift list for the given facility, under the same access rule as the
     * current shift queries.
     */
    @GetMapping(value = "/{facilityId:.*}/shifts", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public List<ShiftHistoryDTO> getAllShifts(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) {
        return service.getAllShifts(facilityId, locale);
    }
}
