/*
 * Serves read-rate statistics for the device groups of one system in one facility as read-only
 * JSON GET endpoints. The endpoints come in four shapes: a per-group collection, one group, a
 * system-wide aggregate and a one-group aggregate. Each shape is offered hourly, per shift, daily
 * or at a granularity the caller picks. Every handler takes the same path: the raw startTime and
 * endTime strings go to the inherited checkDates, are parsed into UTC values, are checked for
 * order, and are passed with the path ids to the injected service. A null service result becomes
 * 204 with no body; anything else becomes 200 with the result as the body.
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
 * The class-level mapping prefixes every handler path, so a full path looks like
 * /fa/api/v1/facility/F1/system/S1/statistics/readrate/hourly/deviceGroupExclusive. The
 * {facilityId:.*} pattern lets the facility segment contain dots and still be bound whole. The
 * ApiResponses list only feeds the Swagger description and does not decide which statuses the
 * handlers return; 204, which every handler can return, is not listed in it. Extending
 * BaseStatisticsController supplies checkDates and the two UTC parsers that each handler calls.
 */
@ApiResponses({ @ApiResponse(code = 400, message = "Request is not in correct format"),
        @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"),
        @ApiResponse(code = 500, message = "Internal server error") })
@RestController
@Api(tags = { "Data-Statistical" })
@RequestMapping("/fa/api/v1/facility/{facilityId:.*}/system/{systemId}/statistics")
public class DeviceGroupExclusiveStatisticsController extends BaseStatisticsController {

	// Name of the group-id path variable. It must equal the {deviceGroupId} placeholder that each
	// per-group mapping writes out literally; if the two drift apart, Spring cannot bind the
	// variable and the request fails before the handler body runs.
	private static final String DEVICE_GROUP_ID = "deviceGroupId";

	// The qualifier picks the bean named deviceGroupExclusiveStatisticsService when more than one
	// implementation of the interface is registered. The reference is set by field injection after
	// construction, so it is not usable in a constructor. Every handler hands its data work to
	// this one instance.
	@Autowired
	@Qualifier("deviceGroupExclusiveStatisticsService")
	private IDeviceGroupStatisticsService service;


	// Returns the hourly read-rate series for all device groups of the system as a collection.
	// PreAuthorize is checked before the body runs, so a caller without the BARCODE,
	// long-term-chart and long-term device-group-exclusive license features is refused before any
	// date is parsed. Both time parameters are optional; how a missing bound is interpreted is
	// left to the parsers and the service.
	@ApiOperation(value = "Get deviceGroup exclusive statistics data")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/readrate/hourly/deviceGroupExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>> getHourlyReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		// Runs on the raw strings before any parsing, so whatever it rejects never reaches the
		// parsers or the service.
		checkDates(startTime, endTime);
		// Start and end have separate parsers, so each bound can be turned into UTC by its own
		// rule.
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		// isAfter compares instants, so zones do not affect this check. It is strict, so equal
		// bounds pass: start 10:00Z with end 10:00Z is accepted, while start 10:00Z with end
		// 09:00Z is rejected. If either bound is null the comparison is skipped, and the null goes
		// on to the service unchanged.
		if (start != null && end != null && start.isAfter(end)) {
			// Thrown before the service is called, so an inverted range never causes a query.
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		Collection<DeviceGroupStatisticReadRateDTO> responseData;
		// Receives the facility id, the system id and the possibly-null UTC bounds. Nothing here
		// checks that the ids exist; that is left to the service.
		responseData = this.service.getHourlyReadRateData(facilityId, system, start, end);

		// Only null maps to 204. An empty collection is not null, so it returns 200 with an empty
		// JSON array; clients must handle both cases.
		if (responseData != null) {
			return new ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>>(HttpStatus.NO_CONTENT);
		}
	}

	// Returns the hourly series for one device group. It shares its Java name with the collection
	// handler above, but Spring routes by path, so the overload does not affect which handler
	// serves a request. The license check and date handling are the same as in the collection
	// variant.
	@ApiOperation(value = "Get deviceGroup exclusive statistics data")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/readrate/hourly/deviceGroupExclusive/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceGroupStatisticReadRateDTO> getHourlyReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(DEVICE_GROUP_ID) String deviceGroupId,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		DeviceGroupStatisticReadRateDTO responseData;
		// The group id from the path goes to the service unchecked. Any null result, whatever its
		// cause, surfaces as 204 and not as one of the documented error codes.
		responseData = this.service.getHourlyReadRateData(facilityId, system, deviceGroupId, start, end);

