/*
 * Serves read-rate statistics for one system of a facility at hourly, shift, daily, day-wise and
 * caller-chosen granularity. Each handler validates the optional startTime/endTime strings with
 * the inherited checkDates, parses them to UTC, rejects a start later than the end, asks
 * IStatisticsService for the data, and returns 200 with the result or 204 when the service returns
 * null. The aggregated hourly, shift and daily handlers also rewrite the counts before replying.
 * The two overview handlers do no work of their own and call the daily handlers directly.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.as.models.enterprise.v1.StatisticReadRateDTO;
import com.galrivio.il.commons.model.global.SystemAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.SystemReadRateCountDTO;
import com.galrivio.ilcore.controller.BaseStatisticsController;
import com.galrivio.ilcore.service.IStatisticsService;
import com.galrivio.ilcore.util.StatisticGranularityType;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.time.ZonedDateTime;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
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
 * The facilityId pattern .* accepts any characters within its path segment, so an id containing
 * dots is taken whole rather than cut at the first dot.
 */
@RestController
@RequestMapping("/fa/api/v1/facility/{facilityId:.*}/system/{systemId}/statistics")
@Api(tags = "Data-Statistical")
public class SystemStatisticsController extends BaseStatisticsController {

	/**
	 * Only data source for every handler here; each call passes the raw facility and system ids
	 * from the path plus the parsed UTC bounds.
	 */
	@Autowired
	private IStatisticsService statsService;

