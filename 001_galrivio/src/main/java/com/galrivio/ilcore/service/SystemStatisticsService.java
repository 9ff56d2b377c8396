/*
 * Fetches read-rate statistics for one system of a facility from the AAP REST API at hourly,
 * shift, daily, minute-interval and day-wise granularity, as both per-series lists and aggregated
 * totals. Each fetch builds a URI from the configured base URL, the URL-encoded facility and
 * system ids, a granularity-specific path and query parameters from the inherited
 * generateQueryParams, then issues a GET through the inherited rest operations. For locales
 * outside the default English set, time labels in list responses are rewritten in place before the
 * result is returned. Two dispatch methods route a StatisticGranularityType to the matching fetch,
 * and REST failures surface as ConnectionFailureException.
 */
package com.galrivio.ilcore.service;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.as.models.enterprise.v1.ReadCountDTO;
import com.galrivio.as.models.enterprise.v1.StatisticReadRateDTO;
import com.galrivio.il.commons.model.global.SystemAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.SystemReadRateCountDTO;
import com.galrivio.il.commons.util.URLUtils;
import com.galrivio.ilcore.util.DateParseUtil;
import com.galrivio.ilcore.util.DateTimeUtil;
import com.galrivio.ilcore.util.StatisticGranularityType;

import java.net.URI;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;

/**
 * SystemStatisticsService class contains the methods and properties that are necessary to read the system statistics data from the AAP API.
 */

@Service
public class SystemStatisticsService extends BaseStatisticsService implements IStatisticsService {

	/**
	 * REST failures are logged here at trace level with their stack trace; the
	 * ConnectionFailureException thrown afterwards carries only a fixed message.
	 */
	static final Logger LOGGER = LoggerFactory.getLogger(SystemStatisticsService.class);

	/**
	 * Formats daily and day-wise start labels, using the date format delivered with each start
	 * time.
	 */
	@Autowired
	private DateTimeUtil dateTimeUtil;

	/**
	 * Formats hourly and minute-interval labels; both paths call the same parseDate method with
	 * different flag arguments.
	 */
	@Autowired
	private DateParseUtil dateParseUtil;

	// Locales whose labels are left as delivered by the API.
	static final Set<String> DEFAULT_LOCALE_SET = new HashSet<>(Arrays.asList("en-US", "en_US", "en"));

	// Minutes in an hour.
	private static final int HOUR = 60;

	/**
	 * Constructor.
	 */
	public SystemStatisticsService() {
		// Explicit non-arg constructor.
		super();
	}

	/**
	 * This function returns hourly read rate count throughout the given shift.
	 * 	 *
	 * @param facilityId
	 * @param systemId
	 * @param startTime
	 * @param endTime
	 * @param locale
	 * @return List<StatisticReadRateDTO>
	 * @throws BaseException
	 */
	@Override
	public List<StatisticReadRateDTO> getHourlySystemReadRateData(final String facilityId, final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime, final String locale) throws BaseException {

		// Runs before the URI is built, so a shift shorter than an hour fails with
		// ParameterValidationException without any call to the API.
		validateHourlyDateTime(startTime, endTime);

		// The third query argument comes from the hour-based helper here, while shift, daily and
		// day-wise fetches use the day-based one and interval fetches the minute-based one.
		final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/hourly" + generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));
		try {
			StatisticReadRateDTO[] response = getRestOperations().getForObject(uri, StatisticReadRateDTO[].class);

			// Relabeling happens only when locale is non-null, non-empty and not an exact,
			// case-sensitive member of DEFAULT_LOCALE_SET, so "en-GB" or "EN-US" are relabeled
			// while "en_US" is not.
			if (locale != null && !locale.isEmpty() && !DEFAULT_LOCALE_SET.contains(locale)) {
				for (int i = 0; i < response.length; i++) {
					// Each start date is converted to LocalDateTime, then to Date, then formatted
					// for the locale; end labels are left as delivered, unlike the interval fetch,
					// which rewrites both.
					response[i].getData().forEach((ReadCountDTO st) -> st.getStartTime().setLabel(dateParseUtil.parseDate(APDateTimeConvertor.convertToDate(APDateTimeConvertor.convertToLocalDateTime(st.getStartTime().getDate())), true, false, locale)));
				}
			}
			return filterResults(response);
		} catch (RestClientException e) {
			// Only RestClientException is translated; a ParameterValidationException from
			// validation propagates unchanged.
			LOGGER.trace(e.getMessage(), e);
			throw new ConnectionFailureException("Error while getting hourly readrate data.");
		}
	}

