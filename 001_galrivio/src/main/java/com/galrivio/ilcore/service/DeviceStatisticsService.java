/*
 * Fetches device read-rate statistics for one system of a facility from a remote statistics
 * service over REST and returns the deserialized DTOs. Each fetch method builds a URI from the
 * configured base URL, the encoded facility, system and optional device ids, a path chosen by
 * granularity (hourly, shift, daily, interval) and by kind (per-device read rate or aggregated),
 * and a query string from the inherited generateQueryParams; it then issues one GET through the
 * inherited rest operations. Four dispatch methods map a StatisticGranularityType to the matching
 * fetch method, and the static Body methods route calls into the @Loggable methods. Transport
 * failures become ConnectionFailureException, and the single-device calls turn an HTTP 404 into
 * ResourceNotFoundException. Only the daily per-system list call rewrites date labels for
 * non-default locales.
 */
package com.galrivio.ilcore.service;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.il.commons.model.global.DeviceAggregatedDTO;
import com.galrivio.il.commons.model.global.DeviceAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.DeviceReadRateDTO;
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
 * Registered as the Spring bean "deviceStatisticsService". getConfig, getRestOperations,
 * generateQueryParams and the getSystem...Added helpers are not declared here and come from the
 * superclass chain.
 */
@Service("deviceStatisticsService")
public class DeviceStatisticsService extends BaseStatisticsService implements IDeviceStatisticsService {

    /**
     * Locales for which getDailyReadRateData keeps the labels the service sent; listing both
     * spellings means "en-US" and "en_US" each skip relabeling. The match is an exact,
     * case-sensitive String lookup, so "en-us" or "en" would still be relabeled.
     */
    private final Set<String> defaultLocaleSet = new HashSet<>(Arrays.asList("en-US", "en_US"));

    /**
     * Field-injected by Spring; only getDailyReadRateData reads it, calling getDateByLocale to
     * build locale-specific labels.
     */
    @Autowired
    private DateTimeUtil dateTimeUtil;