	/**
	 * Returns collection of HOURLY statistics for a given system and optional
	 * period
	 * 
	 * @param system
	 * @param startTime
	 * @param endTime
	 * @param locale
	 * @return
	 * @throws BaseException
	 */
	@SuppressWarnings({ "rawtypes" })
	@ApiOperation(value = "Get hourly system statistics data")
	@PreAuthorize("hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/HOURLY')")
	@GetMapping(value = "/readrate/hourly", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<StatisticReadRateDTO>> getHourlyReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {

		// The raw strings are checked before parsing; the null checks below show that either
		// parsed bound can be null, so a one-sided or fully open range skips the order check and
		// reaches the service as is.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		// isAfter is strict, so equal bounds pass: start 10:00 and end 10:00 is accepted, while
		// start 11:00 with end 10:00 throws before the service is called.
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		@SuppressWarnings("unchecked")
		Collection<StatisticReadRateDTO> responseData = statsService.getHourlySystemReadRateData(facilityId, system,
				start, end, locale);

		// Only null maps to 204; an empty collection still goes out as 200 with an empty JSON
		// array.
		if (responseData != null) {
			return new ResponseEntity<Collection<StatisticReadRateDTO>>(responseData, HttpStatus.OK);
		}
		// A raw, bodiless ResponseEntity is needed because no typed body exists, which is what the
		// method-level rawtypes suppression covers.
		return new ResponseEntity(HttpStatus.NO_CONTENT);
	}

	/**
	 * Unlike the hourly list endpoint, this one takes no locale, and its result is adjusted before
	 * it is returned.
	 */
	@ApiOperation(value = "Get aggregated hourly system statistics data")
	@PreAuthorize("hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/HOURLY')")
	@GetMapping(value = "/aggregatedreadrate/hourly", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemAggregatedStatisticsDTO> getAggregatedHourlySystemReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// The service returns a single aggregate object, not a list; null means no data and leads
		// to 204 below.
		SystemAggregatedStatisticsDTO responseData = statsService.getAggregatedHourlySystemReadRateData(facilityId,
				system, start, end);
		if (responseData != null) {
			// Order matters: total is copied from the service's valid count before valid is
			// reduced, so total keeps the original figure. Example: service valid 100, invalid 20
			// gives total 100 and valid 80.
			responseData.setTotalObjectCount(responseData.getValidObjectCount());
			// The null checks keep the boxed counts from being unboxed when absent, and the >=
			// check stops valid from going negative. If either count is null, or invalid exceeds
			// valid (valid 10, invalid 15), valid is left as is and equals total.
			if (responseData.getValidObjectCount() != null && responseData.getInValidObjectCount() != null
					&& responseData.getValidObjectCount() >= responseData.getInValidObjectCount()) {
				// This changes the object the service returned in place; nothing else in this
				// controller reads it afterwards.
				responseData.setValidObjectCount(responseData.getValidObjectCount() - responseData.getInValidObjectCount());
			}
			return new ResponseEntity<SystemAggregatedStatisticsDTO>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity(HttpStatus.NO_CONTENT);
	}

	/**
	 * Needs only the base shift-chart feature, not the hourly one, and takes no locale.
	 */
	@ApiOperation(value = "Get shift level system statistics data")
	@PreAuthorize("hasLicenseFeature('CHARTS_SHIFT/ENABLED')")
	@GetMapping(value = "/readrate/shift", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<StatisticReadRateDTO>> getShiftLevelReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		// Same validation sequence as the hourly handlers; an inverted range fails with
		// ParameterValidationException before any service call.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		@SuppressWarnings("unchecked")
		Collection<StatisticReadRateDTO> responseData = statsService.getShiftLevelSystemReadRateData(facilityId, system,
				start, end);

		if (responseData != null) {
			return new ResponseEntity<Collection<StatisticReadRateDTO>>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity(HttpStatus.NO_CONTENT);
	}

	/**
	 * Shift-level counterpart of the aggregated hourly endpoint, with the same count adjustment
	 * and the lighter license check.
	 */
	@ApiOperation(value = "Get aggregated shift level system statistics data")
	@PreAuthorize("hasLicenseFeature('CHARTS_SHIFT/ENABLED')")
	@GetMapping(value = "/aggregatedreadrate/shift", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemAggregatedStatisticsDTO> getAggregatedShiftLevelSystemReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		SystemAggregatedStatisticsDTO responseData = statsService.getAggregatedShiftLevelSystemReadRateData(facilityId,
				system, start, end);
		if (responseData != null) {
			// Same rewrite as the hourly aggregate: total first, then valid minus invalid when
			// both are present and valid is not smaller.
			responseData.setTotalObjectCount(responseData.getValidObjectCount());
			if (responseData.getValidObjectCount() != null && responseData.getInValidObjectCount() != null
					&& responseData.getValidObjectCount() >= responseData.getInValidObjectCount()) {
				responseData.setValidObjectCount(responseData.getValidObjectCount() - responseData.getInValidObjectCount());
			}
			return new ResponseEntity<SystemAggregatedStatisticsDTO>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity(HttpStatus.NO_CONTENT);
	}

	/**
	 * Returns collection of DAILY statistics for a given system and optional
	 * period
	 * 
	 * @param system
	 * @param startTime
	 * @param endTime
	 * @param locale
	 * @return
	 * @throws BaseException
	 */
	@SuppressWarnings({ "rawtypes" })
	@ApiOperation(value = "Get long term daily statistics data")
	@PreAuthorize("hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/STATISTIC')")
	@GetMapping(value = "/readrate/daily", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<StatisticReadRateDTO>> getLongTermReadRate(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {

		// Daily list handler; the overview daily endpoint also reaches this method, with the same
		// arguments, through a direct call.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		@SuppressWarnings("unchecked")
		Collection<StatisticReadRateDTO> responseData = statsService.getDailySystemReadRateData(facilityId, system,
				start, end, locale);

		// Null from the service gives 204; any non-null collection, even empty, gives 200.
		if (responseData != null) {
			return new ResponseEntity<Collection<StatisticReadRateDTO>>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity(HttpStatus.NO_CONTENT);
	}

	/**
	 * Returns one SystemReadRateCountDTO rather than a collection, and passes the locale through
	 * to the service.
	 */
	@SuppressWarnings({ "rawtypes" })
	@ApiOperation(value = "Get long term daily statistics data")
	@PreAuthorize("hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/STATISTIC')")
	@GetMapping(value = "/readrate/daywise", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemReadRateCountDTO> getLongTermValidReadRateDaywise(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System", required = true) @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {

		// Same checks as the other handlers; the range and locale go to the day-wise valid
		// read-rate query.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		@SuppressWarnings("unchecked")
		SystemReadRateCountDTO responseData = statsService.getDaywiseSystemValidReadRateData(facilityId, system, start,
				end, locale);

		// A non-null DTO is returned unchanged; no count adjustment is made on this path.
		if (responseData != null) {
			return new ResponseEntity<SystemReadRateCountDTO>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity(HttpStatus.NO_CONTENT);
	}

	/**
	 * Requires only the base long-term feature, while the handler it calls declares the extra
	 * statistic feature too.
	 */
	@ApiOperation(value = "Get overall daily system statistics data")
	@PreAuthorize("hasLicenseFeature('CHARTS_LONGTERM/ENABLED')")
	@GetMapping(value = "/overview/readrate/daily", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<StatisticReadRateDTO>> getOverviewReadRate(
			@ApiParam(value = "The id of Facility") @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System") @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {

		// The call is made on this, so with Spring's default proxy-based method security only this
		// method's own PreAuthorize check applies, and the caller gets exactly what
		// getLongTermReadRate returns, including its 204 case.
		return getLongTermReadRate(facilityId, system, startTime, endTime, locale);

	}

	/**
	 * Daily aggregate, served by the same service call that the overview aggregate endpoint
	 * reaches.
	 */
	@ApiOperation(value = "Get aggregated daily system statistics data")
	@PreAuthorize("hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/STATISTIC')")
	@GetMapping(value = "/aggregatedreadrate/daily", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemAggregatedStatisticsDTO> getAggregatedDailySystemReadRate(
			@ApiParam(value = "The id of Facility") @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System") @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		// Bounds are validated and ordered as in the other handlers before the daily aggregate is
		// fetched.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		SystemAggregatedStatisticsDTO responseData = statsService.getAggregatedDailySystemReadRateData(facilityId,
				system, start, end);
		if (responseData != null) {
			// Same total-then-valid rewrite as the hourly and shift aggregates. Example: valid 50,
			// invalid 5 gives total 50 and valid 45; a null invalid count leaves both at 50.
			responseData.setTotalObjectCount(responseData.getValidObjectCount());
			if (responseData.getValidObjectCount() != null && responseData.getInValidObjectCount() != null
					&& responseData.getValidObjectCount() >= responseData.getInValidObjectCount()) {
				responseData.setValidObjectCount(
						responseData.getValidObjectCount() - responseData.getInValidObjectCount());
			}
			return new ResponseEntity<SystemAggregatedStatisticsDTO>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity(HttpStatus.NO_CONTENT);
	}

	/**
	 * Overview variant of the daily aggregate, licensed by the base long-term feature alone.
	 */
	@ApiOperation(value = "Get aggregated daily system statistics data")
	@PreAuthorize("hasLicenseFeature('CHARTS_LONGTERM/ENABLED')")
	@GetMapping(value = "/overview/aggregatedreadrate/daily", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemAggregatedStatisticsDTO> getOverviewAggregatedReadRate(
			@ApiParam(value = "The id of Facility") @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System") @PathVariable("systemId") String system,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {
		// Direct self-call, so the response, including the count rewrite and the 204 case, is
		// exactly that of getAggregatedDailySystemReadRate.
		return getAggregatedDailySystemReadRate(facilityId, system, startTime, endTime);

	}

	/**
	 * Returns collection of statistics for a given system and optional period
	 * 
	 * @param system
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws BaseException
	 */
	@ApiOperation(value = "Get aggregated system statistics data")
	@PreAuthorize("hasLicenseFeature('TIMELINE')")
	@GetMapping(value = "/readrate", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Collection<StatisticReadRateDTO>> getReadRate(
			@ApiParam(value = "The id of Facility") @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System") @PathVariable("systemId") String system,
			@ApiParam(value = "Type of StatisticGranularity", defaultValue = "DAILY") @RequestParam(value = "granularity", required = false, defaultValue = "DAILY") StatisticGranularityType granularity,
			@ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
			@RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {

		// Spring converts the granularity text to StatisticGranularityType before this body runs,
		// DAILY when absent; a value matching no constant fails binding, so the service only ever
		// sees a valid constant.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// The service chooses the bucketing from granularity; this handler only validates bounds
		// and maps null to 204.
		@SuppressWarnings("unchecked")
		Collection<StatisticReadRateDTO> responseData = statsService.getSystemReadRateByGranularity(facilityId, system,
				start, end, granularity, locale);

		if (responseData != null) {
			return new ResponseEntity<Collection<StatisticReadRateDTO>>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity(HttpStatus.NO_CONTENT);
	}

	/**
	 * Returns collection of aggregated statistics for a given system and optional
	 * period
	 * 
	 * @param facilityId
	 * @param system
	 * @param granularity
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws BaseException
	 */
	@ApiOperation(value = "Get aggregated system statistics data")
	@PreAuthorize("hasLicenseFeature('TIMELINE')")
	@GetMapping(value = "/aggregatedreadrate", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<SystemAggregatedStatisticsDTO> getAggregatedReadRate(
			@ApiParam(value = "The id of Facility") @PathVariable("facilityId") String facilityId,
			@ApiParam(value = "The id of System") @PathVariable("systemId") String system,
			@ApiParam(value = "Type of StatisticGranularity", defaultValue = "DAILY") @RequestParam(value = "granularity", required = false, defaultValue = "DAILY") StatisticGranularityType granularity,
			@ApiParam(value = "StartDate") @RequestParam(value = "startTime", required = false) String startTime,
			@ApiParam(value = "EndDate") @RequestParam(value = "endTime", required = false) String endTime)
			throws BaseException {

		// Granularity binds here as in getReadRate, defaulting to DAILY.
		checkDates(startTime, endTime);
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);
		if (start != null && end != null && start.isAfter(end)) {
			throw new ParameterValidationException("Start date cannot be after end date!");
		}
		// The aggregate comes from the granularity-based service call.
		SystemAggregatedStatisticsDTO responseData = statsService.getSystemAggregatedReadRateByGranularity(facilityId,
				system, start, end, granularity);

		// Unlike the hourly, shift and daily aggregate endpoints, no total or valid rewrite
		// happens here; the counts are returned as the service produced them.
		if (responseData != null) {
			return new ResponseEntity<SystemAggregatedStatisticsDTO>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity(HttpStatus.NO_CONTENT);
	}
}
