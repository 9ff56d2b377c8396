/*
 * Serves read-rate statistics for the device groups of one system in one facility as JSON over
 * HTTP GET. Every handler takes the same path: the inherited checkDates sees the raw startTime and
 * endTime strings, the inherited parsers turn them into ZonedDateTime values, and the handler
 * rejects a start that lies after the end. It then passes facility, system, an optional
 * device-group id, the bounds and, where it takes them, a granularity or a locale to the one
 * injected service. Handlers come in pairs for each period (hourly, shift, daily, and open with a
 * chosen granularity): one covers every group of the system and the other a single group named in
 * the path, and each has a plain and an aggregated form. A null service result becomes 204 with no
 * body, and anything else becomes 200 with the result.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.model.global.DeviceGroupAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.DeviceGroupStatisticReadRateDTO;
import com.galrivio.il.commons.model.global.SystemDeviceGroupAggregatedStatisticsDTO;
import com.galrivio.ilcore.controller.BaseStatisticsController;
import com.galrivio.ilcore.service.IDeviceGroupStatisticsService;
import com.galrivio.ilcore.util.StatisticGranularityType;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.time.ZonedDateTime;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * These annotations sit on the class, so they describe every handler below in the Swagger
 * description; they only feed that description and do not make any handler return those codes. In
 * the base path, the pattern .* on facilityId lets that variable take any text of its segment,
 * dots included.
 */
@ApiResponses({
        @ApiResponse(code = 400, message = "Request is not in correct format"),
        @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"),
        @ApiResponse(code = 500, message = "Internal server error")

})
@Api(tags = "Data-Statistical")
@RestController
@RequestMapping(value = "/fa/api/v1/facility/{facilityId:.*}/system/{systemId}/statistics")
public class DeviceGroupStatisticsController extends BaseStatisticsController
{
    // Holds the path-variable name for the single-group handlers. It must stay equal to the
    // {deviceGroupId} placeholder, which is written out literally in each mapping path. If the two
    // differ, Spring finds no variable of that name and the request fails before the handler body
    // runs.
    private static final String DEVICE_GROUP_ID = "deviceGroupId";

    // This is the controller's only collaborator, and every request shares it; the controller
    // keeps no other state, so handlers share no data between calls. The qualifier picks the bean
    // named deviceGroupStatisticsService, so adding another IDeviceGroupStatisticsService
    // implementation does not make injection ambiguous. Spring sets the field after construction,
    // so in a controller built with new it stays null.
    @Autowired
    @Qualifier("deviceGroupStatisticsService")
    private IDeviceGroupStatisticsService service;