	/**
	 * Method is used to validate start and End date time to restrict for error before an hour.
	 * @param startTime
	 * @param endTime
	 * @throws BaseException
	 */
	void validateHourlyDateTime(final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

		// If either bound is null, the check is skipped and the request goes ahead with whatever
		// generateQueryParams makes of the nulls.
		if (startTime != null && endTime != null) {

			// Adding one millisecond lets an inclusive end count as a full hour: 08:00 to
			// 08:59:59.999 is 59m59.999s, plus 1ms gives 60 minutes and passes; ending at 08:59:59
			// gives 59m59.001s, which toMinutes truncates to 59 and rejects.
			final long timeDiffrence = Duration.between(startTime, endTime).plusMillis(1).toMinutes();

			// Exactly 60 minutes is accepted; an end before the start yields a negative duration,
			// which is also below HOUR and rejected.
			if (timeDiffrence < HOUR) {
				throw new ParameterValidationException("There is no hourly data to display as the selected shift is less than an hour.");
			}
		}
	}

	/**
	 * This function returns aggregated hourly read rate count throughout the given shift.
	 * 	 *
	 * @param facilityId
	 * @param systemId
	 * @param startTime
	 * @param endTime
	 * @return SystemAggregatedStatisticsDTO
	 * @throws BaseException
	 */
	@Override
	public SystemAggregatedStatisticsDTO getAggregatedHourlySystemReadRateData(final String facilityId, final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

		// Unlike the list variant, this path does not call validateHourlyDateTime, so a range
		// shorter than an hour is sent to the API as given.
		final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/hourly" + generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));

		try {
			// Aggregated responses take no locale and are not relabeled; they go straight to
			// filterResults.
			return filterResults(getRestOperations().getForObject(uri, SystemAggregatedStatisticsDTO.class));
		} catch (RestClientException e) {
			LOGGER.trace(e.getMessage(), e);
			throw new ConnectionFailureException("Error while getting hourly aggregated readrate data.");
		}
	}

	/**
	 * This function returns all the read rate data for shift.
	 * @param facilityId
	 * @param systemId
	 * @param startTime
	 * @param endTime
	 * @return List<StatisticReadRateDTO>
	 * @throws BaseException
	 */
	@Override
	public List<StatisticReadRateDTO> getShiftLevelSystemReadRateData(final String facilityId, final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

		// Shift requests take no locale, so every label in the response stays as the API delivered
		// it.
		final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/shift" + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
		try {
			StatisticReadRateDTO[] response = getRestOperations().getForObject(uri, StatisticReadRateDTO[].class);
			return filterResults(response);
		} catch (RestClientException e) {
			LOGGER.trace(e.getMessage(), e);
			throw new ConnectionFailureException("Error while getting shift readrate data.");
		}
	}

	/**
	 * This function returns the aggregated data for shift.
	 * @param facilityId
	 * @param systemId
	 * @param startTime
	 * @param endTime
	 * @return SystemAggregatedStatisticsDTO
	 * @throws BaseException
	 */
	@Override
	public SystemAggregatedStatisticsDTO getAggregatedShiftLevelSystemReadRateData(final String facilityId, final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

		// Uses the same day-based query argument as the shift list fetch, only with the aggregated
		// path segment.
		final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/shift" + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

		try {
			return filterResults(getRestOperations().getForObject(uri, SystemAggregatedStatisticsDTO.class));
		} catch (RestClientException e) {
			LOGGER.trace(e.getMessage(), e);
			throw new ConnectionFailureException("Error while getting shift aggregated readrate data.");
		}
	}

