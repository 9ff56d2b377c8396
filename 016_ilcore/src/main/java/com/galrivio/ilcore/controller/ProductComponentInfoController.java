/*
 * Serves read-only configuration lookups under /fa/api/v1: configured systems, event types, device
 * groups and devices for a facility and system, and group info. Each handler delegates to one
 * injected service and wraps the result in a ResponseEntity. The device endpoints turn a null
 * result into 204, while the others answer 200 with whatever the service returned. The class also
 * carries strict UTC date formatters and private helpers that parse optional start and end times;
 * a missing time of day defaults to the first instant of the day for a start and to the last
 * nanosecond for an end.
 */
package com.galrivio.ilcore.controller;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ilcore.service.ILoginGroupInfoService;
import com.galrivio.ilcore.service.ISystemResultsService;
import com.galrivio.ilcore.service.config.IDeviceGroupService;
import com.galrivio.ilcore.service.config.IDeviceService;
import com.galrivio.ilcore.visualization.model.config.DeviceGroupInfoDTO;
import com.galrivio.ilcore.visualization.model.config.DeviceInfoDTO;
import com.galrivio.ilcore.visualization.model.config.EventTypeInfoDTO;
import com.galrivio.ilcore.visualization.model.config.GroupInfoDTO;
import com.galrivio.ilcore.visualization.model.config.SystemInfoListDTO;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.Collection;
import java.util.List;

import javax.management.InvalidAttributeValueException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Product Component Info Controller
 *
 */

@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"), @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"),
        @ApiResponse(code = 500, message = "Internal server error") })
@CrossOrigin
@RestController
@RequestMapping(value = "/fa/api/v1")
public class ProductComponentInfoController {

    // Permission names spliced into the PreAuthorize expression on listGroupInfo; as compile-time
    // constants they can appear inside the annotation string.
    private static final String CREATE_NOTIFICATION = "CREATE_NOTIFICATION";
    private static final String MODIFY_NOTIFICATION = "MODIFY_NOTIFICATION";

    // Message thrown by checkDates when an end time arrives without a start time.
    private static final String START_TIME_CANNOT_BE_EMPTY = "Start time cannot be empty";

    // Supplies the group info list returned by listGroupInfo.
    @Autowired
    private ILoginGroupInfoService placeholderService;

    // With @Lazy, Spring injects a proxy and resolves the real service bean on first use rather
    // than when this controller is created.
    @Autowired
    @Lazy
    private ISystemResultsService systemService;

    // Lazily resolved like systemService; backs the device group endpoint.
    @Autowired
    @Lazy
    private IDeviceGroupService service;

    // Lazily resolved; backs the device info endpoint.
    @Autowired
    @Lazy
    private IDeviceService deviceService;

    private static final String SYSTEM = "systemId";
    // uuuu is the proleptic year, which ResolverStyle.STRICT accepts without an era; yyyy would
    // need one and fail. Everything after the date is optional, so a bare date, a date with T and
    // an hour, and so on up to hour:minute:second.millis followed by Z all parse. The Z is a
    // quoted literal, not an offset.
    private static final String DATE_FORMAT = "uuuu-MM-dd['T'[HH][:mm][:ss][.SSS]['Z']]";
    // Zone id used for the formatters and for normalizing parsed results.
    private static final String UTC = "UTC";