    /*BEGIN: Hourly ReadRate*/

    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP')")
    @ApiOperation(value = "Get hourly read rate data")
    @GetMapping(value = "/readrate/hourly/deviceGroup", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>> getHourlyReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String system,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        // The check runs on the raw strings before parsing, so it sees the values exactly as sent,
        // including null when a parameter is left out, since both are optional.
        checkDates(startTime, endTime);
        // Either bound may end up null, and the order check below allows for that. A null bound
        // goes to the service unchanged, so the service decides what an open side of the range
        // means.
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        // isAfter compares instants, so the result does not depend on the zone each value carries.
        // Example: a start of 10:00 and an end of 09:00 on the same day give true, and the request
        // is rejected before the service is called. Equal start and end give false, so a
        // zero-length range does reach the service. If either bound is null, the check is skipped.
        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // This is the all-groups form; the single-group handler below calls an overload of the
        // same service method that takes a device-group id in addition.
        final Collection<DeviceGroupStatisticReadRateDTO> responseData = this.service.getHourlyReadRateData(facilityId, system, start, end);

        // Only null leads to 204. An empty collection is not null, so it goes out as 200 with an
        // empty JSON array, and a client must treat both a 204 and [] as no data.
        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        // No body is written, so the client receives just the status, whatever generic type the
        // method declares.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // This is the same route as the all-groups hourly handler plus a trailing device-group
    // segment. Spring tells the two getHourlyReadRate overloads apart by path alone; the Java
    // overload plays no part in routing. The license expression is identical, so a caller allowed
    // one route is allowed the other.
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP')")
    @ApiOperation(value = "Get hourly read rate data")
    @GetMapping(value = "/readrate/hourly/deviceGroup/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceGroupStatisticReadRateDTO> getHourlyReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String system,
            @ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(value = DEVICE_GROUP_ID) String deviceGroupId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        checkDates(startTime, endTime);
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // The overload is chosen by argument count. Its order is facility, system, group, start,
        // end, as in every single-group call in this class. All three ids are strings, so swapping
        // two of them would still compile and would query the wrong ids.
        DeviceGroupStatisticReadRateDTO responseData = this.service.getHourlyReadRateData(facilityId, system, deviceGroupId, start, end);

        // A null result for the named group gives 204 rather than 404. This handler never produces
        // 404 itself.
        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // This is the aggregated counterpart of the all-groups hourly handler. The checks are the
    // same, but the service returns one SystemDeviceGroupAggregatedStatisticsDTO for the whole
    // system instead of a collection, so no data can only show up as null (204) or as whatever
    // that object holds.
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP')")
    @ApiOperation(value = "Get aggregated hourly read rate data")
    @GetMapping(value = "/aggregatedreadrate/hourly/deviceGroup", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO> getAggregatedHourlyReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String system,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        checkDates(startTime, endTime);
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // The service receives the same four arguments as the plain hourly call; only the method,
        // and so the result shape, differ.
        final SystemDeviceGroupAggregatedStatisticsDTO responseData = this.service.getAggregatedHourlyReadRateData(facilityId, system, start, end);

        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // This aggregates hourly data for one device group. Its response type,
    // DeviceGroupAggregatedStatisticsDTO, differs from the system-wide aggregated type, so clients
    // of the two routes must read different JSON shapes.
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP')")
    @ApiOperation(value = "Get aggregated hourly read rate data")
    @GetMapping(value = "/aggregatedreadrate/hourly/deviceGroup/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceGroupAggregatedStatisticsDTO> getAggregatedHourlyReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String system,
            @ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(value = DEVICE_GROUP_ID) String deviceGroupId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        checkDates(startTime, endTime);
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // The five-argument overload with deviceGroupId is selected here. Its result is
        // null-checked just like the system-wide one.
        final DeviceGroupAggregatedStatisticsDTO responseData =
                this.service.getAggregatedHourlyReadRateData(facilityId, system, deviceGroupId, start, end);

        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /*END: Hourly ReadRate*/

    /*BEGIN: Shift ReadRate*/

    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/DEVICE_GROUP')")
    @ApiOperation(value = "Get shift level read rate data")
    @GetMapping(value = "/readrate/shift/deviceGroup", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>> getShiftLevelReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String system,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        // The shift handlers are gated by the CHARTS_SHIFT features instead of CHARTS_LONGTERM, so
        // a license holding only one of the two families reaches only its own routes. BARCODE is
        // required by every handler in the class, and all three features joined by AND must hold.
        checkDates(startTime, endTime);
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // The controller passes only the bounds; how shifts divide that range is left entirely to
        // the service.
        final Collection<DeviceGroupStatisticReadRateDTO> responseData = this.service.getShiftLevelReadRateData(facilityId, system, start, end);

        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        // As in the other handlers, an empty collection from the service still yields 200 here.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // This handler declares the system parameter before facilityId, unlike the others. Spring
    // binds @PathVariable by name, so parameter order changes nothing for the request. The service
    // call below still passes facilityId first, as the service expects.
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/DEVICE_GROUP')")
    @ApiOperation(value = "Get shift level read rate data")
    @GetMapping(value = "/readrate/shift/deviceGroup/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceGroupStatisticReadRateDTO> getShiftLevelReadRate(
            @PathVariable(value = "systemId") String system,
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(value = DEVICE_GROUP_ID) String deviceGroupId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        checkDates(startTime, endTime);
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // The result is a single DTO for the named group, and the arguments are in the order
        // shared by all single-group calls.
        DeviceGroupStatisticReadRateDTO responseData = this.service.getShiftLevelReadRateData(facilityId, system, deviceGroupId, start, end);

        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // This returns one system-wide aggregated object for the shift period, not a collection per
    // group.
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/DEVICE_GROUP')")
    @ApiOperation(value = "Get aggregated shift level system read data")
    @GetMapping(value = "/aggregatedreadrate/shift/deviceGroup", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO> getAggregatedShiftLevelSystemReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String system,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        checkDates(startTime, endTime);
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // This call mirrors the hourly aggregated one with the shift service method. The license
        // gate differs; the controller logic does not.
        final SystemDeviceGroupAggregatedStatisticsDTO responseData = this.service.getAggregatedShiftLevelReadRateData(facilityId, system, start, end);

        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // This is the single-group aggregated shift handler, reached by the same path as the
    // system-wide one plus the device-group segment.
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/DEVICE_GROUP')")
    @ApiOperation(value = "Get aggregated shift level system read data")
    @GetMapping(value = "/aggregatedreadrate/shift/deviceGroup/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceGroupAggregatedStatisticsDTO> getAggregatedShiftLevelSystemReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String system,
            @ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(value = DEVICE_GROUP_ID) String deviceGroupId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        // As everywhere in this class, the check comes before parsing, so raw input is handled
        // before any ZonedDateTime exists.
        checkDates(startTime, endTime);

        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // The five-argument shift overload takes the group id in third position.
        final DeviceGroupAggregatedStatisticsDTO responseData =
                this.service.getAggregatedShiftLevelReadRateData(facilityId, system, deviceGroupId, start, end);

        // A null result for the group maps to 204, and any object, however empty, maps to 200.
        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /*END: Shift ReadRate*/

    /*BEGIN: Daily ReadRate*/

    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP')")
    @ApiOperation(value = "")
    @GetMapping(value = "/readrate/daily/deviceGroup", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>> getLongTermReadRateDeviceGroup(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String system,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
            @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale
    ) throws BaseException
    {
        // Only the daily and open all-groups collection handlers accept locale. When the parameter
        // is absent, Spring supplies en_US, so the service does not receive null through this
        // parameter.
        checkDates(startTime, endTime);
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // The locale goes on as the raw string. The controller does not check its form, so a value
        // such as fr_FR, or a malformed one, reaches the service unchanged.
        final Collection<DeviceGroupStatisticReadRateDTO> responseData = this.service.getDailyReadRateData(facilityId, system, start, end, locale);

        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // This is the daily data for one group, and it takes no locale parameter, unlike its
    // all-groups sibling.
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP')")
    @ApiOperation(value = "Get long term readrate data")
    @GetMapping(value = "/readrate/daily/deviceGroup/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceGroupStatisticReadRateDTO> getLongTermReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String system,
            @ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(value = DEVICE_GROUP_ID) String deviceGroupId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        checkDates(startTime, endTime);
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // No locale is passed here, so this result cannot vary with a locale query parameter; one
        // sent anyway is ignored by Spring.
        DeviceGroupStatisticReadRateDTO responseData = this.service.getDailyReadRateData(facilityId, system, deviceGroupId, start, end);

        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // The aggregated daily data covers the whole system and comes back as one object.
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP')")
    @ApiOperation(value = "Get aggregated daily system read rate data")
    @GetMapping(value = "/aggregatedreadrate/daily/deviceGroup", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO> getAggregatedDailySystemReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String system,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {

        checkDates(startTime, endTime);
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // The same four arguments go to the daily aggregated service method; locale plays no part
        // in the aggregated forms.
        final SystemDeviceGroupAggregatedStatisticsDTO responseData = this.service.getAggregatedDailyReadRateData(facilityId, system, start, end);

        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // This handler names the system parameter systemId rather than system. Binding depends only on
    // the value given in @PathVariable, so the Java name can change freely.
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP')")
    @ApiOperation(value = "Get aggregated daily system read rate data")
    @GetMapping(value = "/aggregatedreadrate/daily/deviceGroup/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceGroupAggregatedStatisticsDTO> getAggregatedDailySystemReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = " id of System", required = true) @PathVariable(value = "systemId") String systemId,
            @ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(value = DEVICE_GROUP_ID) String deviceGroupId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        checkDates(startTime, endTime);
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // Here the group id sits between system and the bounds, matching the other single-group
        // service calls.
        final DeviceGroupAggregatedStatisticsDTO responseData =
                this.service.getAggregatedDailyReadRateData(facilityId, systemId, deviceGroupId, start, end);

        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /*END: Daily ReadRate*/

    /*BEGIN: Open ReadRate*/

    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP')")
    @ApiOperation(value = "Get read rate data")
    @GetMapping(value = "/readrate/deviceGroup", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>> getReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String systemId,
            @ApiParam(value = "Granularity") @RequestParam(value = "granularity",required = false,defaultValue = "DAILY") StatisticGranularityType granularity,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
            @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale
    ) throws BaseException
    {
        // The open handlers let the caller choose the bucket size. The granularity arrives as
        // text, and Spring converts it to StatisticGranularityType before the method runs. A value
        // that names no constant fails that conversion, so checkDates and the date checks never
        // run for it. When granularity is left out, it becomes DAILY.
        checkDates(startTime, endTime);
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // Granularity and locale travel together. Example: a request with no query string asks for
        // DAILY buckets with the en_US locale, and the bounds are whatever the parsers return for
        // absent input.
        final Collection<DeviceGroupStatisticReadRateDTO> responseData = this.service.getReadRateByGranularity(facilityId, systemId, start, end, granularity, locale);

        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        // The same rule applies as for the fixed-period handlers: only null becomes 204.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // This is the single-group form of the open read rate. It takes a granularity but no locale,
    // which matches the single-group daily handler.
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP')")
    @ApiOperation(value = "Get read rate by device id data")
    @GetMapping(value = "/readrate/deviceGroup/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceGroupStatisticReadRateDTO> getReadRateByDeviceId(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String systemId,
            @ApiParam(value = "The id of deviceGroup", required = true) @PathVariable(value = DEVICE_GROUP_ID) String deviceGroupId,
            @ApiParam(value = "Granularity") @RequestParam(value = "granularity",required = false,defaultValue = "DAILY") StatisticGranularityType granularity,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        checkDates(startTime, endTime);
        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // The granularity is passed after the bounds, and the service picks the bucket size for
        // this group from it.
        final DeviceGroupStatisticReadRateDTO responseData = this.service.getReadRateByGroupDeviceIdAndGranularity(facilityId, systemId, deviceGroupId, start, end, granularity);

        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // This aggregates over the whole system at a caller-chosen granularity and returns one object
    // instead of a collection.
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP')")
    @ApiOperation(value = "Get aggregated read rate data")
    @GetMapping(value = "/aggregatedreadrate/deviceGroup", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO> getAggregatedReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String systemId,
            @ApiParam(value = "Granularity") @RequestParam(value = "granularity",required = false,defaultValue = "DAILY") StatisticGranularityType granularity,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        // Unlike the plain open handler, this one accepts no locale, so its result does not change
        // with one.
        checkDates(startTime, endTime);

        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // The all-groups aggregated service call takes the granularity in last position, after the
        // two bounds.
        final SystemDeviceGroupAggregatedStatisticsDTO responseData =
                this.service.getAggregatedReadRateByGranularity(facilityId, systemId, start, end, granularity);

        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // This is the single-group aggregated form at a chosen granularity, reached by the system-wide
    // aggregated path plus the device-group segment.
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP')")
    @ApiOperation(value = "Get aggregated read rate by device id data")
    @GetMapping(value = "/aggregatedreadrate/deviceGroup/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceGroupAggregatedStatisticsDTO> getAggregatedReadRateByDeviceId(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable(value = "facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable(value = "systemId") String systemId,
            @ApiParam(value = "The id of DeviceGroupId", required = true) @PathVariable(value = DEVICE_GROUP_ID) String deviceGroupId,
            @ApiParam(value = "Granularity") @RequestParam(value = "granularity",required = false,defaultValue = "DAILY") StatisticGranularityType granularity,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime
    ) throws BaseException
    {
        // Validation is identical to every other handler, so a change to the date rules means
        // changing all sixteen copies in this class alike.
        checkDates(startTime, endTime);

        final ZonedDateTime start = parseStartTimeToUTC(startTime);
        final ZonedDateTime end = parseEndTimeToUTC(endTime);

        if (start != null && end != null && start.isAfter(end))
            throw new ParameterValidationException("Start date cannot be after end date!");

        // The six arguments go in the order facility, system, group, start, end, granularity, and
        // the overload is resolved by that count.
        final DeviceGroupAggregatedStatisticsDTO responseData =
                this.service.getAggregatedReadRateByGroupDeviceIdAndGranularity(facilityId, systemId, deviceGroupId, start, end, granularity);

        // A null aggregated result for the group gives 204 with no body, and any object gives 200.
        if (responseData != null)
            return new ResponseEntity<>(responseData, HttpStatus.OK);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /*END: Open ReadRate*/
}