    /**
     * Hourly read rate for every device of a system. Any RestClientException, a 404 or other 4xx
     * included, becomes ConnectionFailureException here, unlike the single-device variant, which
     * maps 404 separately.
     */
    @Override
    public List<DeviceStatisticReadRateDTO> getHourlyReadRateData(final String facilityId, final String systemId,
                                                                  final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        // With ids that encoding leaves unchanged, facilityId "F1" and systemId "S2" give
        // <aapUrl>/fa/api/v1/facility/F1/system/S2/aapStatistics/readrate/hourly/device plus the
        // query string built from the two times and the getSystemHourAdded value. The URI is built
        // before the try, so anything thrown by getSystemHourAdded or generateURI is not turned
        // into ConnectionFailureException.
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/readrate/hourly/device"
                        + generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));
        try {
            // Requesting DeviceReadRateDTO[] decides which concrete class each element is built
            // as; assigning it to the supertype array relies on Java array covariance.
            final DeviceStatisticReadRateDTO[] response = getRestOperations().getForObject(uri, DeviceReadRateDTO[].class);
            // Arrays.asList returns a fixed-size view backed by the response array, so callers get
            // UnsupportedOperationException on add or remove.
            return Arrays.asList(response);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting hourly readrate data.");
        }
    }
    /**
     * Single-device hourly read rate. HttpClientErrorException is a subclass of
     * RestClientException, so it has to be caught first; swapping the two catch blocks would make
     * the second one unreachable and the class would not compile.
     */
    @Override
    public DeviceStatisticReadRateDTO getHourlyReadRateData(final String facilityId, final String systemId, final String deviceId,
                                                            final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/readrate/hourly/device" + "/" + URLUtils.encode(deviceId)
                        + generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, DeviceReadRateDTO.class);
        } catch (final HttpClientErrorException ex) {
            // Only 404 is mapped to ResourceNotFoundException, and its message carries both the
            // device id and the system id.
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceId + " System Id: " + systemId);
            } else {
                // A throw inside a catch block is not caught by the sibling catch below it, so
                // non-404 4xx responses reach the caller as the raw Spring exception rather than
                // as ConnectionFailureException. 5xx and I/O errors still take the
                // RestClientException branch.
                throw ex;
            }
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting hourly readrate data.");
        }
    }

    /**
     * Aggregated hourly data for all devices of a system. The path uses aggregatedreadrate instead
     * of readrate, and the body is read as a single SystemDeviceAggregatedStatisticsDTO rather
     * than an array. Every RestClientException, 404 included, becomes ConnectionFailureException.
     */
    @Override
    public SystemDeviceAggregatedStatisticsDTO getAggregatedHourlyReadRateData(final String facilityId, final String systemId,
                                                                               final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/aggregatedreadrate/hourly/device"
                        + generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, SystemDeviceAggregatedStatisticsDTO.class);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting hourly aggregated readrate data.");
        }
    }

    /**
     * Aggregated hourly data for one device. The body is deserialized as DeviceAggregatedDTO and
     * returned as the DeviceAggregatedStatisticsDTO type; 404 and other errors are handled as in
     * the single-device read-rate calls.
     */
    @Override
    public DeviceAggregatedStatisticsDTO getAggregatedHourlyReadRateData(final String facilityId, final String systemId, final String deviceId,
                                                                         final ZonedDateTime startTime,
                                                                         final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/aggregatedreadrate/hourly/device" + "/" + URLUtils.encode(deviceId)
                        + generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, DeviceAggregatedDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. Device Id : " + deviceId + " System Id: " + systemId);
            } else {
                throw ex;
            }
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting hourly aggregated readrate data.");
        }
    }

    /**
     * Shift-level read rate for all devices. The offset comes from getSystemDayAdded, the same
     * helper the daily calls use, not from the hour variant; otherwise it mirrors the hourly list
     * call, including the fixed-size result list.
     */
    @Override
    public List<DeviceStatisticReadRateDTO> getShiftLevelReadRateData(final String facilityId, final String systemId, final ZonedDateTime startTime,
                                                                      final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/readrate/shift/device"
                        + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
        try {
            final DeviceStatisticReadRateDTO[] response = getRestOperations().getForObject(uri, DeviceReadRateDTO[].class);
            return Arrays.asList(response);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift readrate data.");
        }
    }

    /**
     * Shift-level read rate for one device. The day-based offset is used, and 404 becomes
     * ResourceNotFoundException while other 4xx statuses are rethrown unchanged.
     */
    @Override
    public DeviceStatisticReadRateDTO getShiftLevelReadRateData(final String facilityId, final String systemId, final String deviceId,
                                                                final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/readrate/shift/device" + "/" + URLUtils.encode(deviceId)
                        + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, DeviceReadRateDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceId + " System Id: " + systemId);
            } else {
                throw ex;
            }
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift readrate data.");
        }
    }

    /**
     * Aggregated shift data for all devices. It is built like the hourly aggregate but uses the
     * shift path and the day-based offset; every REST failure becomes ConnectionFailureException.
     */
    @Override
    public SystemDeviceAggregatedStatisticsDTO getAggregatedShiftLevelReadRateData(final String facilityId, final String systemId,
                                                                                   final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/aggregatedreadrate/shift/device"
                        + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, SystemDeviceAggregatedStatisticsDTO.class);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift aggregated readrate data.");
        }
    }

    /**
     * Aggregated shift data for one device. The body is read as DeviceAggregatedDTO; 404 maps to
     * ResourceNotFoundException and other client errors pass through as HttpClientErrorException.
     */
    @Override
    public DeviceAggregatedStatisticsDTO getAggregatedShiftLevelReadRateData(final String facilityId, final String systemId, final String deviceId,
                                                                             final ZonedDateTime startTime,
                                                                             final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/aggregatedreadrate/shift/device" + "/" + URLUtils.encode(deviceId)
                        + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, DeviceAggregatedDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceId + " System Id: " + systemId);
            } else {
                throw ex;
            }
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift aggregated readrate data.");
        }
    }

    /**
     * Daily read rate for all devices. This is the only fetch method that takes a locale, and
     * after deserializing it may rewrite the start and end labels on every data entry before
     * returning.
     */
    @Override
    public List<DeviceStatisticReadRateDTO> getDailyReadRateData(final String facilityId, final String systemId, final ZonedDateTime startTime,
                                                                 final ZonedDateTime endTime, final String locale) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/readrate/daily/device"
                        + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
        try {
            final DeviceStatisticReadRateDTO[] response = getRestOperations().getForObject(uri, DeviceReadRateDTO[].class);
            // StringUtils.isEmpty is true for both null and "", so relabeling runs only for a
            // non-empty locale outside defaultLocaleSet. For example, "de-DE" triggers it, while
            // null, "", "en-US" and "en_US" keep the server's labels.
            if (!StringUtils.isEmpty(locale) && !defaultLocaleSet.contains(locale)) {
                for (final DeviceStatisticReadRateDTO res : response) {
                    // The cast holds because the array was requested as DeviceReadRateDTO[], so
                    // each element was built as that class.
                    final DeviceReadRateDTO deviceReadRateDTO = (DeviceReadRateDTO) res;
                    // Each statistic's data entries are visited, and their start and end labels
                    // are overwritten in place on the response objects. Each new label comes from
                    // getDateByLocale, given that endpoint's own date format value, its date and
                    // the caller's locale.
                    deviceReadRateDTO.getStatistics().forEach(
                            statisticReadRateDTO -> statisticReadRateDTO.getData().stream().forEach(condition -> {
                                condition.getStartTime()
                                        .setLabel(dateTimeUtil.getDateByLocale(condition.getStartTime().getDateFormat(), condition.getStartTime().getDate(), locale));
                                condition.getEndTime()
                                        .setLabel(dateTimeUtil.getDateByLocale(condition.getEndTime().getDateFormat(), condition.getEndTime().getDate(), locale));
                            }));
                }
            }
            // The returned list is backed by the array whose objects were just relabeled, so no
            // copy is made.
            return Arrays.asList(response);
        } catch (final RestClientException e) {
            // Only RestClientException is converted; anything thrown while relabeling propagates
            // unchanged to the caller.
            throw new ConnectionFailureException("Error while getting daily readrate data.");
        }
    }

    /**
     * Single-device daily read rate. It takes no locale, so labels arrive exactly as the service
     * sent them, even when the per-system daily call would relabel them.
     */
    @Override
    public DeviceStatisticReadRateDTO getDailyReadRateData(final String facilityId, final String systemId, final String deviceId,
                                                           final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/readrate/daily/device" + "/" + URLUtils.encode(deviceId)
                        + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, DeviceReadRateDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceId + " System Id: " + systemId);
            } else {
                throw ex;
            }
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting daily readrate data.");
        }
    }

    /**
     * Aggregated daily data for all devices, using the day-based offset. No locale handling is
     * done, and any REST failure becomes ConnectionFailureException.
     */
    @Override
    public SystemDeviceAggregatedStatisticsDTO getAggregatedDailyReadRateData(final String facilityId, final String systemId,
                                                                              final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/aggregatedreadrate/daily/device"
                        + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, SystemDeviceAggregatedStatisticsDTO.class);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting daily aggregated readrate data.");
        }
    }

    /**
     * Aggregated daily data for one device. The body is read as DeviceAggregatedDTO; 404 maps to
     * ResourceNotFoundException and other 4xx statuses are rethrown as is.
     */
    @Override
    public DeviceAggregatedStatisticsDTO getAggregatedDailyReadRateData(final String facilityId, final String systemId, final String deviceId,
                                                                        final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/aggregatedreadrate/daily/device" + "/" + URLUtils.encode(deviceId)
                        + generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, DeviceAggregatedDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceId + " System Id: " + systemId);
            } else {
                throw ex;
            }
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting daily aggregated readrate data.");
        }
    }

    @Override
    @Loggable(value = Loggable.DEBUG, skipArgs = true, skipResult = true, name = "profiler", logThis = true)
    public List<DeviceStatisticReadRateDTO> getIntervalReadRateData(final String facilityId, final String systemId, final ZonedDateTime startTime,
                                                                    final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/readrate/interval/device"
                        + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
        try {
            final DeviceStatisticReadRateDTO[] response = getRestOperations().getForObject(uri, DeviceReadRateDTO[].class);
            return Arrays.asList(response);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting interval readrate data.");
        }
    }

    /**
     * Interval read rate for one device, with the same DEBUG profiling and minute-based offset.
     * 404 becomes ResourceNotFoundException; other 4xx statuses are rethrown unchanged.
     */
    @Override
    @Loggable(value = Loggable.DEBUG, skipArgs = true, skipResult = true, name = "profiler", logThis = true)
    public DeviceStatisticReadRateDTO getIntervalReadRateData(final String facilityId, final String systemId, final String deviceId,
                                                              final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/readrate/interval/device" + "/" + URLUtils.encode(deviceId)
                        + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, DeviceReadRateDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceId + " System Id: " + systemId);
            } else {
                throw ex;
            }
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting interval readrate data.");
        }
    }

    /**
     * Aggregated interval data for all devices, profiled like the other interval calls. Every
     * RestClientException, 404 included, becomes ConnectionFailureException.
     */
    @Override
    @Loggable(value = Loggable.DEBUG, skipArgs = true, skipResult = true, name = "profiler", logThis = true)
    public SystemDeviceAggregatedStatisticsDTO getAggregatedIntervalReadRate(final String facilityId, final String systemId,
                                                                             final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/aggregatedreadrate/interval/device"
                        + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, SystemDeviceAggregatedStatisticsDTO.class);
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting interval aggregated readrate data.");
        }
    }

    /**
     * Aggregated interval data for one device. The body is read as DeviceAggregatedDTO, and the
     * usual 404 mapping and rethrow of other client errors apply.
     */
    @Override
    @Loggable(value = Loggable.DEBUG, skipArgs = true, skipResult = true, name = "profiler", logThis = true)
    public DeviceAggregatedStatisticsDTO getAggregatedIntervalReadRate(final String facilityId, final String systemId, final String deviceId,
                                                                       final ZonedDateTime startTime, final ZonedDateTime endTime) throws BaseException {
        final URI uri = URLUtils.generateURI(
                getConfig().getAapUrl() + "/fa/api/v1/facility" + "/" + URLUtils.encode(facilityId) + "/system" + "/" + URLUtils.encode(systemId)
                        + "/aapStatistics/aggregatedreadrate/interval/device" + "/" + URLUtils.encode(deviceId)
                        + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, DeviceAggregatedDTO.class);
        } catch (final HttpClientErrorException ex) {
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceId : " + deviceId + " System Id: " + systemId);
            } else {
                throw ex;
            }
        } catch (final RestClientException e) {
            throw new ConnectionFailureException("Error while getting interval aggregated readrate data.");
        }
    }

    /**
     * Dispatches to the per-system list call for the requested granularity. The locale is passed
     * on only for DAILY, so other granularities ignore it. systemId is used as the system id
     * path segment.
     */
    @Override
    @Loggable(value = Loggable.DEBUG, skipArgs = true, skipResult = true, name = "profiler", logThis = true)
    public List<DeviceStatisticReadRateDTO> getReadRateDeviceDataByGranularityType(final String facilityId, final String systemId,
                                                                                   final ZonedDateTime startTime, final ZonedDateTime endTime, final StatisticGranularityType granularityType, final String locale)
            throws BaseException {
        // Starts as null and keeps that value when no case assigns it.
        List<DeviceStatisticReadRateDTO> result = null;
        // This check has to come before the switch, because switching on a null enum reference
        // throws NullPointerException rather than reaching default.
        if (granularityType == null) {
            throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
        }
        // MINUTE routes to the interval endpoints, so the "minute" in the error message
        // corresponds to the interval path segment.
        switch (granularityType) {
            case DAILY:
                // DAILY is the only branch that gets the locale, so it alone can produce relabeled
                // dates.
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
            // A constant not listed above falls through here, makes no REST call, and returns
            // null.
            default:
                break;
        }
        return result;
    }

    /**
     * Per-device counterpart of the list dispatcher. It has no locale parameter, so DAILY results
     * keep the server's labels, and a 404 from the chosen call surfaces as
     * ResourceNotFoundException.
     */
    @Override
    @Loggable(value = Loggable.DEBUG, skipArgs = true, skipResult = true, name = "profiler", logThis = true)
    public DeviceStatisticReadRateDTO getReadRateOneDeviceByGranularityType(final String facilityId, final String systemId, final String deviceId,
                                                                            final ZonedDateTime startTime, final ZonedDateTime endTime,
                                                                            final StatisticGranularityType granularityType)
            throws BaseException {
        DeviceStatisticReadRateDTO result = null;
        // The null check is done first for the same reason as in the list dispatcher: the switch
        // cannot take null.
        if (granularityType == null) {
            throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
        }
        // Each case forwards deviceId to the single-device overload with the same granularity,
        // MINUTE mapping to the interval call.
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
            // Unlisted constants return null without contacting the service.
            default:
                break;
        }
        return result;
    }

    /**
     * Dispatches to the per-system aggregate calls, which all return one
     * SystemDeviceAggregatedStatisticsDTO rather than a list; none of those calls maps 404
     * separately.
     */
    @Override
    @Loggable(value = Loggable.DEBUG, skipArgs = true, skipResult = true, name = "profiler", logThis = true)
    public SystemDeviceAggregatedStatisticsDTO getAggregatedReadRateDevicesByGranularityType(final String facilityId, final String systemId,
                                                                                             final ZonedDateTime startTime, final ZonedDateTime endTime, final StatisticGranularityType granularityType)
            throws BaseException {
        SystemDeviceAggregatedStatisticsDTO result = null;
        // Rejects a null granularity before any URI is built or any helper offset is computed.
        if (granularityType == null) {
            throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
        }
        // DAILY, HOURLY, MINUTE and SHIFT choose the daily, hourly, interval and shift aggregate
        // endpoints respectively.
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
            // Reached only by constants missing from the cases, and it leaves the result null.
            default:
                break;
        }
        return result;
    }

    /**
     * Single-device aggregate dispatcher. Results are read as DeviceAggregatedDTO, and 404s from
     * the chosen call become ResourceNotFoundException.
     */
    @Override
    @Loggable(value = Loggable.DEBUG, skipArgs = true, skipResult = true, name = "profiler", logThis = true)
    public DeviceAggregatedStatisticsDTO getAggregatedReadRateDeviceByGranularityType(final String facilityId, final String systemId, final String deviceId,
                                                                                      final ZonedDateTime startTime, final ZonedDateTime endTime,
                                                                                      final StatisticGranularityType granularityType)
            throws BaseException {
        DeviceAggregatedStatisticsDTO result = null;
        // Same null guard as the other dispatchers, giving the same ParameterValidationException
        // message.
        if (granularityType == null) {
            throw new ParameterValidationException("Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
        }
        // The device id is forwarded unchanged, and only the granularity decides which of the four
        // endpoints is called.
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
            // Unlisted constants produce a null return with no request made.
            default:
                break;
        }
        return result;
    }

    // Called by the AjcClosure classes: each hands over to the method whose join point it stands for.
    // Checked exceptions are rethrown unchanged, as AroundClosure.run declares none.

    static List<DeviceStatisticReadRateDTO> getIntervalReadRateDataBody(DeviceStatisticsService service, String facilityId,
            String systemId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
        // Delegates with the same arguments. ExceptionUtils.rethrow throws the caught exception
        // itself without wrapping, checked ones included, and never returns normally, so the
        // return statement only matches the declared type.
        try {
            return service.getIntervalReadRateData(facilityId, systemId, startTime, endTime);
        } catch (Exception e) {
            // ConnectionFailureException and the other BaseException types therefore reach the
            // caller as they are, even though this method declares no throws clause.
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Single-device interval delegate. A ResourceNotFoundException from a 404 or a raw
     * HttpClientErrorException is rethrown unchanged.
     */
    static DeviceStatisticReadRateDTO getIntervalReadRateDataBody(DeviceStatisticsService service, String facilityId, String systemId,
            String deviceId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
        try {
            return service.getIntervalReadRateData(facilityId, systemId, deviceId, startTime, endTime);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Delegates to the per-system aggregated interval call, rethrowing any failure as the same
     * exception object.
     */
    static SystemDeviceAggregatedStatisticsDTO getAggregatedIntervalReadRateBody(DeviceStatisticsService service, String facilityId,
            String systemId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
        try {
            return service.getAggregatedIntervalReadRate(facilityId, systemId, startTime, endTime);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Delegates to the single-device aggregated interval call; its 404 mapping and other errors
     * surface unchanged through rethrow.
     */
    static DeviceAggregatedStatisticsDTO getAggregatedIntervalReadRateBody(DeviceStatisticsService service, String facilityId,
            String systemId, String deviceId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
        try {
            return service.getAggregatedIntervalReadRate(facilityId, systemId, deviceId, startTime, endTime);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Forwards the locale, so DAILY requests that come through here still get the relabeling, and
     * a null granularity still raises ParameterValidationException from the delegate.
     */
    static List<DeviceStatisticReadRateDTO> getReadRateDeviceDataByGranularityTypeBody(DeviceStatisticsService service, String facilityId,
            String systemId, ZonedDateTime startTime, ZonedDateTime endTime, StatisticGranularityType granularityType,
            String locale, JoinPoint joinPoint) {
        try {
            return service.getReadRateDeviceDataByGranularityType(facilityId, systemId, startTime, endTime, granularityType, locale);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Forwards to the single-device dispatcher; a null result for an unlisted granularity is
     * passed back as is.
     */
    static DeviceStatisticReadRateDTO getReadRateOneDeviceByGranularityTypeBody(DeviceStatisticsService service, String facilityId, String systemId,
            String deviceId, ZonedDateTime startTime, ZonedDateTime endTime, StatisticGranularityType granularityType,
            JoinPoint joinPoint) {
        try {
            return service.getReadRateOneDeviceByGranularityType(facilityId, systemId, deviceId, startTime, endTime, granularityType);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Forwards to the per-system aggregate dispatcher; checked exceptions are thrown on without
     * being declared.
     */
    static SystemDeviceAggregatedStatisticsDTO getAggregatedReadRateDevicesByGranularityTypeBody(DeviceStatisticsService service, String facilityId,
            String systemId, ZonedDateTime startTime, ZonedDateTime endTime, StatisticGranularityType granularityType,
            JoinPoint joinPoint) {
        try {
            return service.getAggregatedReadRateDevicesByGranularityType(facilityId, systemId, startTime, endTime, granularityType);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Forwards to the single-device aggregate dispatcher, returning its result or rethrowing its
     * exception unchanged.
     */
    static DeviceAggregatedStatisticsDTO getAggregatedReadRateDeviceByGranularityTypeBody(DeviceStatisticsService service, String facilityId,
            String systemId, String deviceId, ZonedDateTime startTime, ZonedDateTime endTime,
            StatisticGranularityType granularityType, JoinPoint joinPoint) {
        try {
            return service.getAggregatedReadRateDeviceByGranularityType(facilityId, systemId, deviceId, startTime, endTime, granularityType);
        } catch (Exception e) {
            return ExceptionUtils.rethrow(e);
        }
    }

}
