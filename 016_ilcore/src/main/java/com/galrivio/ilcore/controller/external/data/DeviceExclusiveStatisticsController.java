/*
 * Serves HTTP GET endpoints that return device read-rate statistics for one facility and system,
 * either for all devices of the system or for one device. Each handler follows the same sequence:
 * it passes the raw startTime and endTime strings to the inherited checkDates, parses them with
 * the inherited parseStartTimeToUTC and parseEndTimeToUTC helpers, rejects a start that lies after
 * the end, and then forwards the path ids and parsed bounds to the injected service. A null
 * service result becomes 204 No Content, and any other result is returned with 200 OK. Apart from
 * the injected service, the class holds no state, so handlers do not depend on each other or on
 * call order.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.model.global.DeviceAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.DeviceStatisticReadRateDTO;
import com.galrivio.il.commons.model.global.SystemDeviceAggregatedStatisticsDTO;
import com.galrivio.ilcore.controller.BaseStatisticsController;
import com.galrivio.ilcore.service.IDeviceStatisticsService;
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
 * These response codes are Swagger documentation only; they do not change what a handler returns.
 * The class-level path is prefixed to every GetMapping below, so a request to
 * .../system/{systemId}/statistics/readrate/hourly/deviceExclusive reaches the first handler. The
 * .* pattern on facilityId accepts any text in that path segment, including dots.
 */
@ApiResponses(value = {
        @ApiResponse(code = 400, message = "Request is not in correct format"),
        @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"),
        @ApiResponse(code = 500, message = "Internal server error")})
@RestController
@Api(tags = "Data-Statistical")
@RequestMapping(value = "/fa/api/v1/facility/{facilityId:.*}/system/{systemId}/statistics")
public class DeviceExclusiveStatisticsController extends BaseStatisticsController {

    // Path-variable name used by most per-device handlers; it must match the {deviceId}
    // placeholder in their mappings, or Spring cannot bind the id.
    private static final String DEVICE_ID = "deviceId";

    // The qualifier selects the bean named deviceExclusiveStatisticsService, so Spring does not
    // fail on ambiguity if several IDeviceStatisticsService beans exist. Every handler delegates
    // to this single instance, and that instance is shared by concurrent requests.
    @Autowired
    @Qualifier("deviceExclusiveStatisticsService")
    private IDeviceStatisticsService service;

    // Hourly read rates for every device of the system, returned as a collection. The AND-joined
    // expression means the body runs only when all three license features evaluate true. Spring
    // picks this overload by its request path, not by the Java method name, which it shares with
    // the per-device handler.
    @ApiOperation(value = "Get device exclusive statistics data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/readrate/hourly/deviceExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Collection<DeviceStatisticReadRateDTO>> getHourlyReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam("The id of System") @PathVariable("systemId") String systemId,
            @ApiParam(value = "StartDate") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndDate") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

        // Validation of the raw strings runs before parsing, so anything checkDates throws ends
        // the request before the parse helpers or the service are called.
        checkDates(startTime, endTime);

        // Both query parameters are optional, so null strings can reach the parse helpers. The
        // checks below treat a null result as an open bound rather than as an error.
        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        // The range check is strict. For example, a start of 10:00 and an end of 09:00 gives
        // isAfter true and a ParameterValidationException, while an equal start and end pass. If
        // either bound is null, the comparison is skipped entirely.
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // The four-argument overload, taking ids and then bounds, selects the system-wide hourly
        // data.
        Collection<DeviceStatisticReadRateDTO> responseData = service.getHourlyReadRateData(facilityId, systemId,
                start, end);

        // Only null maps to 204. An empty collection is non-null, so it is returned as 200 with an
        // empty JSON array.
        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }


