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
 *Device statistics data API's
 *
 */
@ApiResponses({@ApiResponse(code = 400, message = "Request is not in correct format"), @ApiResponse(code = 401, message = "Unauthorized"), @ApiResponse(code = 200, message = "Success"), @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"), @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"), @ApiResponse(code = 417, message = "Unexpected error"), @ApiResponse(code = 500, message = "Internal server error")})
@Api(tags = "Data-Statistical")
@RestController
@RequestMapping("/fa/api/v1/facility/{facilityId:.*}/system/{systemId}/statistics")
public class DeviceStatisticsController extends BaseStatisticsController {
	// Must match the {deviceId} placeholder in every per-device route below. If only one side is
	// renamed, the path variable no longer binds and those requests fail.
	private static final String DEVICE_ID = "deviceId";

	// The qualifier ties this field to the bean named deviceStatisticsService. If that bean is
	// renamed or missing, the context fails to start; it does not fall back to another
	// IDeviceStatisticsService.
	@Autowired
	@Qualifier("deviceStatisticsService")
	private IDeviceStatisticsService service;

	/**
	 * Gets the hourly read rate.
	 *
	 * @param facilityId the facility id
	 * @param systemId   the system id
	 * @param startTime  the start time
	 * @param endTime    the end time
	 * @return the hourly read rate
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_LONGTERM/DEVICE')")
	@ApiOperation(value = "Get hourly read rate data")
	@GetMapping(value = "/readrate/hourly/device", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<DeviceStatisticReadRateDTO>> getHourlyReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// Both time parameters are optional. The raw strings are checked first, and each parsed
		// bound may still be null afterwards. Every endpoint in this class repeats this same
		// sequence, so a change to the range rules has to be made in all of them.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		// The ordering check runs only when both bounds are present, so an open-ended range goes
		// through to the service unchecked. isAfter is strict: a start of 10:00 with an end of
		// 10:00 passes, while 10:00 with 09:00 throws.
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// This route carries no device id, so the service is queried by facility and system only
		// and returns a collection.
		Collection<DeviceStatisticReadRateDTO> responseData = this.service.getHourlyReadRateData(facilityId, systemId,
				start, end);
		// Only a null result becomes 204 with no body. An empty collection is not null, so it is
		// sent as 200 with an empty JSON array. Callers have to handle both outcomes.
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}

	}

	/**
	 * Gets the hourly read rate.
	 *
	 * @param facilityId the facility id
	 * @param systemId   the system id
	 * @param deviceId   the device id
	 * @param startTime  the start time
	 * @param endTime    the end time
	 * @return the hourly read rate
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_LONGTERM/DEVICE')")
	@ApiOperation(value = "Get hourly read rate data")
	@GetMapping(value = "/readrate/hourly/device/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceStatisticReadRateDTO> getHourlyReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// The range rules are the same as in the collection variant. The device id comes from the
		// path and is passed on without any check here.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// A single DTO is returned for one device. A null result becomes 204, so to the caller an
		// empty answer for this id looks the same as any other null the service returns.
		DeviceStatisticReadRateDTO responseData = this.service.getHourlyReadRateData(facilityId, systemId, deviceId,
				start, end);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	/**
	 * Gets the aggregated hourly read rate.
	 *
	 * @param facilityId the facility id
	 * @param systemId   the system id
	 * @param startTime  the start time
	 * @param endTime    the end time
	 * @return the aggregated hourly read rate
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_LONGTERM/DEVICE')")
	@ApiOperation(value = "Get aggregated hourly read rate data")
	@GetMapping(value = "/aggregatedreadrate/hourly/device", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemDeviceAggregatedStatisticsDTO> getAggregatedHourlyReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// The aggregated variants return one SystemDeviceAggregatedStatisticsDTO instead of a
		// collection. The date handling is unchanged.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// The call goes to the aggregated hourly service method without a device id, which gives
		// the system-level aggregate.
		SystemDeviceAggregatedStatisticsDTO responseData = this.service.getAggregatedHourlyReadRateData(facilityId,
				systemId, start, end);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	/**
	 * Gets the aggregated hourly read rate.
	 *
	 * @param facilityId the facility id
	 * @param systemId   the system id
	 * @param deviceId   the device id
	 * @param startTime  the start time
	 * @param endTime    the end time
	 * @return the aggregated hourly read rate
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_LONGTERM/DEVICE')")
	@ApiOperation(value = "Get aggregated hourly read rate data")
	@GetMapping(value = "/aggregatedreadrate/hourly/device/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceAggregatedStatisticsDTO> getAggregatedHourlyReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// This overload shares its name with the system-wide aggregated method. It is told apart
		// by the extra deviceId parameter and its own route.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// The device id selects the overload of getAggregatedHourlyReadRateData that returns
		// DeviceAggregatedStatisticsDTO instead of the system-level DTO.
		DeviceAggregatedStatisticsDTO responseData = this.service.getAggregatedHourlyReadRateData(facilityId, systemId,
				deviceId, start, end);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}

	}

	/**
	 * Gets the shift level read rate.
	 *
	 * @param facilityId the facility id
	 * @param systemId   the system id
	 * @param startTime  the start time
	 * @param endTime    the end time
	 * @return the shift level read rate
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_SHIFT/DEVICE')")
	@ApiOperation(value = "Get shift level read rate data")
	@GetMapping(value = "/readrate/shift/device", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<DeviceStatisticReadRateDTO>> getShiftLevelReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// Shift endpoints are gated by the CHARTS_SHIFT features instead of CHARTS_LONGTERM. The
		// three features are joined with AND, so all of them must be licensed.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// The shift-level collection for the whole system is requested with the same possibly-null
		// bounds as the hourly routes.
		Collection<DeviceStatisticReadRateDTO> responseData = this.service.getShiftLevelReadRateData(facilityId,
				systemId, start, end);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	/**
	 * Gets the shift level read rate.
	 *
	 * @param facilityId the facility id
	 * @param systemId   the system id
	 * @param deviceId   the device id
	 * @param startTime  the start time
	 * @param endTime    the end time
	 * @return the shift level read rate
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_SHIFT/DEVICE')")
	@ApiOperation(value = "Get shift level read rate data")
	@GetMapping(value = "/readrate/shift/device/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceStatisticReadRateDTO> getShiftLevelReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// Per-device shift read rate. It has the same license gate as the system-wide shift route
		// and the same range rules.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		DeviceStatisticReadRateDTO responseData = this.service.getShiftLevelReadRateData(facilityId, systemId, deviceId,
				start, end);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	/**
	 * Gets the aggregated shift level system read rate.
	 *
	 * @param facilityId the facility id
	 * @param systemId   the system id
	 * @param startTime  the start time
	 * @param endTime    the end time
	 * @return the aggregated shift level system read rate
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_SHIFT/DEVICE')")
	@ApiOperation(value = "Get aggregated shift level system read data")
	@GetMapping(value = "/aggregatedreadrate/shift/device", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemDeviceAggregatedStatisticsDTO> getAggregatedShiftLevelSystemReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// The system-level shift aggregate returns a single DTO. A null result becomes 204, not an
		// empty object.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		SystemDeviceAggregatedStatisticsDTO responseData = this.service.getAggregatedShiftLevelReadRateData(facilityId,
				systemId, start, end);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}

	}

	/**
	 * Gets the aggregated shift level system read rate.
	 *
	 * @param facilityId the facility id
	 * @param systemId   the system id
	 * @param deviceId   the device id
	 * @param startTime  the start time
	 * @param endTime    the end time
	 * @return the aggregated shift level system read rate
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_SHIFT/DEVICE')")
	@ApiOperation(value = "Get aggregated shift level system read data")
	@GetMapping(value = "/aggregatedreadrate/shift/device/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceAggregatedStatisticsDTO> getAggregatedShiftLevelSystemReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// Per-device shift aggregate. It overloads the method above through the deviceId parameter
		// and has its own route.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		DeviceAggregatedStatisticsDTO responseData = this.service.getAggregatedShiftLevelReadRateData(facilityId,
				systemId, deviceId, start, end);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}

	}

	/**
	 * Gets the long term read rate device.
	 *
	 * @param facilityId the facility id
	 * @param systemId   the system id
	 * @param startTime  the start time
	 * @param endTime    the end time
	 * @param locale     the locale
	 * @return the long term read rate device
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_LONGTERM/DEVICE')")
	@ApiOperation(value = "")
	@GetMapping(value = "/readrate/daily/device", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<DeviceStatisticReadRateDTO>> getLongTermReadRateDevice(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {
		// The locale defaults to en_US when the parameter is omitted or empty, so the service
		// always receives a non-null locale string.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// Locale is passed only on the system-wide daily call here. The bounds are the parsed
		// values, which may be null when the query omits them.
		Collection<DeviceStatisticReadRateDTO> responseData = this.service.getDailyReadRateData(facilityId, systemId,
				start, end, locale);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	/**
	 * Gets the long term read rate.
	 *
	 * @param facilityId the facility id
	 * @param systemId   the system id
	 * @param deviceId   the device id
	 * @param startTime  the start time
	 * @param endTime    the end time
	 * @param locale     the locale
	 * @return the long term read rate
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_LONGTERM/DEVICE')")
	@ApiOperation(value = "Get long term readrate data")
	@GetMapping(value = "/readrate/daily/device/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceStatisticReadRateDTO> getLongTermReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		DeviceStatisticReadRateDTO responseData = this.service.getDailyReadRateData(facilityId, systemId, deviceId,
				start, end);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	/**
	 * Gets the aggregated daily system read rate.
	 *
	 * @param facilityId the facility id
	 * @param systemId   the system id
	 * @param startTime  the start time
	 * @param endTime    the end time
	 * @return the aggregated daily system read rate
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_LONGTERM/DEVICE')")
	@ApiOperation(value = "Get aggregated daily system read rate data")
	@GetMapping(value = "/aggregatedreadrate/daily/device", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemDeviceAggregatedStatisticsDTO> getAggregatedDailySystemReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// Daily system aggregate. It is gated by the long-term chart features like the hourly and
		// daily routes.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		SystemDeviceAggregatedStatisticsDTO responseData = this.service.getAggregatedDailyReadRateData(facilityId,
				systemId, start, end);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	/**
	 * Gets the aggregated daily system read rate.
	 *
	 * @param facilityId the facility id
	 * @param systemId   the system id
	 * @param deviceId   the device id
	 * @param startTime  the start time
	 * @param endTime    the end time
	 * @return the aggregated daily system read rate
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_LONGTERM/DEVICE')")
	@ApiOperation(value = "Get aggregated daily system read rate data")
	@GetMapping(value = "/aggregatedreadrate/daily/device/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<DeviceAggregatedStatisticsDTO> getAggregatedDailySystemReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// Per-device daily aggregate. It is an overload distinguished by deviceId, with the same
		// range rules.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		DeviceAggregatedStatisticsDTO responseData = this.service.getAggregatedDailyReadRateData(facilityId, systemId,
				deviceId, start, end);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	/**
	 * Gets the statics read rate device.
	 *
	 * @param facilityId  the facility id
	 * @param systemId    the system id
	 * @param granularity the granularity
	 * @param startTime   the start time
	 * @param endTime     the end time
	 * @param locale      the locale
	 * @return the statics read rate device
	 * @throws BaseException the base exception
	 */
	@PreAuthorize("hasLicenseFeature('BARCODE') AND " + "hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND "
			+ "hasLicenseFeature('CHARTS_LONGTERM/DEVICE')")
	@ApiOperation(value = "Get statistics read rate device data")
	@GetMapping(value = "/readrate/device", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<DeviceStatisticReadRateDTO>> getStaticsReadRateDevice(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "Granularity") @RequestParam(value = "granularity", required = false, defaultValue = "DAILY") StatisticGranularityType granularity,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {
		// Granularity is bound from the query string to StatisticGranularityType and defaults to
		// DAILY when absent or empty. A value that names no constant fails conversion before this
		// body runs, so the service never receives a null granularity.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// Granularity and locale are both forwarded, so one route covers what the fixed hourly,
		// shift and daily routes serve separately.
		Collection<DeviceStatisticReadRateDTO> responseData = this.service.getReadRateDeviceDataByGranularityType(
				facilityId, systemId, start, end, granularity, locale);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	/**
	 * Gets the statistic read rate by device id.
	 *
	 * @param facilityId  the facility id
	 * @param systemId    the system id
	 * @param deviceId    the device id
	 * @param granularity the granularity
	 * @param startTime   the start time
	 * @param endTime     the end time
	 * @param locale      the locale
	 * @return the statistic read rate by device id
	 * @throws BaseException the base exception
	 */

	@ApiOperation(value = "Get statistics read rate device data")
	@GetMapping(value = "/readrate/device/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccessOrGuest('ACCESS_READRATES')")
	public ResponseEntity<DeviceStatisticReadRateDTO> getStatisticReadRateByDeviceId(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
			@ApiParam(value = "Granularity") @RequestParam(value = "granularity", required = false, defaultValue = "DAILY") StatisticGranularityType granularity,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {
		// This per-device route is guarded by the ACCESS_READRATES access check rather than the
		// license features on the system-wide /readrate/device route. The two can therefore be
		// permitted to different users.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// Granularity is forwarded as bound, with DAILY when the caller gave none.
		DeviceStatisticReadRateDTO responseData = this.service.getReadRateOneDeviceByGranularityType(facilityId,
				systemId, deviceId, start, end, granularity);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	/**
	 * Gets the statistic aggregated read rate.
	 *
	 * @param facilityId  the facility id
	 * @param systemId    the system id
	 * @param granularity the granularity
	 * @param startTime   the start time
	 * @param endTime     the end time
	 * @return the statistic aggregated read rate
	 * @throws BaseException the base exception
	 */

	@ApiOperation(value = "Get statistics aggregated read rate data")
	@GetMapping(value = "/aggregatedreadrate/device", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccessOrGuest('ACCESS_READRATES')")
	public ResponseEntity<SystemDeviceAggregatedStatisticsDTO> getStatisticAggregatedReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "Granularity") @RequestParam(value = "granularity", required = false, defaultValue = "DAILY") StatisticGranularityType granularity,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// This route uses the same ACCESS_READRATES check as the per-device granularity route, not
		// the license features.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// It returns one system-level aggregate for the chosen granularity. A null result becomes
		// 204.
		SystemDeviceAggregatedStatisticsDTO responseData = this.service
				.getAggregatedReadRateDevicesByGranularityType(facilityId, systemId, start, end, granularity);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}
	}

	// Despite its name, this route serves any granularity and defaults to DAILY. It overloads the
	// other getAggregatedHourlyReadRate methods and is told apart by the added granularity
	// parameter; its route is /aggregatedreadrate/device/{deviceId}.
	@ApiOperation(value = "Get aggregated hourly read rate data")
	@GetMapping(value = "/aggregatedreadrate/device/{deviceId}", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccessOrGuest('ACCESS_READRATES')")
	public ResponseEntity<DeviceAggregatedStatisticsDTO> getAggregatedHourlyReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String systemId,
			@ApiParam(value = "The id of Device", required = true) @PathVariable(DEVICE_ID) String deviceId,
			@ApiParam(value = "Granularity") @RequestParam(value = "granularity", required = false, defaultValue = "DAILY") StatisticGranularityType granularity,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// It applies the same range validation as every other endpoint before the granularity
		// reaches the service.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (null != start && null != end && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// The granularity-aware aggregate for a single device. A null result gives 204 with no
		// body.
		DeviceAggregatedStatisticsDTO responseData = this.service.getAggregatedReadRateDeviceByGranularityType(
				facilityId, systemId, deviceId, start, end, granularity);
		if (null != responseData) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.NO_CONTENT);
		}

	}
}