	/**
	 * This function returns all the read rate data for the given day.
	 * @param facilityId
	 * @param systemId
	 * @param startTime
	 * @param endTime
	 * @param locale
	 * @return List<StatisticReadRateDTO>
	 * @throws BaseException
	 */

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public List<StatisticReadRateDTO> getDailySystemReadRateData(final String facilityId, final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime, final String locale) throws BaseException {
		// The @Loggable annotation logs each call at debug level on the "profiler" logger,
		// recording the instance but omitting arguments and result.
		final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/daily" + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

		try {
			StatisticReadRateDTO[] response = getRestOperations().getForObject(uri, StatisticReadRateDTO[].class);
			if (locale != null && !locale.isEmpty() && !DEFAULT_LOCALE_SET.contains(locale)) {
				for (int i = 0; i < response.length; i++) {
					// Daily labels go through DateTimeUtil.getDateByLocale with each start time's
					// own date format, rather than the DateParseUtil path used for hourly and
					// interval data.
					response[i].getData().forEach(st -> setDailyReadCountLabel(locale, st));
				}
			}
			return filterResults(response);
		} catch (RestClientException e) {
			LOGGER.trace(e.getMessage(), e);
			throw new ConnectionFailureException("Error while getting daily readrate data.");
		}
	}

	/**
	 * This function returns the aggregated statistics for the given day.
	 * @param facilityId
	 * @param systemId
	 * @param startTime
	 * @param endTime
	 * @return SystemAggregatedStatisticsDTO
	 * @throws BaseException
	 */
	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public SystemAggregatedStatisticsDTO getAggregatedDailySystemReadRateData(final String facilityId, final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
		// Built exactly like the daily list URI apart from the aggregatedreadrate path segment, so
		// both share the same day-based query parameters.
		final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/daily" + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

		try {

			return filterResults(getRestOperations().getForObject(uri, SystemAggregatedStatisticsDTO.class));
		} catch (final RestClientException rce) {
			LOGGER.trace(rce.getMessage(), rce);
			throw new ConnectionFailureException("Error while getting daily aggregated readrate data.");
		}
	}

	/**
	 * This function returns read rate details for the given granularity (daily, hourly, minute or shift).
	 * @param facilityId
	 * @param systemName
	 * @param startTime
	 * @param endTime
	 * @param statisticGranularityType
	 * @param locale
	 * @return Collection<StatisticReadRateDTO>
	 * @throws BaseException
	 */
	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public Collection<StatisticReadRateDTO> getSystemReadRateByGranularity(final String facilityId, final String systemName, final ZonedDateTime startTime, final ZonedDateTime endTime, final StatisticGranularityType statisticGranularityType, final String locale) throws BaseException {
		// Stays null if the switch reaches its default branch, so callers can receive null.
		Collection<StatisticReadRateDTO> result = null;
		// Checked before the switch, because switching on a null enum would throw
		// NullPointerException instead of this validation error.
		if (statisticGranularityType == null) {
			throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
		}
		// Locale is forwarded to the daily, hourly and minute fetches only; SHIFT takes none.
		// HOURLY also brings the one-hour minimum check with it.
		switch (statisticGranularityType) {
			case DAILY:
				result = getDailySystemReadRateData(facilityId, systemName, startTime, endTime, locale);
				break;
			case HOURLY:
				result = getHourlySystemReadRateData(facilityId, systemName, startTime, endTime, locale);
				break;
			case MINUTE:
				result = getIntervalSystemReadRate(facilityId, systemName, startTime, endTime, locale);
				break;
			case SHIFT:
				result = getShiftLevelSystemReadRateData(facilityId, systemName, startTime, endTime);
				break;
			// Any constant other than these four returns null rather than throwing.
			default:
				break;
		}
		return result;
	}