		if (responseData != null) {
			return new ResponseEntity<DeviceGroupStatisticReadRateDTO>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<DeviceGroupStatisticReadRateDTO>(HttpStatus.NO_CONTENT);
		}
	}

	// Returns one system-level aggregate object for the hourly range instead of a per-group
	// collection. It uses the same long-term license features as the plain hourly endpoint.
	@ApiOperation(value = "Get Aggregated Hourly Device Group Statistics Data")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/aggregatedreadrate/hourly/deviceGroupExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO> getAggregatedHourlyReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// The service method name is overloaded: this form takes no group id, while the one-group
		// aggregate handler below calls the form that takes one.
		SystemDeviceGroupAggregatedStatisticsDTO responseData = service.getAggregatedHourlyReadRateData(facilityId,system, start,
				end);
		if (responseData != null) {
			return new ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO>(HttpStatus.NO_CONTENT);
		}
	}

	// One-group hourly aggregate. Its result type is DeviceGroupAggregatedStatisticsDTO, not the
	// system-level type, so the two aggregate endpoints return different JSON shapes.
	@ApiOperation(value = "Get Aggregated Hourly Device Group Statistics Data")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/aggregatedreadrate/hourly/deviceGroupExclusive/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceGroupAggregatedStatisticsDTO> getAggregatedHourlyReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(DEVICE_GROUP_ID) String deviceGroupId,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// The argument order is facility, system, group, then the bounds. It matches the
		// non-aggregated one-group call, so changing one call site means checking the others.
		DeviceGroupAggregatedStatisticsDTO responseData = service.getAggregatedHourlyReadRateData(facilityId, system,
				deviceGroupId, start, end);
		if (responseData != null) {
			return new ResponseEntity<DeviceGroupAggregatedStatisticsDTO>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<DeviceGroupAggregatedStatisticsDTO>(HttpStatus.NO_CONTENT);
		}
	}

	// The shift endpoints are gated by the CHARTS_SHIFT features instead of CHARTS_LONGTERM. A
	// license with only long-term charts therefore gets hourly and daily data but is refused here,
	// and the reverse also holds.
	@ApiOperation(value = "Get Shift Level Device Group Statistics Data")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/readrate/shift/deviceGroupExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>> getShiftLevelReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		Collection<DeviceGroupStatisticReadRateDTO> responseData;
		// The shift-level service method receives the same UTC bounds as the hourly one; how they
		// map onto shifts is decided inside the service.
		responseData = this.service.getShiftLevelReadRateData(facilityId,system, start, end);

		if (responseData != null) {
			return new ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>>(HttpStatus.NO_CONTENT);
		}
	}

	// In this handler the system parameter comes first and has no ApiParam. Spring binds path
	// variables by the names in the annotations, not by position, so the order has no effect at
	// runtime. The missing ApiParam only changes how Swagger describes the system variable.
	@ApiOperation(value = "Get Shift Level Device Group Statistics Data")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/readrate/shift/deviceGroupExclusive/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceGroupStatisticReadRateDTO> getShiftLevelReadRate(
			@PathVariable("systemId") String system,
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(DEVICE_GROUP_ID) String deviceGroupId,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		DeviceGroupStatisticReadRateDTO responseData;
		// The arguments are passed in the service's order (facility, system, group), whatever
		// order the method parameters are declared in.
		responseData = this.service.getShiftLevelReadRateData(facilityId, system, deviceGroupId, start, end);

		if (responseData != null) {
			return new ResponseEntity<DeviceGroupStatisticReadRateDTO>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<DeviceGroupStatisticReadRateDTO>(HttpStatus.NO_CONTENT);
		}
	}

	// Returns the system-level aggregate for shift data. It needs the shift license features even
	// though its Swagger summary matches the hourly aggregate one.
	@ApiOperation(value = "Get Aggregated Hourly Device Group Statistics Data")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/aggregatedreadrate/shift/deviceGroupExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO> getAggregatedShiftLevelSystemReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "Endtime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// This call is the only difference from the hourly system aggregate: the same DTO type,
		// filled by the shift-level service method.
		SystemDeviceGroupAggregatedStatisticsDTO responseData = service.getAggregatedShiftLevelReadRateData(facilityId,system, start,
				end);

		if (responseData != null) {
			return new ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO>(HttpStatus.NO_CONTENT);
		}
	}

	// One-group shift aggregate. It follows the same validation and null-to-204 rule as the other
	// handlers and returns the one-group aggregate type.
	@ApiOperation(value = "Get Aggregated Hourly Device Group Statistics Data")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/aggregatedreadrate/shift/deviceGroupExclusive/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceGroupAggregatedStatisticsDTO> getAggregatedShiftLevelSystemReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(DEVICE_GROUP_ID) String deviceGroupId,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// The group id is passed between the system id and the bounds, matching the other
		// one-group aggregate calls.
		DeviceGroupAggregatedStatisticsDTO responseData = service.getAggregatedShiftLevelReadRateData(facilityId,system,
				deviceGroupId, start, end);

		if (responseData != null) {
			return new ResponseEntity<DeviceGroupAggregatedStatisticsDTO>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<DeviceGroupAggregatedStatisticsDTO>(HttpStatus.NO_CONTENT);
		}
	}

	// Returns the daily series for all groups. This handler also accepts a locale, which defaults
	// to en_US when absent. The one-group daily handler below takes no locale.
	@ApiOperation(value = "Get Daily  Device Group Statistics Data")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/readrate/daily/deviceGroupExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>> getLongTermReadRateDeviceGroupExc(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime,
			@ApiParam(value = "Locale", defaultValue = "en_US", required = false) @RequestParam(value = "locale", defaultValue = "en_US", required = false) String locale)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		Collection<DeviceGroupStatisticReadRateDTO> responseData;

		// The locale is passed on as the plain string the client sent; nothing here parses or
		// validates it, so any value reaches the service.
		responseData = this.service.getDailyReadRateData(facilityId, system, start, end, locale);

		if (responseData != null) {
			return new ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>>(HttpStatus.NO_CONTENT);
		}
	}

	// Returns the daily series for one group. It takes no locale parameter, so the service call
	// below has no locale argument, unlike the collection form.
	@ApiOperation(value = "Get Daily  Device Group Statistics Data")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/readrate/daily/deviceGroupExclusive/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceGroupStatisticReadRateDTO> getLongTermReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(DEVICE_GROUP_ID) String deviceGroupId,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		DeviceGroupStatisticReadRateDTO responseData;
		// The service method name matches the collection call but takes a group id and no locale.
		// Java picks the overload from the argument list.
		responseData = this.service.getDailyReadRateData(facilityId, system, deviceGroupId, start, end);

		if (responseData != null) {
			return new ResponseEntity<DeviceGroupStatisticReadRateDTO>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<DeviceGroupStatisticReadRateDTO>(HttpStatus.NO_CONTENT);
		}
	}

	// Returns the system-level daily aggregate and uses the long-term license features.
	@ApiOperation(value = "Get daily device droup statistics data")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/aggregatedreadrate/daily/deviceGroupExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO> getAggregatedDailySystemReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// The same service pattern as the hourly and shift system aggregates; only the daily
		// method differs.
		SystemDeviceGroupAggregatedStatisticsDTO responseData = service.getAggregatedDailyReadRateData(facilityId,system, start, end);
		if (responseData != null) {
			return new ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO>(HttpStatus.NO_CONTENT);
		}
	}

	// One-group daily aggregate. The system path variable is bound to a parameter named systemId
	// here, but because binding uses the annotation name, it receives the same value as the
	// parameters named system elsewhere.
	@ApiOperation(value = "Get daily device droup statistics data")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/aggregatedreadrate/daily/deviceGroupExclusive/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceGroupAggregatedStatisticsDTO> getAggregatedDailySystemReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(DEVICE_GROUP_ID) String deviceGroupId,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// Arguments are passed as facility, system, group, then start and end, matching every
		// other one-group aggregate call.
		DeviceGroupAggregatedStatisticsDTO responseData = service.getAggregatedDailyReadRateData(facilityId,systemId,
				deviceGroupId, start, end);
		if (responseData != null) {
			return new ResponseEntity<DeviceGroupAggregatedStatisticsDTO>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<DeviceGroupAggregatedStatisticsDTO>(HttpStatus.NO_CONTENT);
		}
	}

	// Returns the per-group collection at a caller-chosen granularity. Spring converts the
	// granularity query string into StatisticGranularityType and uses DAILY when the parameter is
	// absent; a value that matches no constant fails binding, so the body never runs. Whatever
	// granularity is requested, access is gated by the long-term license features, not the shift
	// ones.
	@ApiOperation(value = "Get Device Exclusive Statistics Data By Granularity")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/readrate/deviceGroupExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>> getReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "Type of StatisticGranularity", defaultValue = "DAILY", required = false) @RequestParam(value = "granularity", defaultValue = "DAILY", required = false) StatisticGranularityType granularity,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime,
			@ApiParam(value = "Locale", defaultValue = "en_US", required = false) @RequestParam(value = "locale", defaultValue = "en_US", required = false) String locale)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		Collection<DeviceGroupStatisticReadRateDTO> responseData;
		// Both granularity and locale are passed on, so this one service method serves every
		// granularity for the collection form.
		responseData = this.service.getReadRateByGranularity(facilityId, systemId, start, end, granularity, locale);

		if (responseData != null) {
			return new ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<Collection<DeviceGroupStatisticReadRateDTO>>(HttpStatus.NO_CONTENT);
		}
	}

	// One-group read rate at a chosen granularity. Unlike the collection form it has no locale
	// parameter, so only the granularity and the bounds reach the service with the group id.
	@ApiOperation(value = "Get Device Exclusive Statistics Data By DeviceId and Granuality")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/readrate/deviceGroupExclusive/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceGroupStatisticReadRateDTO> getReadRateByDeviceId(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(DEVICE_GROUP_ID) String deviceGroupId,
			@ApiParam(value = "Type of StatisticGranularity", defaultValue = "DAILY", required = false) @RequestParam(value = "granularity", defaultValue = "DAILY", required = false) StatisticGranularityType granularity,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		DeviceGroupStatisticReadRateDTO responseData;

		// The enum value is passed as converted; a request that omits it arrives here as DAILY,
		// never as null.
		responseData = this.service.getReadRateByGroupDeviceIdAndGranularity(facilityId,systemId, deviceGroupId, start, end,
				granularity);

		if (responseData != null) {
			return new ResponseEntity<DeviceGroupStatisticReadRateDTO>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<DeviceGroupStatisticReadRateDTO>(HttpStatus.NO_CONTENT);
		}
	}

	// System-level aggregate at a chosen granularity. It uses the same DAILY default and the same
	// long-term license gating as the other granularity handlers.
	@ApiOperation(value = "Get Aggregated Device Group Statistics Data By Granularity")
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE')")
	@GetMapping(value = "/aggregatedreadrate/deviceGroupExclusive", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO> getAggregatedReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "Type of StatisticGranularity", defaultValue = "DAILY", required = false) @RequestParam(value = "granularity", defaultValue = "DAILY", required = false) StatisticGranularityType granularity,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// The granularity comes last among the arguments, after the two UTC bounds; this order is
		// shared by all the granularity-based service calls.
		SystemDeviceGroupAggregatedStatisticsDTO responseData = service.getAggregatedReadRateByGranularity(facilityId, systemId,
				start, end, granularity);
		if (responseData != null) {
			return new ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<SystemDeviceGroupAggregatedStatisticsDTO>(HttpStatus.NO_CONTENT);
		}
	}

	// Here PreAuthorize is written before ApiOperation. Annotation order has no effect, so the
	// license check still runs before the body exactly as in the other handlers.
	@PreAuthorize("hasLicenseFeature('BARCODE') AND hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/DEVICE_GROUP_EXCLUSIVE')")
	@ApiOperation(value = "Get Aggregated  Device Group Statistics Data By DeviceId and Granuality")
	@GetMapping(value = "/aggregatedreadrate/deviceGroupExclusive/{deviceGroupId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceGroupAggregatedStatisticsDTO> getAggregatedReadRateByDeviceId(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "The id of DeviceGroup", required = true) @PathVariable(DEVICE_GROUP_ID) String deviceGroupId,
			@ApiParam(value = "Type of StatisticGranularity", defaultValue = "DAILY", required = false) @RequestParam(value = "granularity", defaultValue = "DAILY", required = false) StatisticGranularityType granularity,
			@ApiParam(value = "StartTime", required = false) @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime", required = false) @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		DeviceGroupAggregatedStatisticsDTO responseData;

		// Combines the group id with the granularity. This is the one-group counterpart of the
		// system-level aggregate call above and takes the same argument order, plus the group id
		// after the system id.
		responseData = this.service.getAggregatedReadRateByGroupDeviceIdAndGranularity(facilityId,systemId, deviceGroupId,
				start, end, granularity);

		// As everywhere in this controller, only a null aggregate gives 204; an aggregate object
		// with empty contents still returns 200.
		if (responseData != null) {
			return new ResponseEntity<DeviceGroupAggregatedStatisticsDTO>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<DeviceGroupAggregatedStatisticsDTO>(HttpStatus.NO_CONTENT);
		}
	}
}