    // Missing time fields default to 00:00:00.000000000, so a bare date parses to the first
    // instant of that day. withZone supplies UTC because the pattern parses no offset, and
    // ZonedDateTime.parse needs a zone.
    private static final DateTimeFormatter START_DATE_FORMATTER = new DateTimeFormatterBuilder().parseStrict().appendPattern(DATE_FORMAT).parseDefaulting(ChronoField.HOUR_OF_DAY, 0L).parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0L).parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0L).parseDefaulting(ChronoField.NANO_OF_SECOND, 0L).toFormatter().withResolverStyle(ResolverStyle.STRICT).withZone(ZoneId.of(UTC));
    // Mirrors the start formatter but defaults missing fields to 23:59:59.999999999, so a bare
    // date covers the whole day. For example, a date with only hour 10 resolves to
    // 10:59:59.999999999.
    private static final DateTimeFormatter END_DATE_FORMATTER = new DateTimeFormatterBuilder().parseStrict().appendPattern(DATE_FORMAT).parseDefaulting(ChronoField.HOUR_OF_DAY, 23L).parseDefaulting(ChronoField.MINUTE_OF_HOUR, 59L).parseDefaulting(ChronoField.SECOND_OF_MINUTE, 59L).parseDefaulting(ChronoField.NANO_OF_SECOND, 999999999L).toFormatter().withResolverStyle(ResolverStyle.STRICT).withZone(ZoneId.of(UTC));

    /**
     * Get System Info List
     * @return configured systems
     */
    @GetMapping(value = "/system/systemInfo", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public ResponseEntity<List<SystemInfoListDTO>> getSystemInfoList() {
        // The list goes out unchanged, even if empty, always with 200 and an empty extra header
        // set.
        List<SystemInfoListDTO> configuredSystems = systemService.getSystemInfoList();
        return new ResponseEntity<List<SystemInfoListDTO>>(configuredSystems, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Get Device Group Info DTO for an system
     *
     * @param system
     *
     * @return Response
     * @throws BaseException
     */
    @GetMapping(value = "/facility/{facilityId}/system/{systemId}/deviceGroupInfo", produces = { MediaType.APPLICATION_JSON_VALUE })
    public ResponseEntity<Collection<DeviceGroupInfoDTO>> getLongTermReadRateDeviceGroupInfo(@ApiParam("The auto-generated id of Facility")
    @PathVariable("facilityId")
    String facilityId, @ApiParam("System")
    @PathVariable("systemId")
    String system, @RequestParam(value = "locale", required = false, defaultValue = "en_US")
    String locale) throws BaseException {
        // locale defaults to en_US; facilityId and system pass through as raw path strings with no
        // validation here.
        Collection<DeviceGroupInfoDTO> responseData = service.getDeviceGroupInfo(facilityId, system, locale);
        // Only null maps to 204; an empty collection is returned as 200 with an empty JSON array.
        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(HttpStatus.NO_CONTENT);
        }
    }

    /**
     * Get existing device
     *
     *
     * @param systemId
     * @param facilityId
     * @return ResponseEntity<Collection<DeviceInfoDTO>> (existing device information)
     * @throws BaseException
     */

    @GetMapping(value = "/facility/{facilityId}/system/{systemId}/deviceInfo", produces = { MediaType.APPLICATION_JSON_VALUE })
    public ResponseEntity<Collection<DeviceInfoDTO>> getLongTermReadRateDeviceInfo(@ApiParam("The auto-generated id of Facility")
    @PathVariable("facilityId")
    String facilityId, @ApiParam("The auto-generated id of System")
    @PathVariable("systemId")
    String systemId, @RequestParam(value = "locale", required = false, defaultValue = "en_US")
    String locale) throws BaseException {
        // Same rule as the device group endpoint: null gives 204, and an empty collection still
        // gives 200.
        Collection<DeviceInfoDTO> responseData = deviceService.getDeviceInfo(facilityId, systemId, locale);
        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(HttpStatus.NO_CONTENT);
        }
    }


    /**
     * Get All Groups Info
     */
    @ApiOperation(value = "List group info by group id", response = GroupInfoDTO.class, responseContainer = "Map",
            notes = "Allows listing of an already created group and its properties based on supplied group id. " + "Only Sick Admin or a user having \"Create User\" or \"Modify User\" privilege will be able to perform this operation")
    @GetMapping(value = "/group/groupInfo", produces = { MediaType.APPLICATION_JSON_VALUE })
    @PreAuthorize("hasAnyAccess('LIST_GROUP', 'CREATE_USER', '" + CREATE_NOTIFICATION + "', '', '" + MODIFY_NOTIFICATION + "', 'MODIFY_USER')")
    public ResponseEntity<List<GroupInfoDTO>> listGroupInfo() throws InvalidAttributeValueException {
        // Returned as is with 200; an InvalidAttributeValueException from the service propagates
        // out of the handler.
        List<GroupInfoDTO> groupInfoList = placeholderService.getlistGroupInfo();
        return new ResponseEntity<List<GroupInfoDTO>>(groupInfoList, HttpStatus.OK);
    }


    /**
     * Get Event Type Info List
     * @return configured event types
     */
    @GetMapping(value = "/system/eventTypeInfo", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public ResponseEntity<List<EventTypeInfoDTO>> getEventTypeInfo(@RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {
        // The service localizes by locale, which defaults to en_US; the list is returned with 200
        // even when empty.
        List<EventTypeInfoDTO> configuredSystems = systemService.getEventTypeInfoList(locale);
        return new ResponseEntity<List<EventTypeInfoDTO>>(configuredSystems, new HttpHeaders(), HttpStatus.OK);
    }

    // Rejects only an end time without a start time; both absent, or a start alone, pass, and
    // ordering is not checked.
    private void checkDates(final String startTime, final String endTime) throws ParameterValidationException {
        if (startTime == null && endTime != null) {
            throw new ParameterValidationException(START_TIME_CANNOT_BE_EMPTY);
        }
    }

    // Returns null when startTime is null, which stands for no lower bound.
    private ZonedDateTime parseStartTimeToUTC(final String startTime) {
        ZonedDateTime start = null;
        if (startTime != null) {
            // The formatter's UTC zone fills in the absent offset. Normalizing ZoneId.of(UTC)
            // gives ZoneOffset.UTC, so the result carries the offset rather than the region id.
            // Malformed input throws an unchecked DateTimeParseException.
            start = ZonedDateTime.parse(startTime, START_DATE_FORMATTER).withZoneSameInstant(ZoneId.of(UTC).normalized());
        }
        return start;
    }

    // Returns null when endTime is null, which stands for no upper bound.
    private ZonedDateTime parseEndTimeToUTC(final String endTime) {
        ZonedDateTime end = null;
        if (endTime != null) {
            // Same conversion as the start time, but missing fields fill toward the end of the
            // day, per END_DATE_FORMATTER.
            end = ZonedDateTime.parse(endTime, END_DATE_FORMATTER).withZoneSameInstant(ZoneId.of(UTC).normalized());
        }
        return end;
    }
}