    // Per-device variant of the hourly endpoint, returning a single DTO rather than a collection.
    // The required flags on ApiParam affect only the documentation. Spring's PathVariable is
    // required by default in either case.
    @ApiOperation(value = "Get device exclusive statistics data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/readrate/hourly/deviceExclusive/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceStatisticReadRateDTO> getHourlyReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
            @ApiParam(value = "StartDate") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndDate") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // Inserting deviceId between systemId and the bounds selects the five-argument service
        // overload for a single device.
        DeviceStatisticReadRateDTO responseData = service.getHourlyReadRateData(facilityId, systemId, deviceId, start,
                end);

        // A null DTO, for example when the service has nothing for this device, produces 204 with
        // no body.
        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Aggregated hourly statistics for the whole system, returned as one
    // SystemDeviceAggregatedStatisticsDTO instead of a per-device collection. It uses the same
    // license gate as the other hourly handlers.
    @ApiOperation(value = "Get Aggrerated Hourly Device Exclusive Statistics Data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/aggregatedreadrate/hourly/deviceExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<SystemDeviceAggregatedStatisticsDTO> getAggregatedHourlyReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // The service call receives the parsed bounds unchanged, including a null for any bound
        // the caller omitted.
        SystemDeviceAggregatedStatisticsDTO responseData = service.getAggregatedHourlyReadRateData(facilityId, systemId, start, end);


        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Per-device counterpart of the aggregated hourly endpoint. It returns a
    // DeviceAggregatedStatisticsDTO for the device named in the path.
    @ApiOperation(value = "Get Aggrerated Hourly Device Exclusive Statistics Data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/aggregatedreadrate/hourly/deviceExclusive/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceAggregatedStatisticsDTO> getAggregatedHourlyReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // The deviceId argument selects the single-device aggregated overload of the service.
        DeviceAggregatedStatisticsDTO responseData = service.getAggregatedHourlyReadRateData(facilityId, systemId,
                deviceId, start, end);

        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // The shift-level handlers are gated by the CHARTS_SHIFT features instead of CHARTS_LONGTERM.
    // A licence holding only the long-term features is therefore refused here, while the hourly
    // and daily handlers still accept it.
    @ApiOperation(value = "Get Shift Level Device Exclusive Statistics Data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/readrate/shift/deviceExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Collection<DeviceStatisticReadRateDTO>> getShiftLevelReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // The system-wide shift data is returned as a collection, with the same null-to-204 rule
        // as the hourly handlers.
        Collection<DeviceStatisticReadRateDTO> responseData = service.getShiftLevelReadRateData(facilityId,
                systemId, start, end);

        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Single-device shift-level read rate. It has the same validation sequence and shift licence
    // gate as the system-wide shift handler.
    @ApiOperation(value = "Get Shift Level Device Exclusive Statistics Data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/readrate/shift/deviceExclusive/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceStatisticReadRateDTO> getShiftLevelReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
            @ApiParam(value = "StartDate ") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndDate") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // The five-argument overload carries the device id, so the result is one DTO rather than a
        // collection.
        DeviceStatisticReadRateDTO responseData = service.getShiftLevelReadRateData(facilityId, systemId, deviceId,
                start, end);

        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Aggregated shift-level statistics for the whole system, returned as one
    // SystemDeviceAggregatedStatisticsDTO.
    @ApiOperation(value = "Get Aggregated Shift Level Device Exclusive Statistics Data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/aggregatedreadrate/shift/deviceExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<SystemDeviceAggregatedStatisticsDTO> getAggregatedShiftLevelSystemReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // Only the ids and parsed bounds are forwarded, because this endpoint takes no granularity
        // or locale.
        SystemDeviceAggregatedStatisticsDTO responseData = service.getAggregatedShiftLevelReadRateData(facilityId,
                systemId, start, end);

        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Per-device aggregated shift statistics, sharing its Java name with the system-wide handler.
    // The two are told apart by parameter list in Java and by the {deviceId} path segment in
    // routing.
    @ApiOperation(value = "Get Aggregated Shift Level Device Exclusive Statistics Data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/aggregatedreadrate/shift/deviceExclusive/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceAggregatedStatisticsDTO> getAggregatedShiftLevelSystemReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // A null aggregate from the service falls through to the 204 response below.
        DeviceAggregatedStatisticsDTO responseData = service.getAggregatedShiftLevelReadRateData(facilityId,
                systemId, deviceId, start, end);

        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Daily read rates for all devices. The locale query parameter defaults to en_US when absent,
    // so the service always receives a non-null locale string.
    @ApiOperation(value = "Get long term device exclusive statistics data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/readrate/daily/deviceExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Collection<DeviceStatisticReadRateDTO>> getLongTermReadRateDeviceExc(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "StartDate") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndDate ") @RequestParam(value = "endTime", required = false) String endTime,
            @ApiParam(value = "locale", required = false, defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // Locale is the last argument, after the bounds, in the daily collection call.
        Collection<DeviceStatisticReadRateDTO> responseData = service.getDailyReadRateData(facilityId, systemId, start, end,
                locale);

        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Single-device daily read rate under the long-term licence gate. The locale parameter is
    // bound with the same en_US default as the system-wide daily handler.
    @ApiOperation(value = "Get long term device exclusive statistics data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/readrate/daily/deviceExclusive/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceStatisticReadRateDTO> getLongTermReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
            @ApiParam(value = "StartTime ") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime ") @RequestParam(value = "endTime", required = false) String endTime,
            @ApiParam(value = "locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // The call passes the ids and the parsed bounds, selecting the per-device daily overload.
        DeviceStatisticReadRateDTO responseData = service.getDailyReadRateData(facilityId, systemId, deviceId, start, end);

        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Aggregated daily statistics for the whole system, returned as a single
    // SystemDeviceAggregatedStatisticsDTO under the long-term licence features.
    @ApiOperation(value = "Get aggregated daily system exclusive statistics data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/aggregatedreadrate/daily/deviceExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<SystemDeviceAggregatedStatisticsDTO> getAggregatedDailySystemReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // The service returns one aggregate for the system; a null result becomes 204 below.
        SystemDeviceAggregatedStatisticsDTO responseData = service.getAggregatedDailyReadRateData(facilityId, systemId,
                start, end);

        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Per-device aggregated daily statistics. Overloading by the extra deviceId parameter lets it
    // share the system-wide handler's name.
    @ApiOperation(value = "Get aggregated daily system exclusive statistics data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/aggregatedreadrate/daily/deviceExclusive/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<DeviceAggregatedStatisticsDTO> getAggregatedDailySystemReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // Parameter order here is facility, system, device, start, end, which selects the
        // single-device aggregated daily overload.
        DeviceAggregatedStatisticsDTO responseData = service.getAggregatedDailyReadRateData(facilityId, systemId, deviceId, start,
                end);

        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Read rates for all devices at a granularity chosen by the caller. When granularity is
    // absent, Spring converts the default text DAILY to StatisticGranularityType before the method
    // runs; locale likewise defaults to en_US.
    @ApiOperation(value = "Get device exclusive statistics data")
    @PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_EXCLUSIVE')")
    @GetMapping(value = "/readrate/deviceExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Collection<DeviceStatisticReadRateDTO>> getStaticsReadRateDevice(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "Type of StatisticGranularity", defaultValue = "DAILY") @RequestParam(value = "granularity", required = false, defaultValue = "DAILY") StatisticGranularityType granularity,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
            @ApiParam(value = "locale", required = false, defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // Both granularity and locale go to the service after the bounds. Which period the data
        // covers is therefore decided by the service from that argument, not by this controller.
        Collection<DeviceStatisticReadRateDTO> responseData = service.getReadRateDeviceDataByGranularityType(facilityId,
                systemId, start, end, granularity, locale);

        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Unlike the fixed-granularity handlers, this one and the two after it are authorized by
    // hasAnyAccessOrGuest('ACCESS_READRATES') instead of licence features. Annotation order has no
    // effect on that check. Granularity defaults to DAILY and locale to en_US.
    @ApiOperation(value = "Get Device Exclusive Statistics Data By DeviceId")
    @GetMapping(value = "/readrate/deviceExclusive/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasAnyAccessOrGuest('ACCESS_READRATES')")
    public ResponseEntity<DeviceStatisticReadRateDTO> getStatisticReadRateByDeviceId(
            @ApiParam(value = "The id of Facility") @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System") @PathVariable("systemId") String systemId,
            @ApiParam(value = "The id of Device") @PathVariable(DEVICE_ID) String deviceId,
            @ApiParam(value = "Type of StatisticGranularity", defaultValue = "DAILY") @RequestParam(value = "granularity", required = false, defaultValue = "DAILY") StatisticGranularityType granularity,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
            @ApiParam(value = "locale", required = false, defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // Granularity is forwarded as the last argument. The single-device result is either one
        // DTO or null.
        DeviceStatisticReadRateDTO responseData = service.getReadRateOneDeviceByGranularityType(
                facilityId, systemId, deviceId, start, end, granularity);

        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Aggregated statistics for the whole system at the requested granularity, defaulting to
    // DAILY. It is guarded by the same access expression as the per-device granularity handler
    // rather than by licence features.
    @ApiOperation(value = "Get Device Exclusive Statistics Data By DeviceId and Granuality")
    @GetMapping(value = "/aggregatedreadrate/deviceExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasAnyAccessOrGuest('ACCESS_READRATES')")
    public ResponseEntity<SystemDeviceAggregatedStatisticsDTO> getStatisticAggregatedReadRate(
            @ApiParam(value = "The  id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "Type of StatisticGranularity", defaultValue = "DAILY") @RequestParam(value = "granularity", required = false, defaultValue = "DAILY") StatisticGranularityType granularity,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // Granularity is passed after the bounds, so one service method covers every period type
        // for system-wide aggregates.
        SystemDeviceAggregatedStatisticsDTO responseData = service.getAggregatedReadRateDevicesByGranularityType(
                facilityId, systemId, start, end, granularity);

        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    // Per-device aggregate at a caller-chosen granularity. It reuses the Java name of the
    // aggregated hourly per-device handler but has a different parameter list and mapping, so both
    // coexist. Here the path variable is named by the literal deviceId, which must stay equal to
    // the placeholder in the mapping.
    @ApiOperation(value = "Get Device Exclusive Statistics Data By DeviceId")
    @GetMapping(value = "/aggregatedreadrate/deviceExclusive/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasAnyAccessOrGuest('ACCESS_READRATES')")
    public ResponseEntity<DeviceAggregatedStatisticsDTO> getAggregatedHourlyReadRate(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
            @ApiParam(value = "The id of Device", required = true) @PathVariable("deviceId") String deviceId,
            @ApiParam(value = "Type of StatisticGranularity", defaultValue = "DAILY") @RequestParam(value = "granularity", required = false, defaultValue = "DAILY") StatisticGranularityType granularity,
            @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
            @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

        checkDates(startTime, endTime);

        ZonedDateTime start = parseStartTimeToUTC(startTime);
        ZonedDateTime end = parseEndTimeToUTC(endTime);
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("Start date cannot be after end date!");
        }

        // The device id and granularity select the single-device aggregated service call, whose
        // period depends on granularity rather than being fixed to hourly.
        DeviceAggregatedStatisticsDTO responseData = service.getAggregatedReadRateDeviceByGranularityType(
                facilityId, systemId, deviceId, start, end, granularity);

        // As in every handler, a non-null aggregate is returned with 200, and null falls through
        // to an empty 204.
        if (responseData != null) {
            return new ResponseEntity<>(responseData, HttpStatus.OK);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

}
