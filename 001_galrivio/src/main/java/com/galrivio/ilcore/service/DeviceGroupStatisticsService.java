/*
 * Fetches device-group read-rate statistics from a remote statistics service over HTTP and hands
 * them back as DTOs. Each fetch method builds one URI from the configured base URL, the encoded
 * facility, system and, for single-group calls, device-group ids, a path picked by granularity
 * (hourly, shift, daily, interval) and kind (read rate or aggregated read rate), plus query
 * parameters from the time window and a per-system offset. Four dispatcher methods choose one of
 * those fetchers from a granularity value. REST failures become ConnectionFailureException, and a
 * 404 on a single-group lookup becomes ResourceNotFoundException.
 */
package com.galrivio.ilcore.service;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.il.commons.model.global.DeviceGroupAggregatedDTO;
import com.galrivio.il.commons.model.global.DeviceGroupAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.DeviceGroupReadRateDTO;
import com.galrivio.il.commons.model.global.DeviceGroupStatisticReadRateDTO;
import com.galrivio.il.commons.model.global.SystemDeviceGroupAggregatedStatisticsDTO;
import com.galrivio.il.commons.util.URLUtils;
import com.galrivio.ilcore.util.DateTimeUtil;
import com.galrivio.ilcore.util.StatisticGranularityType;

import java.net.URI;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.aspectj.lang.JoinPoint;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

/**
 * A Spring bean under an explicit name. getConfig, getRestOperations, generateQueryParams and the
 * getSystem*Added offsets are not declared here, so every request depends on inherited behaviour
 * for its base URL, HTTP client and query string.
 */
@Service("deviceGroupStatisticsService")
public class DeviceGroupStatisticsService extends BaseStatisticsService implements IDeviceGroupStatisticsService {

	/**
	 * Locales whose daily labels are kept as the service sent them. Both the hyphen and underscore
	 * spellings are listed because Set.contains is an exact, case-sensitive match: "en-US" and
	 * "en_US" skip relabelling, while "en-us" or "en-GB" are relabelled.
	 */
	private final Set<String> defaultLocaleSet = new HashSet<>(Arrays.asList("en-US", "en_US"));

	/**
	 * Read only by the per-system daily fetch, which uses it to render a start or end date in the
	 * caller's locale.
	 */
	@Autowired
	private DateTimeUtil dateTimeUtil;

	/**
	 * One entry per device group for the whole system. Only RestClientException is caught, and
	 * HttpClientErrorException is a subclass of it, so a 404 here surfaces as
	 * ConnectionFailureException, not ResourceNotFoundException.
	 */
	@Override
	public List<DeviceGroupStatisticReadRateDTO> getHourlyReadRateData(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {
		// The URI is built outside the try, so a failure in encoding, URI generation or the
		// hour-offset lookup propagates as thrown and is not turned into
		// ConnectionFailureException. The ids pass through URLUtils.encode; the base URL and fixed
		// path segments do not.
		URI uri = URLUtils.generateURI(
				getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/hourly/deviceGroup"
						+ generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));
		try {
			// The body is read as the concrete DeviceGroupReadRateDTO array, and Java array
			// covariance lets that array be held under the broader element type declared here.
			DeviceGroupReadRateDTO[] response = getRestOperations().getForObject(uri, DeviceGroupReadRateDTO[].class);
			// Arrays.asList gives a fixed-size view over the response array: set writes through,
			// while add or remove throw UnsupportedOperationException.
			return Arrays.asList(response);
		} catch (RestClientException e) {
			// Only a message is passed, so the caller does not get the HTTP status or I/O cause of
			// the RestClientException.
			throw new ConnectionFailureException("Error while getting hourly readrate data.");
		}
	}

