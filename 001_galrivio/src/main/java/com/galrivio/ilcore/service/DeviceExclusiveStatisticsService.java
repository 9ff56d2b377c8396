/*
 * Fetches device-exclusive read-rate statistics from a remote statistics endpoint over REST and
 * maps transport and lookup failures to the application's exception types. Each fetch method
 * builds a URI from five parts: the configured base URL, the URL-encoded facility and system ids,
 * a path naming plain or aggregated data at hourly, shift, daily or interval granularity, an
 * optional encoded device id, and a query string from generateQueryParams. It then issues a single
 * GET through getRestOperations. Whole-system fetches turn any RestClientException into
 * ConnectionFailureException. Single-device fetches also turn a 404 into ResourceNotFoundException
 * and rethrow other client errors unchanged. Four dispatchers pick a fetch by
 * StatisticGranularityType, and static delegates forward to the profiled methods.
 */
package com.galrivio.ilcore.service;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.il.commons.model.global.DeviceAggregatedExclusiveDTO;
import com.galrivio.il.commons.model.global.DeviceAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.DeviceExclusiveReadRateDTO;
import com.galrivio.il.commons.model.global.DeviceStatisticReadRateDTO;
import com.galrivio.il.commons.model.global.SystemDeviceAggregatedStatisticsDTO;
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
 * Registered as a Spring bean under an explicit name. getConfig, getRestOperations,
 * generateQueryParams and the getSystem*Added helpers are not defined in this class and are
 * inherited.
 */
@Service("deviceExclusiveStatisticsService")
public class DeviceExclusiveStatisticsService extends BaseStatisticsService implements IDeviceStatisticsService {

    /**
     * Locales for which daily labels are left exactly as the server sent them. Both the hyphen and
     * underscore spellings are listed so either form skips relabeling. The set is filled once at
     * construction and only read afterwards.
     */
    private final Set<String> defaultLocaleSet = new HashSet<>(Arrays.asList("en-US", "en_US"));

    /**
     * Read only by the system-wide daily fetch, to rewrite start and end labels for non-default
     * locales.
     */
    @Autowired
    private DateTimeUtil dateTimeUtil;

