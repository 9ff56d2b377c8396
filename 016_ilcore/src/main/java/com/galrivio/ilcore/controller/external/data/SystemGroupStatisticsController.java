/*
 * Serves read-rate statistics for one system group of a facility over HTTP, at hourly, shift,
 * daily, daywise and caller-chosen granularity, each either as a list of read-rate entries or as
 * one aggregated summary. Every handler that does its own work runs the same steps: it checks the
 * raw time strings with the inherited checkDates, converts them with the inherited start/end
 * parsers, rejects a start later than the end, asks the injected statistics service for data, and
 * answers 200 with the data or 204 when the service returns null. The two overview handlers only
 * forward to other handlers in this class.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.as.models.enterprise.v1.StatisticReadRateDTO;
import com.galrivio.il.commons.model.global.SystemGroupAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.SystemGroupReadCountDTO;
import com.galrivio.ilcore.controller.BaseStatisticsController;
import com.galrivio.ilcore.service.ISystemGroupStatisticsService;
import com.galrivio.ilcore.util.StatisticGranularityType;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.time.ZonedDateTime;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The base path carries the facility and system-group ids. The ".*" pattern on the facility
 * segment lets that id hold dots and other characters, which the default segment pattern might
 * split off. Every endpoint below is relative to this path and guarded by its own license-feature
 * expression.
 */
@RestController
@RequestMapping("/fa/api/v1/facility/{" + SystemGroupStatisticsController.FACILITY + ":.*}/systemGroup/{" + SystemGroupStatisticsController.SYSTEM_GROUP + "}/statistics")
@Api(tags = "Data-Statistical")
public class SystemGroupStatisticsController extends BaseStatisticsController {

	/**
	 * Spring injects this field. Each handler makes exactly one call on it, after validation, and
	 * the handlers do not keep its results between requests.
	 */
	@Autowired
	private ISystemGroupStatisticsService statsService;

	public final static String FACILITY = "facilityId";
	public final static String SYSTEM_GROUP = "systemGroupId";