	/**
	 * Same hourly path as the per-system call, with the encoded group id added as a final path
	 * segment, so the service answers with a single object instead of an array.
	 */
	@Override
	public DeviceGroupStatisticReadRateDTO getHourlyReadRateData(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime)
			throws BaseException {
		URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/hourly/deviceGroup/"
				+ URLUtils.encode(deviceGroupId) + generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));
		// HttpClientErrorException must be caught before RestClientException because it is a
		// subclass; swapped, the 404 branch could never run.
		try {
			return getRestOperations().getForObject(uri, DeviceGroupReadRateDTO.class);
		} catch (HttpClientErrorException ex) {
			// Only a 404 becomes ResourceNotFoundException, and its message carries the group and
			// system ids. Any other 4xx, such as 400 or 403, is rethrown unchanged, while 5xx and
			// I/O errors fall through to ConnectionFailureException.
			if (ex.getStatusCode() == HttpStatus.NOT_FOUND)
				throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
			throw ex;
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting hourly readrate data.");
		}
	}

	/**
	 * Per-system aggregate over the hourly window, read as one object. No 404 mapping is done
	 * here, so any REST error, a missing resource included, becomes ConnectionFailureException.
	 */
	@Override
	public SystemDeviceGroupAggregatedStatisticsDTO getAggregatedHourlyReadRateData(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {
		URI uri = URLUtils.generateURI(
				getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/hourly/deviceGroup"
						+ generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));
		try {
			return getRestOperations().getForObject(uri, SystemDeviceGroupAggregatedStatisticsDTO.class);
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting hourly aggregated readrate data.");
		}
	}

	/**
	 * The body is read as DeviceGroupAggregatedDTO and returned under the
	 * DeviceGroupAggregatedStatisticsDTO type. The error mapping matches the other single-group
	 * fetches.
	 */
	@Override
	public DeviceGroupAggregatedStatisticsDTO getAggregatedHourlyReadRateData(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime)
			throws BaseException {
		URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/hourly/deviceGroup/"
				+ URLUtils.encode(deviceGroupId) + generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));
		try {
			return getRestOperations().getForObject(uri, DeviceGroupAggregatedDTO.class);
		} catch (HttpClientErrorException ex) {
			if (ex.getStatusCode() == HttpStatus.NOT_FOUND)
				throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
			throw ex;
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting hourly aggregated readrate data.");
		}
	}

	/**
	 * Shift-level data takes its offset from getSystemDayAdded, the same one the daily calls use,
	 * not the hourly one.
	 */
	@Override
	public List<DeviceGroupStatisticReadRateDTO> getShiftLevelReadRateData(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {
		// Path segment "shift"; apart from that, the query string is built the same way as in the
		// hourly calls.
		URI uri = URLUtils.generateURI(
				getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/shift/deviceGroup"
						+ generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
		try {
			DeviceGroupStatisticReadRateDTO[] response = getRestOperations().getForObject(uri, DeviceGroupReadRateDTO[].class);
			return Arrays.asList(response);
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting shift readrate data.");
		}
	}

	/**
	 * Single-group shift read rate, with the same 404-to-ResourceNotFoundException mapping as the
	 * hourly single-group call.
	 */
	@Override
	public DeviceGroupStatisticReadRateDTO getShiftLevelReadRateData(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime)
			throws BaseException {
		URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/shift/deviceGroup/"
				+ URLUtils.encode(deviceGroupId) + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
		try {
			return getRestOperations().getForObject(uri, DeviceGroupReadRateDTO.class);
		} catch (HttpClientErrorException ex) {
			if (ex.getStatusCode() == HttpStatus.NOT_FOUND)
				throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
			throw ex;
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting shift readrate data.");
		}
	}

	/**
	 * Per-system shift aggregate; every REST failure, 404 included, becomes
	 * ConnectionFailureException.
	 */
	@Override
	public SystemDeviceGroupAggregatedStatisticsDTO getAggregatedShiftLevelReadRateData(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {
		URI uri = URLUtils.generateURI(
				getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/shift/deviceGroup"
						+ generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
		try {
			return getRestOperations().getForObject(uri, SystemDeviceGroupAggregatedStatisticsDTO.class);
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting shift aggregated readrate data.");
		}
	}

	/**
	 * Single-group shift aggregate, read as DeviceGroupAggregatedDTO like the other single-group
	 * aggregate fetches.
	 */
	@Override
	public DeviceGroupAggregatedStatisticsDTO getAggregatedShiftLevelReadRateData(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime)
			throws BaseException {
		URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/shift/deviceGroup/"
				+ URLUtils.encode(deviceGroupId) + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
		try {
			return getRestOperations().getForObject(uri, DeviceGroupAggregatedDTO.class);
		} catch (HttpClientErrorException ex) {
			if (ex.getStatusCode() == HttpStatus.NOT_FOUND)
				throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
			throw ex;
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting shift aggregated readrate data.");
		}
	}

	/**
	 * The only fetch that takes a locale. After the download it may rewrite the display labels of
	 * every start and end time in the response before returning it.
	 */
	@Override
	public List<DeviceGroupStatisticReadRateDTO> getDailyReadRateData(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime, String locale) throws BaseException {
		URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/daily/deviceGroup"
				+ generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
		try {
			// Relabelling below mutates these array elements in place, so the list built from the
			// array at the end holds the rewritten labels.
			DeviceGroupStatisticReadRateDTO[] response = getRestOperations().getForObject(uri, DeviceGroupReadRateDTO[].class);
			// Relabel start and end dates for non-default locales
			if (!StringUtils.isEmpty(locale) && !defaultLocaleSet.contains(locale))
				for (DeviceGroupStatisticReadRateDTO deviceGroupStatisticReadRateDTO : response) {
					// This cast holds because the array was deserialized with
					// DeviceGroupReadRateDTO as its element class.
					DeviceGroupReadRateDTO deviceGroupReadRateDTO = (DeviceGroupReadRateDTO) deviceGroupStatisticReadRateDTO;
					// Walks every statistic of the group and every data point inside it; a group
					// with no statistics, or a statistic with no data, is skipped without error.
					deviceGroupReadRateDTO.getStatistics().forEach(statisticReadRate -> {
						statisticReadRate.getData().stream().forEach(readCount -> {
							// Each label is rebuilt from that time's own date format and date
							// value, so start and end are formatted on their own. A point whose
							// start and end dates differ gets two different labels.
							readCount.getStartTime().setLabel(
									dateTimeUtil.getDateByLocale(readCount.getStartTime().getDateFormat(), readCount.getStartTime().getDate(), locale));
							readCount.getEndTime()
									.setLabel(dateTimeUtil.getDateByLocale(readCount.getEndTime().getDateFormat(), readCount.getEndTime().getDate(), locale));
						});
					});
				}

			// Returned after relabelling; with a default or empty locale this is the raw response,
			// as in the hourly and shift calls.
			return Arrays.asList(response);
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting daily readrate data.");
		}
	}

	/**
	 * The single-group daily call takes no locale, so its labels always stay as the service sent
	 * them.
	 */
	@Override
	public DeviceGroupStatisticReadRateDTO getDailyReadRateData(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {
		URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/daily/deviceGroup/"
				+ URLUtils.encode(deviceGroupId) + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
		try {
			return getRestOperations().getForObject(uri, DeviceGroupReadRateDTO.class);
		} catch (HttpClientErrorException ex) {
			if (ex.getStatusCode() == HttpStatus.NOT_FOUND)
				throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
			throw ex;
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting daily readrate data.");
		}
	}

	/**
	 * Per-system daily aggregate, using the day offset; any REST failure becomes
	 * ConnectionFailureException.
	 */
	@Override
	public SystemDeviceGroupAggregatedStatisticsDTO getAggregatedDailyReadRateData(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {
		URI uri = URLUtils.generateURI(
				getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/daily/deviceGroup"
						+ generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
		try {
			return getRestOperations().getForObject(uri, SystemDeviceGroupAggregatedStatisticsDTO.class);
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting daily aggregated readrate data.");
		}
	}

	/**
	 * Single-group daily aggregate; a 404 names the missing group and system, and other client
	 * errors pass through.
	 */
	@Override
	public DeviceGroupAggregatedStatisticsDTO getAggregatedDailyReadRateData(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime)
			throws BaseException {
		URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/daily/deviceGroup/"
				+ URLUtils.encode(deviceGroupId) + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
		try {
			return getRestOperations().getForObject(uri, DeviceGroupAggregatedDTO.class);
		} catch (HttpClientErrorException ex) {
			if (ex.getStatusCode() == HttpStatus.NOT_FOUND)
				throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
			throw ex;
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting daily aggregated readrate data.");
		}
	}

	/**
	 * jcabi-aspects logs each call at DEBUG under the "profiler" logger with its duration, leaving
	 * out the arguments and the result but including the instance.
	 */
	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public List<DeviceGroupStatisticReadRateDTO> getIntervalReadRate(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {
		// Interval (minute) data is the only family that takes its offset from
		// getSystemMinuteAdded.
		URI uri = URLUtils.generateURI(
				getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/interval/deviceGroup"
						+ generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
		try {
			DeviceGroupStatisticReadRateDTO[] response = getRestOperations().getForObject(uri, DeviceGroupReadRateDTO[].class);
			return Arrays.asList(response);
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting interval readrate data.");
		}
	}

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public DeviceGroupStatisticReadRateDTO getIntervalReadRate(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime)
			throws BaseException {
		URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/interval/deviceGroup/"
				+ URLUtils.encode(deviceGroupId) + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
		try {
			return getRestOperations().getForObject(uri, DeviceGroupReadRateDTO.class);
		} catch (HttpClientErrorException ex) {
			if (ex.getStatusCode() == HttpStatus.NOT_FOUND)
				throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
			throw ex;
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting interval readrate data.");
		}
	}

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public SystemDeviceGroupAggregatedStatisticsDTO getIntervalAggregateReadRate(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {
		URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId)
				+ "/aapStatistics/aggregatedreadrate/interval/deviceGroup" + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
		try {
			return getRestOperations().getForObject(uri, SystemDeviceGroupAggregatedStatisticsDTO.class);
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting interval aggregated readrate data.");
		}
	}

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public DeviceGroupAggregatedStatisticsDTO getIntervalAggregateReadRate(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime)
			throws BaseException {
		URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId)
				+ "/aapStatistics/aggregatedreadrate/interval/deviceGroup/" + URLUtils.encode(deviceGroupId) + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
		try {
			return getRestOperations().getForObject(uri, DeviceGroupAggregatedDTO.class);
		} catch (HttpClientErrorException ex) {
			if (ex.getStatusCode() == HttpStatus.NOT_FOUND)
				throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
			throw ex;
		} catch (RestClientException e) {
			throw new ConnectionFailureException("Error while getting interval aggregated readrate data.");
		}
	}

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public List<DeviceGroupStatisticReadRateDTO> getReadRateByGranularity(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime,
			StatisticGranularityType granularityType, String locale) throws BaseException {
		List<DeviceGroupStatisticReadRateDTO> result = null;
		// A switch on a null enum throws NullPointerException, so null is rejected first with a
		// validation error that lists the accepted values.
		if (granularityType == null)
			throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
		// MINUTE maps to the interval endpoints; DAILY, HOURLY and SHIFT map to the fetchers of
		// the same name.
		switch (granularityType) {
		case DAILY:
			result = getDailyReadRateData(facilityId, systemId, startTime, endTime, locale);
			break;
		case HOURLY:
			result = getHourlyReadRateData(facilityId, systemId, startTime, endTime);
			break;
		case MINUTE:
			result = getIntervalReadRate(facilityId, systemId, startTime, endTime);
			break;
		case SHIFT:
			result = getShiftLevelReadRateData(facilityId, systemId, startTime, endTime);
			break;
		// Any granularity constant not matched above leaves the result null, and null is returned
		// to the caller.
		default:
			break;
		}
		return result;
	}

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public DeviceGroupStatisticReadRateDTO getReadRateByGroupDeviceIdAndGranularity(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime,
			ZonedDateTime endTime, StatisticGranularityType granularityType) throws BaseException {
		DeviceGroupStatisticReadRateDTO result = null;
		if (granularityType == null)
			throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
		switch (granularityType) {
		case DAILY:
			result = getDailyReadRateData(facilityId, systemId, deviceGroupId, startTime, endTime);
			break;
		case HOURLY:
			result = getHourlyReadRateData(facilityId, systemId, deviceGroupId, startTime, endTime);
			break;
		case MINUTE:
			result = getIntervalReadRate(facilityId, systemId, deviceGroupId, startTime, endTime);
			break;
		case SHIFT:
			result = getShiftLevelReadRateData(facilityId, systemId, deviceGroupId, startTime, endTime);
			break;
		default:
			break;
		}
		return result;
	}

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public SystemDeviceGroupAggregatedStatisticsDTO getAggregatedReadRateByGranularity(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime,
			StatisticGranularityType granularityType) throws BaseException {
		SystemDeviceGroupAggregatedStatisticsDTO result = null;
		if (granularityType == null)
			throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
		switch (granularityType) {
		case DAILY:
			result = getAggregatedDailyReadRateData(facilityId, systemId, startTime, endTime);
			break;
		case HOURLY:
			result = getAggregatedHourlyReadRateData(facilityId, systemId, startTime, endTime);
			break;
		case MINUTE:
			result = getIntervalAggregateReadRate(facilityId, systemId, startTime, endTime);
			break;
		case SHIFT:
			result = getAggregatedShiftLevelReadRateData(facilityId, systemId, startTime, endTime);
			break;
		default:
			break;
		}
		return result;
	}

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	@Override
	public DeviceGroupAggregatedStatisticsDTO getAggregatedReadRateByGroupDeviceIdAndGranularity(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime, StatisticGranularityType granularityType)
			throws BaseException {
		DeviceGroupAggregatedStatisticsDTO result = null;
		if (granularityType == null)
			throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
		switch (granularityType) {
		case DAILY:
			result = getAggregatedDailyReadRateData(facilityId, systemId, deviceGroupId, startTime, endTime);
			break;
		case HOURLY:
			result = getAggregatedHourlyReadRateData(facilityId, systemId, deviceGroupId, startTime, endTime);
			break;
		case MINUTE:
			result = getIntervalAggregateReadRate(facilityId, systemId, deviceGroupId, startTime, endTime);
			break;
		case SHIFT:
			result = getAggregatedShiftLevelReadRateData(facilityId, systemId, deviceGroupId, startTime, endTime);
			break;
		default:
			break;
		}
		return result;
	}

	// Called by the AjcClosure classes: each hands over to the method whose join point it stands for.
	// Checked exceptions are rethrown unchanged, as AroundClosure.run declares none.

	static List<DeviceGroupStatisticReadRateDTO> getIntervalReadRateBody(DeviceGroupStatisticsService service, String facilityId,
			String systemId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
		// Calls the per-system interval fetch on the instance passed in, not on a this reference,
		// so the result depends on whichever object the caller supplies.
		try {
			return service.getIntervalReadRate(facilityId, systemId, startTime, endTime);
		} catch (Exception e) {
			// ExceptionUtils.rethrow always throws its argument unwrapped. Its generic return type
			// only lets it stand in a return statement, and control never comes back from it.
			return ExceptionUtils.rethrow(e);
		}
	}

	/**
	 * Overload for a single group. A ResourceNotFoundException raised by a 404 reaches the caller
	 * as it was thrown, without wrapping.
	 */
	static DeviceGroupStatisticReadRateDTO getIntervalReadRateBody(DeviceGroupStatisticsService service, String facilityId,
			String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime,
			JoinPoint joinPoint) {
		try {
			// Forwards all five business arguments in the same order as the instance method's
			// parameters.
			return service.getIntervalReadRate(facilityId, systemId, deviceGroupId, startTime, endTime);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	/**
	 * Passes control to the per-system interval aggregate. A ConnectionFailureException from that
	 * call reaches the caller as thrown.
	 */
	static SystemDeviceGroupAggregatedStatisticsDTO getIntervalAggregateReadRateBody(DeviceGroupStatisticsService service, String facilityId,
			String systemId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
		// Runs the instance method with the same arguments it received; no state is kept between
		// calls.
		try {
			return service.getIntervalAggregateReadRate(facilityId, systemId, startTime, endTime);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	/**
	 * Single-group interval aggregate bridge, with the same rethrow rule as its siblings.
	 */
	static DeviceGroupAggregatedStatisticsDTO getIntervalAggregateReadRateBody(DeviceGroupStatisticsService service, String facilityId,
			String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime,
			JoinPoint joinPoint) {
		try {
			return service.getIntervalAggregateReadRate(facilityId, systemId, deviceGroupId, startTime, endTime);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	/**
	 * Bridge for the per-system granularity dispatch, the only one of these that forwards a
	 * locale.
	 */
	static List<DeviceGroupStatisticReadRateDTO> getReadRateByGranularityBody(DeviceGroupStatisticsService service, String facilityId,
			String systemId, ZonedDateTime startTime, ZonedDateTime endTime, StatisticGranularityType granularityType,
			String locale, JoinPoint joinPoint) {
		try {
			// A null granularity makes the call throw ParameterValidationException, which is
			// rethrown unchanged here.
			return service.getReadRateByGranularity(facilityId, systemId, startTime, endTime, granularityType, locale);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	/**
	 * Bridge for the single-group granularity dispatch; a null result from an unmatched
	 * granularity is returned as is.
	 */
	static DeviceGroupStatisticReadRateDTO getReadRateByGroupDeviceIdAndGranularityBody(DeviceGroupStatisticsService service, String facilityId,
			String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime,
			StatisticGranularityType granularityType, JoinPoint joinPoint) {
		try {
			// Argument order must match getReadRateByGroupDeviceIdAndGranularity, with the group
			// id placed between system id and start time.
			return service.getReadRateByGroupDeviceIdAndGranularity(facilityId, systemId, deviceGroupId, startTime, endTime, granularityType);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	/**
	 * Bridge for the per-system aggregated dispatch.
	 */
	static SystemDeviceGroupAggregatedStatisticsDTO getAggregatedReadRateByGranularityBody(DeviceGroupStatisticsService service, String facilityId,
			String systemId, ZonedDateTime startTime, ZonedDateTime endTime, StatisticGranularityType granularityType,
			JoinPoint joinPoint) {
		try {
			// Returns the aggregated DTO, or null for an unmatched granularity.
			return service.getAggregatedReadRateByGranularity(facilityId, systemId, startTime, endTime, granularityType);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	/**
	 * Bridge for the single-group aggregated dispatch, the last of the granularity entry points.
	 */
	static DeviceGroupAggregatedStatisticsDTO getAggregatedReadRateByGroupDeviceIdAndGranularityBody(DeviceGroupStatisticsService service, String facilityId,
			String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime,
			StatisticGranularityType granularityType, JoinPoint joinPoint) {
		try {
			// Any exception from the dispatch or from the fetcher it picks is passed on by the
			// catch below, its type unchanged.
			return service.getAggregatedReadRateByGroupDeviceIdAndGranularity(facilityId, systemId, deviceGroupId, startTime, endTime, granularityType);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

}