    /**
     * Hourly read rates for every exclusive device of a system. The last argument to
     * generateQueryParams comes from getSystemHourAdded. Shift and daily fetches use
     * getSystemDayAdded instead, and interval fetches use getSystemMinuteAdded. That value is
     * looked up on every call, before the request is sent.
     */
    @Override
    public List<DeviceStatisticReadRateDTO> getHourlyReadRateData(final String facilityId,
            final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

        // The URI is built outside the try block, so anything thrown by URLUtils,
        // generateQueryParams or getSystemHourAdded reaches the caller unconverted rather than as
        // ConnectionFailureException. Example: if encoding leaves facility F1 and system S1
        // unchanged, the path is
        // base/fa/api/v1/facility/F1/system/S1/aapStatistics/readrate/hourly/deviceExclusive,
        // followed by the query string.
        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId)
                + "/aapStatistics/readrate/hourly/deviceExclusive"
                + generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));

        try {
            // The body is read as an array of the exclusive DTO type and handed back through the
            // broader DeviceStatisticReadRateDTO list type that the interface declares.
            final DeviceExclusiveReadRateDTO[] response = getRestOperations().getForObject(uri, DeviceExclusiveReadRateDTO[].class);

            // Arrays.asList wraps the array itself, so the list is fixed-size: elements can be
            // replaced, but add or remove throws UnsupportedOperationException.
            return Arrays.asList(response);
        } catch (final RestClientException e) {
            // Catches every RestClientException, including HTTP error responses and I/O failures.
            // Unlike the single-device variants, a 404 is not told apart here.
            throw new ConnectionFailureException("Error while getting hourly readrate data.");
        }
    }

    /**
     * Single-device variant: the encoded deviceId becomes one more path segment after
     * deviceExclusive.
     */
    @Override
    public DeviceStatisticReadRateDTO getHourlyReadRateData(final String facilityId,
            final String systemId, final String deviceId, final ZonedDateTime startTime,
            final ZonedDateTime endTime) throws BaseException {

        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId)
                + "/aapStatistics/readrate/hourly/deviceExclusive/" + URLUtils.encode(deviceId)
                + generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));

        try {
            // The response is deserialized as the exclusive DTO and returned through its
            // DeviceStatisticReadRateDTO supertype.
            return getRestOperations().getForObject(uri, DeviceExclusiveReadRateDTO.class);
        } catch (final HttpClientErrorException ex) {
            // HttpClientErrorException is a subclass of RestClientException, so this catch must
            // come first. In the other order this clause would be unreachable and the class would
            // not compile.
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
             	// Only 404 is mapped to ResourceNotFoundException, with the device and system ids
             	// put into the message.
             	throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceId + " System Id: " + systemId);
            }
            // Other 4xx responses, such as 400 or 403, leave as the original unchecked Spring
            // exception. The sibling RestClientException clause below does not catch an exception
            // thrown from this clause.
            throw ex;
        } catch (final RestClientException e) {
            // Reached for server errors, I/O failures and any other RestClientException that is
            // not a client-error response.
            throw new ConnectionFailureException("Error while getting hourly readrate data.");
        }
    }

    /**
     * System-wide aggregate over the hourly window. It hits the aggregatedreadrate path instead of
     * readrate and returns the deserialized object as is.
     */
    @Override
    public SystemDeviceAggregatedStatisticsDTO getAggregatedHourlyReadRateData(final String facilityId,
            final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId)
                + "/aapStatistics/aggregatedreadrate/hourly/deviceExclusive"
                + generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));

        try {
            return getRestOperations().getForObject(uri, SystemDeviceAggregatedStatisticsDTO.class);
        } catch (final RestClientException e) {
            // Every REST failure, including a 404, is reported as a connection failure for the
            // system-wide aggregate.
            throw new ConnectionFailureException("Error while getting hourly aggregated readrate data.");
        }

    }

    /**
     * The id parameter is named deviceGroupId but takes the same path position that the other
     * per-device methods fill with deviceId.
     */
    @Override
    public DeviceAggregatedStatisticsDTO getAggregatedHourlyReadRateData(final String facilityId, final String systemId,
            final String deviceGroupId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/hourly/deviceExclusive/"
                + URLUtils.encode(deviceGroupId) + generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));

        try {
            // Deserialized as DeviceAggregatedExclusiveDTO and returned through its
            // DeviceAggregatedStatisticsDTO supertype.
            return getRestOperations().getForObject(uri, DeviceAggregatedExclusiveDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
             	// Same 404 rule as the per-device read-rate fetches: not found becomes
             	// ResourceNotFoundException, and other client errors are rethrown below.
             	throw new ResourceNotFoundException("Data not found. Device Id : " + deviceGroupId + " System Id: " + systemId);
            }
            throw ex;
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting hourly aggregated readrate data.");
        }
    }

    /**
     * Shift-level read rates for all exclusive devices. Shift and daily queries take their extra
     * parameter from getSystemDayAdded rather than the hourly helper.
     */
    @Override
    public List<DeviceStatisticReadRateDTO> getShiftLevelReadRateData(final String facilityId,
            final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/shift/deviceExclusive"
                + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

        try {
            // Wrapped with Arrays.asList exactly as in the hourly list, with the same fixed-size
            // result.
            final DeviceExclusiveReadRateDTO[] response = getRestOperations().getForObject(uri, DeviceExclusiveReadRateDTO[].class);
            return Arrays.asList(response);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift readrate data.");
        }
    }

    /**
     * Single-device shift fetch. The encoded deviceGroupId is appended after the shift
     * deviceExclusive segment.
     */
    @Override
    public DeviceStatisticReadRateDTO getShiftLevelReadRateData(final String facilityId, final String systemId,
            final String deviceGroupId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/shift/deviceExclusive/"
                + URLUtils.encode(deviceGroupId) + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

        try {
            return getRestOperations().getForObject(uri, DeviceExclusiveReadRateDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
             	// A 404 becomes ResourceNotFoundException naming the device and system. Other
             	// client errors pass through unchanged.
             	throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceGroupId + " System Id: " + systemId);
            }
            throw ex;
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift readrate data.");
        }
    }

    /**
     * System-wide shift aggregate. No 404 handling, so a missing system also surfaces as
     * ConnectionFailureException.
     */
    @Override
    public SystemDeviceAggregatedStatisticsDTO getAggregatedShiftLevelReadRateData(final String facilityId,
            final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/shift/deviceExclusive"
                + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

        try {
            return getRestOperations().getForObject(uri, SystemDeviceAggregatedStatisticsDTO.class);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift aggregated readrate data.");
        }

    }

    /**
     * Per-device shift aggregate, built like the daily and hourly per-device aggregates but with
     * the shift path and the day-based query parameter.
     */
    @Override
    public DeviceAggregatedStatisticsDTO getAggregatedShiftLevelReadRateData(final String facilityId,
            final String systemId, final String deviceId, final ZonedDateTime startTime, final ZonedDateTime endTime)
                    throws BaseException {

        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId)
                + "/aapStatistics/aggregatedreadrate/shift/deviceExclusive/" + URLUtils.encode(deviceId)
                + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

        try {
            return getRestOperations().getForObject(uri, DeviceAggregatedExclusiveDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
            	throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceId + " System Id: " + systemId);
            }
            throw ex;
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift aggregated readrate data.");
        }
    }

    /**
     * System-wide daily read rates. This is the only fetch that takes a locale, and the locale
     * affects just the labels of the returned points, never the request.
     */
    @Override
    public List<DeviceStatisticReadRateDTO> getDailyReadRateData(final String facilityId,
            final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime,
            final String locale) throws BaseException {

        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId)
                + "/aapStatistics/readrate/daily/deviceExclusive"
                + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

        try {
            // Deserialized before any relabeling, so a REST failure is wrapped below and no label
            // work happens.
            final DeviceExclusiveReadRateDTO[] response = getRestOperations().getForObject(uri, DeviceExclusiveReadRateDTO[].class);

            // need to modify start time and end time according to locale format
            if (!StringUtils.isEmpty(locale) && !defaultLocaleSet.contains(locale)) {
                // Relabeling runs only when locale is non-null, non-empty and outside the default
                // set. For example, "de-DE" triggers it, while null, "" or "en_US" return the
                // labels as received.
                for (final DeviceStatisticReadRateDTO deviceStatisticReadRate : response) {
                    // The cast always holds, because every element comes from an array whose
                    // declared element type is DeviceExclusiveReadRateDTO.
                    final DeviceExclusiveReadRateDTO deviceExclusiveReadRate = (DeviceExclusiveReadRateDTO) deviceStatisticReadRate;
                    // Visits every data point of every statistic of every device. Labels are set
                    // in place on the deserialized objects, so the change shows in the list
                    // returned below.
                    deviceExclusiveReadRate.getStatistics().forEach(statisticExclusiveReadRate -> statisticExclusiveReadRate.getData().stream()
                            .forEach(exclusiveReadRate -> {
                                // Each label is computed from the point's own date format and date
                                // plus the requested locale. The date and format fields are not
                                // changed, only the label.
                                exclusiveReadRate.getStartTime().setLabel(dateTimeUtil.getDateByLocale(exclusiveReadRate.getStartTime().getDateFormat(), exclusiveReadRate.getStartTime().getDate(), locale));
                                exclusiveReadRate.getEndTime().setLabel(dateTimeUtil.getDateByLocale(exclusiveReadRate.getEndTime().getDateFormat(), exclusiveReadRate.getEndTime().getDate(), locale));
                    }));
                }
            }

            // Wraps the same array whose elements were just relabeled. No copy is made.
            return Arrays.asList(response);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting daily readrate data.");
        }
    }

    /**
     * Per-device daily fetch. It takes no locale, so its labels are always returned as the server
     * sent them.
     */
    @Override
    public DeviceStatisticReadRateDTO getDailyReadRateData(final String facilityId,
            final String systemId, final String deviceGroupId, final ZonedDateTime startTime,
            final ZonedDateTime endTime) throws BaseException {

        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId)
                + "/aapStatistics/readrate/daily/deviceExclusive/" + URLUtils.encode(deviceGroupId)
                + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

        try {
            return getRestOperations().getForObject(uri, DeviceExclusiveReadRateDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
             	throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceGroupId + " System Id: " + systemId);
            }
            throw ex;
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting daily readrate data.");
        }
    }

    /**
     * System-wide daily aggregate, queried with the day-based parameter. Any REST failure becomes
     * ConnectionFailureException.
     */
    @Override
    public SystemDeviceAggregatedStatisticsDTO getAggregatedDailyReadRateData(final String facilityId,
            final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId)
                + "/aapStatistics/aggregatedreadrate/daily/deviceExclusive"
                + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

        try {
            return getRestOperations().getForObject(uri, SystemDeviceAggregatedStatisticsDTO.class);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting daily aggregated readrate data.");
        }
    }

    /**
     * Per-device daily aggregate. A 404 is reported as ResourceNotFoundException, other client
     * errors are rethrown, and everything else is wrapped.
     */
    @Override
    public DeviceAggregatedStatisticsDTO getAggregatedDailyReadRateData(final String facilityId, final String systemId,
            final String deviceGroupId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId)
                + "/aapStatistics/aggregatedreadrate/daily/deviceExclusive/" + URLUtils.encode(deviceGroupId)
                + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

        try {
            // Held in a local only to be returned. The DeviceAggregatedExclusiveDTO is widened to
            // the declared DeviceAggregatedStatisticsDTO.
            final DeviceAggregatedExclusiveDTO sto = getRestOperations().getForObject(uri, DeviceAggregatedExclusiveDTO.class);
            return sto;
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
             	throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceGroupId + " System Id: " + systemId);
            }
            throw ex;
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting daily aggregated readrate data.");
        }
    }

    /**
     * Get interval readrate data for Exclusive device.
     *
     * @param facilityId String
     * @param systemId String
     * @param startTime ZonedDateTime
     * @param endTime ZonedDateTime
     * @return List<DeviceStatisticReadRateDTO>
     * @throws BaseException
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    @Override
    public List<DeviceStatisticReadRateDTO> getIntervalReadRateData(final String facilityId,
            final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        // Interval queries take their extra parameter from getSystemMinuteAdded. The call is
        // profiled by the Loggable aspect without logging arguments or result.
        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId)
                + "/aapStatistics/readrate/interval/deviceExclusive"
                + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
        // Only the request sits inside the try, so failures from building the URI propagate
        // unwrapped.
        try {
            final DeviceExclusiveReadRateDTO[] response = getRestOperations().getForObject(uri, DeviceExclusiveReadRateDTO[].class);
            return Arrays.asList(response);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting interval readrate data.");
        }
    }

    /**
     * Get interval readrate data for device.
     *
     * @param facilityId String
     * @param systemId String
     * @param deviceId String
     * @param startTime ZonedDateTime
     * @param endTime ZonedDateTime
     * @return DeviceStatisticReadRateDTO
     * @throws BaseException
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    @Override
    public DeviceStatisticReadRateDTO getIntervalReadRateData(final String facilityId, final String systemId,
            final String deviceId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        // The device id is encoded and appended after the interval deviceExclusive segment before
        // the minute-based query string.
        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/interval/deviceExclusive/"
                + URLUtils.encode(deviceId) + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
        try {
            // A 404 for this device maps to ResourceNotFoundException below. Other 4xx responses
            // keep their Spring type.
            return getRestOperations().getForObject(uri, DeviceExclusiveReadRateDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
             	throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceId + " System Id: " + systemId);
            }
            throw ex;
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting interval readrate data.");
        }
    }

    /**
     * Returns Aggregated interval Readrate for all Exclusive devices.
     *
     * @param facilityId String
     * @param systemId String
     * @param startTime ZonedDateTime
     * @param endTime ZonedDateTime
     * @return SystemDeviceAggregatedStatisticsDTO
     * @throws BaseException
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    @Override
    public SystemDeviceAggregatedStatisticsDTO getAggregatedIntervalReadRate(final String facilityId,
            final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        // Aggregate across all exclusive devices over interval granularity. There is no per-status
        // handling.
        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId)
                + "/aapStatistics/aggregatedreadrate/interval/deviceExclusive"
                + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, SystemDeviceAggregatedStatisticsDTO.class);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting interval aggregated readrate data.");
        }
    }

    /**
     * Returns Aggregated interval readrate for specific Exclusive device.
     *
     * @param facilityId String
     * @param systemId String
     * @param deviceId String
     * @param startTime ZonedDateTime
     * @param endTime ZonedDateTime
     * @return DeviceAggregatedStatisticsDTO
     * @throws BaseException
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    @Override
    public DeviceAggregatedStatisticsDTO getAggregatedIntervalReadRate(final String facilityId, final String systemId,
            final String deviceId, final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {

        // Per-device interval aggregate. Same URI shape as the daily and hourly per-device
        // aggregates, with the interval segment and minute-based parameter.
        final URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/interval/deviceExclusive/"
                + URLUtils.encode(deviceId) + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, DeviceAggregatedExclusiveDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
            	// Not found becomes ResourceNotFoundException, and the device and system ids go
            	// into the message.
            	throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceId + " System Id: " + systemId);
            }
            throw ex;
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting interval aggregated readrate data.");
        }
    }

    /**
     * Dispatcher for system-wide lists, profiled at DEBUG under the logger name profiler with
     * arguments and result left out. DAILY goes to the daily fetch, HOURLY to hourly, MINUTE to
     * interval and SHIFT to shift. Only the DAILY branch passes locale on.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    @Override
    public List<DeviceStatisticReadRateDTO> getReadRateDeviceDataByGranularityType(final String facilityId, final String systemId,
            final ZonedDateTime startTime, final ZonedDateTime endTime, final StatisticGranularityType granularityType, final String locale)
                    throws BaseException {

        // systemId is placed, URL-encoded, in the /system/ path segment.
        List<DeviceStatisticReadRateDTO> result = null;
        // Null is rejected first, because a switch on a null enum would throw NullPointerException
        // instead of this validation error.
        if (granularityType == null) {
            throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
        }
        switch (granularityType) {
            case DAILY:
                // The only branch where locale has any effect. The other three branches drop it.
                result = getDailyReadRateData(facilityId, systemId, startTime, endTime, locale);
                break;
            case HOURLY:
                result = getHourlyReadRateData(facilityId, systemId, startTime, endTime);
                break;
            case MINUTE:
                result = getIntervalReadRateData(facilityId, systemId, startTime, endTime);
                break;
            case SHIFT:
                result = getShiftLevelReadRateData(facilityId, systemId, startTime, endTime);
                break;
            // Any constant other than the four handled leaves result null, and null is returned
            // rather than an exception being thrown.
            default:
                break;
        }
        return result;

    }

    /**
     * Single-device dispatcher with the same mapping as the list dispatcher but no locale
     * parameter. Each branch goes to the per-device fetch, so a 404 surfaces as
     * ResourceNotFoundException.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    @Override
    public DeviceStatisticReadRateDTO getReadRateOneDeviceByGranularityType(final String facilityId, final String systemId,
            final String deviceId, final ZonedDateTime startTime, final ZonedDateTime endTime, final StatisticGranularityType granularityType)
                    throws BaseException {
        DeviceStatisticReadRateDTO result = null;
        if (granularityType == null) {
            throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
        }
        // Each case calls the deviceId overload of the matching fetch. The id ends up in the URI
        // path of the chosen fetch.
        switch (granularityType) {
            case DAILY:
                result = getDailyReadRateData(facilityId, systemId, deviceId, startTime, endTime);
                break;
            case HOURLY:
                result = getHourlyReadRateData(facilityId, systemId, deviceId, startTime, endTime);
                break;
            case MINUTE:
                result = getIntervalReadRateData(facilityId, systemId, deviceId, startTime, endTime);
                break;
            case SHIFT:
                result = getShiftLevelReadRateData(facilityId, systemId, deviceId, startTime, endTime);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Dispatcher for system-wide aggregates. MINUTE maps to getAggregatedIntervalReadRate, whose
     * name lacks the Data suffix of the others.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    @Override
    public SystemDeviceAggregatedStatisticsDTO getAggregatedReadRateDevicesByGranularityType(final String facilityId,
            final String systemId, final ZonedDateTime startTime, final ZonedDateTime endTime, final StatisticGranularityType granularityType)
                    throws BaseException {
        SystemDeviceAggregatedStatisticsDTO result = null;
        // Same null check as the other dispatchers, with the same message listing the accepted
        // granularities.
        if (granularityType == null) {
            throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
        }
        switch (granularityType) {
            case DAILY:
                result = getAggregatedDailyReadRateData(facilityId, systemId, startTime, endTime);
                break;
            case HOURLY:
                result = getAggregatedHourlyReadRateData(facilityId, systemId, startTime, endTime);
                break;
            case MINUTE:
                result = getAggregatedIntervalReadRate(facilityId, systemId, startTime, endTime);
                break;
            case SHIFT:
                result = getAggregatedShiftLevelReadRateData(facilityId, systemId, startTime, endTime);
                break;
            // Unhandled constants give a null aggregate to the caller.
            default:
                break;
        }
        return result;
    }

    /**
     * Dispatcher for per-device aggregates. It returns the supertype
     * DeviceAggregatedStatisticsDTO, whichever granularity is chosen.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    @Override
    public DeviceAggregatedStatisticsDTO getAggregatedReadRateDeviceByGranularityType(final String facilityId, final String systemId,
            final String deviceId, final ZonedDateTime startTime, final ZonedDateTime endTime, final StatisticGranularityType granularityType)
                    throws BaseException {
        DeviceAggregatedStatisticsDTO result = null;
        if (granularityType == null) {
            throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
        }
        switch (granularityType) {
            case DAILY:
                result = getAggregatedDailyReadRateData(facilityId, systemId, deviceId, startTime, endTime);
                break;
            case HOURLY:
                result = getAggregatedHourlyReadRateData(facilityId, systemId, deviceId, startTime, endTime);
                break;
            case MINUTE:
                result = getAggregatedIntervalReadRate(facilityId, systemId, deviceId, startTime, endTime);
                break;
            case SHIFT:
                result = getAggregatedShiftLevelReadRateData(facilityId, systemId, deviceId, startTime, endTime);
                break;
            // As in the other dispatchers, an unlisted granularity returns null.
            default:
                break;
        }
        return result;
    }

    // Called by the AjcClosure classes: each hands over to the method whose join point it stands for.
    // Checked exceptions are rethrown unchanged, as AroundClosure.run declares none.

    static List<DeviceStatisticReadRateDTO> getIntervalReadRateDataBody(DeviceExclusiveStatisticsService service, String facilityId,
            String systemId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
        // Forwards the call unchanged to the instance method and ignores the JoinPoint argument.
        try {
            return service.getIntervalReadRateData(facilityId, systemId, startTime, endTime);
        } catch (Exception e) {
            // ExceptionUtils.rethrow throws e unchanged and never actually returns. Its generic
            // return type only lets the catch block end in a return statement of the method's
            // type.
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Delegate for the per-device interval fetch, passing the deviceId through in the same
     * position.
     */
    static DeviceStatisticReadRateDTO getIntervalReadRateDataBody(DeviceExclusiveStatisticsService service, String facilityId,
            String systemId, String deviceId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
        try {
            return service.getIntervalReadRateData(facilityId, systemId, deviceId, startTime, endTime);
        } catch (Exception e) {
            // A ResourceNotFoundException or ConnectionFailureException from the service leaves
            // here with its original type.
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Delegate for the system-wide interval aggregate.
     */
    static SystemDeviceAggregatedStatisticsDTO getAggregatedIntervalReadRateBody(DeviceExclusiveStatisticsService service, String facilityId,
            String systemId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
        try {
            return service.getAggregatedIntervalReadRate(facilityId, systemId, startTime, endTime);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Delegate for the per-device interval aggregate.
     */
    static DeviceAggregatedStatisticsDTO getAggregatedIntervalReadRateBody(DeviceExclusiveStatisticsService service, String facilityId,
            String systemId, String deviceId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
        try {
            return service.getAggregatedIntervalReadRate(facilityId, systemId, deviceId, startTime, endTime);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Delegate for the list dispatcher. granularityType and locale are passed through, so a null
     * granularity still ends in ParameterValidationException.
     */
    static List<DeviceStatisticReadRateDTO> getReadRateDeviceDataByGranularityTypeBody(DeviceExclusiveStatisticsService service, String facilityId,
            String systemId, ZonedDateTime startTime, ZonedDateTime endTime, StatisticGranularityType granularityType,
            String locale, JoinPoint joinPoint) {
        try {
            return service.getReadRateDeviceDataByGranularityType(facilityId, systemId, startTime, endTime, granularityType, locale);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Delegate for the single-device dispatcher.
     */
    static DeviceStatisticReadRateDTO getReadRateOneDeviceByGranularityTypeBody(DeviceExclusiveStatisticsService service, String facilityId,
            String systemId, String deviceId, ZonedDateTime startTime, ZonedDateTime endTime,
            StatisticGranularityType granularityType, JoinPoint joinPoint) {
        try {
            return service.getReadRateOneDeviceByGranularityType(facilityId, systemId, deviceId, startTime, endTime, granularityType);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Delegate for the system-wide aggregate dispatcher.
     */
    static SystemDeviceAggregatedStatisticsDTO getAggregatedReadRateDevicesByGranularityTypeBody(DeviceExclusiveStatisticsService service, String facilityId,
            String systemId, ZonedDateTime startTime, ZonedDateTime endTime, StatisticGranularityType granularityType,
            JoinPoint joinPoint) {
        try {
            return service.getAggregatedReadRateDevicesByGranularityType(facilityId, systemId, startTime, endTime, granularityType);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Delegate for the per-device aggregate dispatcher.
     */
    static DeviceAggregatedStatisticsDTO getAggregatedReadRateDeviceByGranularityTypeBody(DeviceExclusiveStatisticsService service, String facilityId,
            String systemId, String deviceId, ZonedDateTime startTime, ZonedDateTime endTime,
            StatisticGranularityType granularityType, JoinPoint joinPoint) {
        try {
            return service.getAggregatedReadRateDeviceByGranularityType(facilityId, systemId, deviceId, startTime, endTime, granularityType);
        } catch (Exception e) {
            // Rethrows whatever the dispatcher or the fetch it chose threw, with its original
            // type.
            return ExceptionUtils.rethrow(e);
        }
    }

}