	/**
	 * Hourly list endpoint, which needs both the enabled and the hourly license features. The time
	 * strings are optional, and locale defaults to en_US. The locale is passed through to the
	 * service, which decides what it affects.
	 */
	@ApiOperation(value = "Get hourly system statistics data")
	@PreAuthorize(value="hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/HOURLY')")
	@GetMapping(value = "/readrate/hourly", produces = "application/json")
	public ResponseEntity<Collection<StatisticReadRateDTO>> getHourlyReadRate(@ApiParam(value = "The id of Facility", required = true)
                                                 @PathVariable(FACILITY) String facilityId,
                                                 @ApiParam(value = "The id of SystemGroup", required = true)
                                                 @PathVariable(SYSTEM_GROUP) String systemGroupId,
                                                 @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
                                                 @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
                                                 @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {

		// The raw strings are checked before parsing, so a malformed value is rejected here by the
		// base controller rather than failing later inside the parsers.
		checkDates(startTime, endTime);

		// Each bound has its own parser because a missing start and a missing end may be handled
		// differently. A null result leaves that side of the range open for the service.
		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);

		// The order check runs only when both bounds are present. isAfter compares instants and is
		// strict, so start 10:00 with end 09:00 on the same day throws, while equal start and end
		// pass. Without this check an inverted range would reach the service.
		if ((start != null) && (end != null) && start.isAfter(end)){
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		// The parsed start and end bounds, not the raw strings, are what the service receives.
		final Collection<StatisticReadRateDTO> responseData = statsService.getHourlySystemGroupReadRateData(facilityId, systemGroupId, start,
                end, locale);
		// A null from the service means no data and becomes 204 with no body. An empty but
		// non-null collection still returns 200 with an empty JSON array.
		if(responseData != null) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Aggregated hourly endpoint, with the same license features as the hourly list. It takes no
	 * locale, because the aggregated service call has no locale parameter.
	 */
	@ApiOperation(value = "Get aggregated hourly system statistics data")
	@PreAuthorize(value="hasLicenseFeature('CHARTS_SHIFT/ENABLED') AND hasLicenseFeature('CHARTS_SHIFT/HOURLY')")
	@GetMapping(value = "/aggregatedreadrate/hourly", produces = "application/json")
	public ResponseEntity<SystemGroupAggregatedStatisticsDTO> getAggregatedHourlySystemReadRate(@ApiParam(value = "The id of Facility", required = true)
                                                               @PathVariable(FACILITY) String facilityId,
                                                               @ApiParam(value = "The id of SystemGroup", required = true)
                                                               @PathVariable(SYSTEM_GROUP) String systemGroupId,
                                                               @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
                                                               @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

		checkDates(startTime, endTime);

		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);

		if ((start != null) && (end != null) && start.isAfter(end)){
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		SystemGroupAggregatedStatisticsDTO responseData = statsService.getAggregatedHourlySystemGroupReadRateData(
		        facilityId, systemGroupId, start, end);
		if(responseData != null) {
		    // Total object count is overwritten with the valid object count before the response is
		    // sent, so whatever total the service computed is not what clients see. For example, a
		    // service result of valid 120 and total 150 is returned with total 120.
		    responseData.setTotalObjectCount(responseData.getValidObjectCount());
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Shift-level list endpoint, which needs only the enabled shift-chart feature and no locale.
	 */
	@ApiOperation(value = "Get shift level system statistics data")
	@PreAuthorize(value="hasLicenseFeature('CHARTS_SHIFT/ENABLED')")
	@GetMapping(value = "/readrate/shift", produces = "application/json")
	public ResponseEntity<Collection<StatisticReadRateDTO>> getShiftLevelReadRate(@ApiParam(value = "The id of Facility", required = true)
                                                      @PathVariable(FACILITY) String facilityId,
                                                      @ApiParam(value = "The id of SystemGroup", required = true)
                                                      @PathVariable(SYSTEM_GROUP) String systemGroupId,
                                                      @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
                                                      @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

		checkDates(startTime, endTime);

		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);

		if ((start != null) && (end != null) && start.isAfter(end)){
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		// Unlike the hourly and daily lists, the shift-level service call takes no locale
		// argument.
		Collection<StatisticReadRateDTO> responseData = statsService.getShiftLevelSystemGroupReadRateData(facilityId, systemGroupId, start, end);
		if(responseData != null) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Aggregated shift-level endpoint. It uses the same license check as the shift list and
	 * applies the same total-equals-valid adjustment before replying.
	 */
	@ApiOperation(value = "Get aggregated shift level system statistics data")
	@PreAuthorize(value="hasLicenseFeature('CHARTS_SHIFT/ENABLED')")
	@GetMapping(value = "/aggregatedreadrate/shift", produces = "application/json")
	public ResponseEntity<SystemGroupAggregatedStatisticsDTO> getAggregatedShiftLevelSystemReadRate(@ApiParam(value = "The id of Facility", required = true)
                                                              @PathVariable(FACILITY) String facilityId,
                                                              @ApiParam(value = "The id of SystemGroup", required = true)
                                                              @PathVariable(SYSTEM_GROUP) String systemGroupId,
                                                              @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
                                                              @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

		checkDates(startTime, endTime);

		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);

		if ((start != null) && (end != null) && start.isAfter(end)){
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		SystemGroupAggregatedStatisticsDTO responseData = statsService.getAggregatedShiftLevelSystemGroupReadRateData(facilityId, systemGroupId, start, end);
		if (responseData != null) {
		    // Same overwrite as the hourly aggregate, so total and valid counts always match in
		    // this response.
		    responseData.setTotalObjectCount(responseData.getValidObjectCount());
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Daily list endpoint, which needs both the long-term enabled and statistic features. It is
	 * also the target that getOverviewReadRate forwards to.
	 */
	@ApiOperation(value = "Get long term daily statistics data")
	@PreAuthorize(value="hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/STATISTIC')")
	@GetMapping(value = "/readrate/daily", produces = "application/json")
	public ResponseEntity<Collection<StatisticReadRateDTO>> getLongTermReadRate(@ApiParam(value = "The id of Facility", required = true)
                                                @PathVariable(FACILITY) String facilityId,
                                                @ApiParam(value = "The id of SystemGroup", required = true)
                                                @PathVariable(SYSTEM_GROUP) String systemGroupId,
                                                @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
                                                @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
                                                @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {

		checkDates(startTime, endTime);

		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);

		if ((start != null) && (end != null) && start.isAfter(end)){
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		// Locale is passed through here, just as in the hourly list.
		Collection<StatisticReadRateDTO> responseData = statsService.getDailySystemGroupReadRateData(facilityId, systemGroupId, start, end, locale);
		if(responseData != null) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Returns a single read-count object rather than a collection of read-rate entries, so the
	 * response shape differs from the daily list. Both endpoints share the same documented
	 * operation name, which can confuse the generated API docs.
	 */
	@ApiOperation(value = "Get long term daily statistics data")
	@PreAuthorize(value="hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/STATISTIC')")
	@GetMapping(value = "/readrate/daywise", produces = "application/json")
	public ResponseEntity<SystemGroupReadCountDTO> getDaywiseValidLongTermReadRate(@ApiParam(value = "The id of Facility", required = true)
                                                @PathVariable(FACILITY) String facilityId,
                                                @ApiParam(value = "The id of SystemGroup", required = true)
                                                @PathVariable(SYSTEM_GROUP) String systemGroupId,
                                                @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
                                                @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
                                                @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {

		checkDates(startTime, endTime);

		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);

		if ((start != null) && (end != null) && start.isAfter(end)){
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		// A null result becomes 204, exactly as for the collection endpoints.
		SystemGroupReadCountDTO responseData = statsService.getDaywiseSystemGroupReadRateData(facilityId, systemGroupId, start, end, locale);
		if(responseData != null) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Overview variant of the daily list, which needs only the long-term enabled feature. It
	 * forwards all arguments to getLongTermReadRate as a plain method call within this class.
	 * Under Spring's default proxy-based method security, only this method's own check applies to
	 * the request. Validation, parsing and the 200/204 choice all happen in the called method.
	 */
	@ApiOperation(value = "Get overall daily system statistics data")
	@PreAuthorize(value="hasLicenseFeature('CHARTS_LONGTERM/ENABLED')")
	@GetMapping(value = "/overview/readrate/daily", produces = "application/json")
	public ResponseEntity<Collection<StatisticReadRateDTO>> getOverviewReadRate(@ApiParam(value = "The id of Facility")
                                                @PathVariable(FACILITY) String facilityId,
                                                @ApiParam(value = "The id of SystemGroup")
                                                @PathVariable(SYSTEM_GROUP) String systemGroupId,
                                                @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
                                                @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime,
                                                @ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {

       return getLongTermReadRate(facilityId, systemGroupId, startTime, endTime, locale);
	}

	/**
	 * Aggregated daily endpoint, guarded like the daily list and forwarded to by
	 * getOverviewAggregatedReadRate. Total is set from the valid count before replying.
	 */
	@ApiOperation(value = "Get aggregated daily system statistics data")
	@PreAuthorize(value="hasLicenseFeature('CHARTS_LONGTERM/ENABLED') AND hasLicenseFeature('CHARTS_LONGTERM/STATISTIC')")
	@GetMapping(value = "/aggregatedreadrate/daily", produces = "application/json")
	public ResponseEntity<SystemGroupAggregatedStatisticsDTO> getAggregatedDailySystemReadRate(@ApiParam(value = "The id of Facility")
                                                              @PathVariable(FACILITY) String facilityId,
                                                              @ApiParam(value = "The id of SystemGroup")
                                                              @PathVariable(SYSTEM_GROUP) String systemGroupId,
                                                              @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
                                                              @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

		checkDates(startTime, endTime);

		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);

		if ((start != null) && (end != null) && start.isAfter(end)){
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		SystemGroupAggregatedStatisticsDTO responseData = statsService.getAggregatedDailySystemGroupReadRateData(facilityId, systemGroupId, start, end);
		if(responseData != null) {
		    // Same total-from-valid overwrite as the hourly and shift aggregates.
		    responseData.setTotalObjectCount(responseData.getValidObjectCount());
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Overview variant of the aggregated daily endpoint, which needs only the long-term enabled
	 * feature. It delegates through a direct in-class call, so, as with getOverviewReadRate, the
	 * outer method's authorization check is the one evaluated.
	 */
	@ApiOperation(value = "Get aggregated daily system statistics data")
	@PreAuthorize(value="hasLicenseFeature('CHARTS_LONGTERM/ENABLED')")
	@GetMapping(value = "/overview/aggregatedreadrate/daily", produces = "application/json")
	public ResponseEntity<SystemGroupAggregatedStatisticsDTO> getOverviewAggregatedReadRate(@ApiParam(value = "The id of Facility")
                                                                @PathVariable(FACILITY) String facilityId,
                                                                @ApiParam(value = "The id of SystemGroup")
                                                                @PathVariable(SYSTEM_GROUP) String systemGroupId,
                                                                @ApiParam(value = "StartTime") @RequestParam(value = "startTime", required = false) String startTime,
                                                                @ApiParam(value = "EndTime") @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

		return getAggregatedDailySystemReadRate(facilityId, systemGroupId, startTime, endTime);
	}

	/**
	 * List endpoint with a granularity chosen by the caller, guarded by the timeline feature and
	 * defaulting to DAILY. Spring converts the granularity string to StatisticGranularityType
	 * before this method runs. A value that matches no constant fails binding, so the handler is
	 * never entered.
	 */
	@ApiOperation(value = "Get aggregated system statistics data")
	@PreAuthorize(value="hasLicenseFeature('TIMELINE')")
	@GetMapping(value = "/readrate", produces = "application/json")
	public ResponseEntity<Collection<StatisticReadRateDTO>> getReadRate(@ApiParam(value = "The id of Facility")
                                                @PathVariable(FACILITY) String facilityId,
                                                @ApiParam(value = "The id of SystemGroup")
                                                @PathVariable(SYSTEM_GROUP) String systemGroupId,
                                                @ApiParam(value = "Type of StatisticGranularity", defaultValue = "DAILY")
                                                @RequestParam(value = "granularity", required = false, defaultValue = "DAILY") StatisticGranularityType granularity,
                                                @ApiParam(value = "StartTime")
                                                @RequestParam(value = "startTime", required = false) String startTime,
                                                @ApiParam(value = "EndTime")
                                                @RequestParam(value = "endTime", required = false) String endTime,
                                                @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {

		checkDates(startTime, endTime);

		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);

		if ((start != null) && (end != null) && start.isAfter(end)){
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		// Both the granularity and the locale are handed to the service, which chooses how to
		// bucket the data.
		Collection<StatisticReadRateDTO> responseData = statsService.getSystemGroupReadRateByGranularity(facilityId, systemGroupId, start, end, granularity, locale);
		if(responseData != null) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Aggregated endpoint with a caller-chosen granularity. It follows the same validation path as
	 * the other handlers but takes no locale.
	 */
	@ApiOperation(value = "Get aggregated system statistics data")
	@PreAuthorize(value="hasLicenseFeature('TIMELINE')")
	@GetMapping(value = "/aggregatedreadrate", produces = "application/json")
	public ResponseEntity<SystemGroupAggregatedStatisticsDTO> getAggregatedReadRate(@ApiParam(value = "The id of Facility")
                                                              @PathVariable(FACILITY) String facilityId,
                                                              @ApiParam(value = "The id of SystemGroup")
                                                              @PathVariable(SYSTEM_GROUP) String systemGroupId,
                                                              @ApiParam(value = "Type of StatisticGranularity", defaultValue = "DAILY")
                                                              @RequestParam(value = "granularity", required = false, defaultValue = "DAILY") StatisticGranularityType granularity,
                                                              @ApiParam(value = "StartDate")
                                                              @RequestParam(value = "startTime", required = false) String startTime,
                                                              @ApiParam(value = "EndDate")
                                                              @RequestParam(value = "endTime", required = false) String endTime) throws BaseException {

		checkDates(startTime, endTime);

		ZonedDateTime start = parseStartTimeToUTC(startTime);
		ZonedDateTime end = parseEndTimeToUTC(endTime);

		if ((start != null) && (end != null) && start.isAfter(end)){
			throw new ParameterValidationException("Start date cannot be after end date!");
		}

		// Unlike the fixed-granularity aggregated endpoints, this one leaves the total object
		// count exactly as the service returned it.
		SystemGroupAggregatedStatisticsDTO responseData = statsService.getSystemGroupAggregatedReadRateByGranularity(facilityId, systemGroupId, start, end, granularity);

		if(responseData != null) {
			return new ResponseEntity<>(responseData, HttpStatus.OK);
		}
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}
}