	/**
	 * This function returns aggregated read rate details for the given granularity (daily, hourly, minute or shift).
	 * @param facilityId
	 * @param systemName
	 * @param startTime
	 * @param endTime
	 * @param statisticGranularityType
	 * @return SystemAggregatedStatisticsDTO
	 * @throws BaseException
	 */
	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public SystemAggregatedStatisticsDTO getSystemAggregatedReadRateByGranularity(final String facilityId, final String systemName, final ZonedDateTime startTime, final ZonedDateTime endTime, final StatisticGranularityType statisticGranularityType) throws BaseException {
		// Null when no case matches, as in the list dispatcher above.
		SystemAggregatedStatisticsDTO result = null;
		if (statisticGranularityType == null) {
			throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
		}
		// None of the aggregated fetches take a locale, and the HOURLY branch here runs without
		// the one-hour minimum check.
		switch (statisticGranularityType) {
			case DAILY:
				result = getAggregatedDailySystemReadRateData(facilityId, systemName, startTime, endTime);
				break;
			case HOURLY:
				result = getAggregatedHourlySystemReadRateData(facilityId, systemName, startTime, endTime);
				break;
			case MINUTE:
				result = getIntervalAggregatedReadRate(facilityId, systemName, startTime, endTime);
				break;
			case SHIFT:
				result = getAggregatedShiftLevelSystemReadRateData(facilityId, systemName, startTime, endTime);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * This function returns the read rate data for custom interval.
	 * @param facilityId
	 * @param systemId
	 * @param startTime
	 * @param endTime
	 * @param locale
	 * @return Collection<StatisticReadRateDTO>
	 * @throws BaseException
	 */

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public Collection<StatisticReadRateDTO> getIntervalSystemReadRate(final String facilityId, final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime, final String locale) throws BaseException {
		// Uses the minute-based helper for the third query argument, which no other granularity
		// uses.
		final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/interval" + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
		try {
			StatisticReadRateDTO[] response = getRestOperations().getForObject(uri, StatisticReadRateDTO[].class);

			// StringUtils.isEmpty covers both null and "", matching the explicit checks used by
			// the other fetches.
			if (!StringUtils.isEmpty(locale) && !DEFAULT_LOCALE_SET.contains(locale)) {
				for (StatisticReadRateDTO statisticReadRateDTO : response) {
					// Each data point gets both its start and end label rewritten, through
					// setIntervalReadCountLabels.
					statisticReadRateDTO.getData().stream().forEach(st -> setIntervalReadCountLabels(locale, st));
				}
			}
			return filterResults(response);
		} catch (final RestClientException rce) {
			LOGGER.trace(rce.getMessage(), rce);
			throw new ConnectionFailureException("Error while getting interval readrate data.");
		}
	}

	/**
	 * This function returns the aggregated data for custom interval.
	 * @param facilityId
	 * @param systemId
	 * @param startTime
	 * @param endTime
	 * @return SystemAggregatedStatisticsDTO
	 * @throws BaseException
	 */
	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public SystemAggregatedStatisticsDTO getIntervalAggregatedReadRate(final String facilityId, final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
		final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/interval" + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));

		try {
			return filterResults(getRestOperations().getForObject(uri, SystemAggregatedStatisticsDTO.class));
		} catch (final RestClientException rce) {
			LOGGER.trace(rce.getMessage(), rce);
			throw new ConnectionFailureException("Error while getting interval aggregated readrate data.");
		}
	}

	/**
	 * This function returns daywise valid and invalid read count.
	 * @param facilityId
	 * @param systemId
	 * @param startTime
	 * @param endTime
	 * @param locale
	 * @return SystemReadRateCountDTO
	 * @throws BaseException
	 */
	@Override
	public SystemReadRateCountDTO getDaywiseSystemValidReadRateData(final String facilityId, final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime, final String locale) throws BaseException {

		// Day-wise data uses the day-based query argument like shift and daily fetches.
		final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/daywise" + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

		try {
			// The response is returned as received, without passing through filterResults as the
			// other fetches do.
			SystemReadRateCountDTO response = (getRestOperations().getForObject(uri, SystemReadRateCountDTO.class));
			if (locale != null && !locale.isEmpty() && !DEFAULT_LOCALE_SET.contains(locale)) {
				// Relabels entries of getReadCounts, a single flat list, rather than the
				// per-series data lists of StatisticReadRateDTO responses.
				response.getReadCounts().forEach(st -> st.getStartTime().setLabel(dateTimeUtil.getDateByLocale(st.getStartTime().getDateFormat(), st.getStartTime().getDate(), locale)));
			}
			return response;
		} catch (RestClientException e) {
			LOGGER.trace(e.getMessage(), e);
			throw new ConnectionFailureException("Error while getting daywise readrate data.");
		}
	}

	private void setIntervalReadCountLabels(String locale, ReadCountDTO condition) {
		// Start and end conversions are identical apart from the time read, each going
		// LocalDateTime to Date and then to the locale-specific label.
		condition.getStartTime().setLabel(dateParseUtil.parseDate(APDateTimeConvertor.convertToDate(APDateTimeConvertor.convertToLocalDateTime(condition.getStartTime().getDate())), true, true, locale));
		condition.getEndTime().setLabel(dateParseUtil.parseDate(APDateTimeConvertor.convertToDate(APDateTimeConvertor.convertToLocalDateTime(condition.getEndTime().getDate())), true, true, locale));
	}

	private void setDailyReadCountLabel(String locale, ReadCountDTO readCount) {
		// Same formatting as the day-wise relabeling, applied to one ReadCountDTO from a daily
		// series.
		readCount.getStartTime().setLabel(dateTimeUtil.getDateByLocale(readCount.getStartTime().getDateFormat(), readCount.getStartTime().getDate(), locale));
	}

	// Called by the AjcClosure classes: each hands over to the method whose join point it stands for.
	// Checked exceptions are rethrown unchanged, as AroundClosure.run declares none.

	static List<StatisticReadRateDTO> getDailySystemReadRateDataBody(SystemStatisticsService service, String facilityId, String systemId,
			ZonedDateTime startTime, ZonedDateTime endTime, String locale, JoinPoint joinPoint) {
		// Forwards to the public method on the given instance with the same arguments, so
		// behaviour, exceptions and the result match a direct call.
		try {
			return service.getDailySystemReadRateData(facilityId, systemId, startTime, endTime, locale);
		} catch (Exception e) {
			// ExceptionUtils.rethrow throws its argument unchanged without declaring it, so a
			// BaseException reaches the caller as the same object; the return only satisfies the
			// declared type, since rethrow never returns normally.
			return ExceptionUtils.rethrow(e);
		}
	}

	static SystemAggregatedStatisticsDTO getAggregatedDailySystemReadRateDataBody(SystemStatisticsService service, String facilityId,
			String systemId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
		// Hands over to the aggregated daily fetch on the supplied instance.
		try {
			return service.getAggregatedDailySystemReadRateData(facilityId, systemId, startTime, endTime);
		} catch (Exception e) {
			// Any checked BaseException is thrown through unchanged, exactly as in the other
			// forwarding methods.
			return ExceptionUtils.rethrow(e);
		}
	}

	static Collection<StatisticReadRateDTO> getSystemReadRateByGranularityBody(SystemStatisticsService service, String facilityId,
			String systemName, ZonedDateTime startTime, ZonedDateTime endTime,
			StatisticGranularityType statisticGranularityType, String locale, JoinPoint joinPoint) {
		// Delegates to the list dispatcher, so a null granularity still ends in
		// ParameterValidationException and an unmatched one in a null result.
		try {
			return service.getSystemReadRateByGranularity(facilityId, systemName, startTime, endTime, statisticGranularityType, locale);
		} catch (Exception e) {
			// Rethrows the original exception object rather than wrapping it.
			return ExceptionUtils.rethrow(e);
		}
	}

	static SystemAggregatedStatisticsDTO getSystemAggregatedReadRateByGranularityBody(SystemStatisticsService service, String facilityId,
			String systemName, ZonedDateTime startTime, ZonedDateTime endTime,
			StatisticGranularityType statisticGranularityType, JoinPoint joinPoint) {
		// Delegates to the aggregated dispatcher with the same five arguments it received.
		try {
			return service.getSystemAggregatedReadRateByGranularity(facilityId, systemName, startTime, endTime, statisticGranularityType);
		} catch (Exception e) {
			// Same unchanged rethrow as the other forwarding methods.
			return ExceptionUtils.rethrow(e);
		}
	}

	static Collection<StatisticReadRateDTO> getIntervalSystemReadRateBody(SystemStatisticsService service, String facilityId,
			String systemId, ZonedDateTime startTime, ZonedDateTime endTime, String locale, JoinPoint joinPoint) {
		try {
			// Forwards to the interval list fetch, including its locale-based relabeling of start
			// and end labels.
			return service.getIntervalSystemReadRate(facilityId, systemId, startTime, endTime, locale);
		} catch (Exception e) {
			// A RestClientException never arrives here as such, because the fetch has already
			// turned it into ConnectionFailureException.
			return ExceptionUtils.rethrow(e);
		}
	}

	static SystemAggregatedStatisticsDTO getIntervalAggregatedReadRateBody(SystemStatisticsService service, String facilityId,
			String systemId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
		try {
			// Forwards to the interval aggregated fetch, which takes no locale.
			return service.getIntervalAggregatedReadRate(facilityId, systemId, startTime, endTime);
		} catch (Exception e) {
			// Rethrows whatever the fetch threw, with no logging at this level.
			return ExceptionUtils.rethrow(e);
		}
	}

}
