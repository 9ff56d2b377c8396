/*
 * Fetches device-group-exclusive read-rate statistics from a remote statistics API over REST and
 * returns the deserialized DTOs. Each fetch method builds a URI from the configured base URL, the
 * encoded facility and system ids, a path chosen by granularity (hourly, shift, daily, interval)
 * and kind (per-group read rate or aggregated read rate), an optional encoded device-group id, and
 * the query string from the inherited generateQueryParams. Four dispatchers check the granularity
 * and route each request to one of these fetchers. Transport errors become
 * ConnectionFailureException, and the per-group fetches turn a 404 into ResourceNotFoundException.
 * The static Body helpers at the end forward to the public methods and let their exceptions pass
 * through unchanged.
 */
package com.galrivio.ilcore.service;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.il.commons.model.global.DeviceGroupAggregatedExclusiveDTO;
import com.galrivio.il.commons.model.global.DeviceGroupAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.DeviceGroupExclusiveReadRateDTO;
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
 * The explicit bean name lets injection points typed by IDeviceGroupStatisticsService select this
 * implementation by qualifier. getConfig, getRestOperations, generateQueryParams and the
 * getSystem...Added helpers used by every fetch come from BaseStatisticsService.
 */
@Service("deviceGroupExclusiveStatisticsService")
public class DeviceGroupExclusiveStatisticsService extends BaseStatisticsService implements IDeviceGroupStatisticsService {

	/**
	 * These are the locales for which the daily list keeps its labels exactly as the API returned
	 * them. Both the hyphen and underscore spellings are listed because HashSet.contains is an
	 * exact, case-sensitive match: "en-US" and "en_US" skip localization, while "en-us" would
	 * still be localized.
	 */
	private final Set<String> defaultLocaleSet = new HashSet<>(Arrays.asList("en-US", "en_US"));
	
	/**
	 * Only the daily list fetch uses this, to rebuild start and end labels for a non-default
	 * locale.
	 */
	@Autowired
	private DateTimeUtil dateTimeUtil;
	
    /**
     * All four dispatchers throw this message when the granularity is null. The four values it
     * names match their HOURLY, DAILY, SHIFT and MINUTE cases.
     */
    private static final String GRANULARITY_VALUE_INCORRECT = "Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute";
    /**
     * The hourly list fetch and the hourly per-group fetch share this message, so a caller cannot
     * tell the two calls apart from the message alone.
     */
    private static final String HOURLY_READRATE_ERROR = "Error while getting hourly readrate data.";
    /**
     * Both hourly aggregated fetches share this message, the same way the hourly read-rate fetches
     * share theirs.
     */
    private static final String HOURLY_AGGREGATED_ERROR = "Error while getting hourly aggregated readrate data.";

    /**
     * Returns hourly read rates for every device group of the system as a list. Only
     * RestClientException is caught. Because HttpClientErrorException is a subclass of it, any 4xx
     * response here, a 404 included, surfaces as ConnectionFailureException rather than
     * ResourceNotFoundException. The per-group overload below handles this differently.
     */
    public List<DeviceGroupStatisticReadRateDTO> getHourlyReadRateData(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {

        // Facility and system ids are each encoded before concatenation, so reserved characters in
        // an id stay inside their path segment. The hourly offset from getSystemHourAdded goes
        // into the query string, which is appended last.
        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" +
        		URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/hourly/deviceGroupExclusive" +
                generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));
        try {
            // The body is deserialized as the exclusive subtype array and held through the base
            // element type, which Java array covariance allows. Arrays.asList wraps that array as
            // a fixed-size list: callers may replace elements but cannot add or remove them.
            DeviceGroupStatisticReadRateDTO[] response =  getRestOperations().getForObject(uri, DeviceGroupExclusiveReadRateDTO[].class);
            return Arrays.asList(response);
        } catch (RestClientException e) {
            throw new ConnectionFailureException(HOURLY_READRATE_ERROR);
        }
    }
    
    /**
     * Same hourly endpoint with the encoded device-group id as one more path segment. It returns a
     * single group's statistics instead of a list.
     */
    public DeviceGroupStatisticReadRateDTO getHourlyReadRateData(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime,
            ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" +
        		URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/hourly/deviceGroupExclusive" + "/" + URLUtils.encode(deviceGroupId) +
                generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));
        try {
            return  getRestOperations().getForObject(uri, DeviceGroupExclusiveReadRateDTO.class);
        } catch (HttpClientErrorException ex) {
            // Only a 404 is translated. For example, a 400 skips this branch and is rethrown as
            // the original HttpClientErrorException. The sibling RestClientException catch below
            // does not intercept it, because catch clauses only handle exceptions thrown from the
            // try block.
            if(ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
            }
            throw ex;
        } catch (RestClientException e) {
            throw new ConnectionFailureException(HOURLY_READRATE_ERROR);
        }
    }

    /**
     * Fetches the hourly aggregate for the whole system as one DTO. There is no 404 mapping, so
     * every RestClientException, client errors included, becomes ConnectionFailureException.
     */
    public SystemDeviceGroupAggregatedStatisticsDTO getAggregatedHourlyReadRateData(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" +
        		URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/hourly/deviceGroupExclusive" +
                generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, SystemDeviceGroupAggregatedStatisticsDTO.class);
        } catch (RestClientException e) {
            throw new ConnectionFailureException(HOURLY_AGGREGATED_ERROR);
        }
    }
    
    /**
     * Per-group hourly aggregate. The body is read as DeviceGroupAggregatedExclusiveDTO and
     * returned through its DeviceGroupAggregatedStatisticsDTO supertype. A 404 is mapped the same
     * way as in the other per-group fetches.
     */
    public DeviceGroupAggregatedStatisticsDTO getAggregatedHourlyReadRateData(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime,
            ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" +
        		URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/hourly/deviceGroupExclusive"  + "/" + URLUtils.encode(deviceGroupId) +
                generateQueryParams(startTime, endTime, getSystemHourAdded(facilityId, systemId)));

        try {
            return  getRestOperations().getForObject(uri, DeviceGroupAggregatedExclusiveDTO.class);
        } catch (HttpClientErrorException ex) {
            // Only NOT_FOUND is converted; any other client error status is rethrown unchanged by
            // the next statement.
            if(ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
            }
            throw ex;
        } catch (RestClientException e) {
            throw new ConnectionFailureException(HOURLY_AGGREGATED_ERROR);
        }
    }

    /**
     * Shift-level list for all groups. Its query offset comes from getSystemDayAdded, the same
     * helper daily uses, not the hourly one. As with the other list fetches, a 404 becomes
     * ConnectionFailureException.
     */
    public List<DeviceGroupStatisticReadRateDTO> getShiftLevelReadRateData(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {


        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" +
        		URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/shift/deviceGroupExclusive" +
                generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
        try {
            DeviceGroupStatisticReadRateDTO[] response =  getRestOperations().getForObject(uri, DeviceGroupExclusiveReadRateDTO[].class);
            return Arrays.asList(response);
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift readrate data.");
        }

    }
    
    /**
     * Per-group shift read rate; the path adds the encoded device-group id after the shift
     * endpoint.
     */
    public DeviceGroupStatisticReadRateDTO getShiftLevelReadRateData(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime,
            ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" +
        		URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/shift/deviceGroupExclusive" + "/" + URLUtils.encode(deviceGroupId) +
                generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
        try {
            return  getRestOperations().getForObject(uri, DeviceGroupExclusiveReadRateDTO.class);
        } catch (HttpClientErrorException ex) {
            // A missing group or system on the shift endpoint yields ResourceNotFoundException
            // naming both ids; other 4xx statuses propagate as HttpClientErrorException.
            if(ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
            }
            throw ex;
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift readrate data.");
        }
    }

    /**
     * Shift aggregate for the whole system, sharing its error message with the per-group shift
     * aggregate.
     */
    public SystemDeviceGroupAggregatedStatisticsDTO getAggregatedShiftLevelReadRateData(String facilityId, String systemId, ZonedDateTime startTime,
                                                                                    ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" +
        		URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/shift/deviceGroupExclusive" +
                generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

        try {
            return getRestOperations().getForObject(uri, SystemDeviceGroupAggregatedStatisticsDTO.class);
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift aggregated readrate data.");
        }
    }
    
    /**
     * Per-group shift aggregate, deserialized as the exclusive aggregated subtype.
     */
    public DeviceGroupAggregatedStatisticsDTO getAggregatedShiftLevelReadRateData(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime,
                                                                                       ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" +
        		URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/shift/deviceGroupExclusive" + "/" + URLUtils.encode(deviceGroupId) +
                generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

        try {
            return  getRestOperations().getForObject(uri, DeviceGroupAggregatedExclusiveDTO.class);
        } catch (HttpClientErrorException ex) {
            if(ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
            }
            throw ex;
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift aggregated readrate data.");
        }
    }
    
    /**
     * The only fetch that accepts a locale. It requests daily per-group read rates and, for a
     * non-default locale, rewrites the start and end labels of every data point in place before
     * returning the list.
     */
    public List<DeviceGroupStatisticReadRateDTO> getDailyReadRateData(String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime, String locale) throws BaseException {
        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" +
        		URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/daily/deviceGroupExclusive" +
                generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
        try {
            DeviceGroupStatisticReadRateDTO[] response =  getRestOperations().getForObject(uri, DeviceGroupExclusiveReadRateDTO[].class);
            
			// Localize the date labels unless the default locale is requested
			if (!StringUtils.isEmpty(locale) && !defaultLocaleSet.contains(locale)) {
				// StringUtils.isEmpty treats null and "" alike, so a missing locale keeps the
				// API's labels. For example, "fr-FR" passes both checks and every point is
				// relabeled, while "en_US" skips this loop entirely.
				for (DeviceGroupStatisticReadRateDTO deviceGroupStatisticReadRate : response) {
					// The downcast matches the runtime type of every element, since each was
					// deserialized from a DeviceGroupExclusiveReadRateDTO[] above. The nested
					// loops then reach each data point through the subtype's statistics.
					DeviceGroupExclusiveReadRateDTO deviceGroupExclusiveReadRate = (DeviceGroupExclusiveReadRateDTO) deviceGroupStatisticReadRate;
					deviceGroupExclusiveReadRate.getStatistics().forEach(statisticExclusiveReadRate -> {
						statisticExclusiveReadRate.getData().stream().forEach(exclusiveReadRate -> {
							// Each label is recomputed from the timestamp's own date format and
							// date, not from its current label. The start and end of a point are
							// therefore relabeled independently with the same locale.
							exclusiveReadRate.getStartTime().setLabel(dateTimeUtil.getDateByLocale(exclusiveReadRate.getStartTime().getDateFormat(), 
									exclusiveReadRate.getStartTime().getDate(), locale));
							exclusiveReadRate.getEndTime().setLabel(dateTimeUtil.getDateByLocale(exclusiveReadRate.getEndTime().getDateFormat(), 
									exclusiveReadRate.getEndTime().getDate(), locale));
						});
					});
				}		
			}
			
        	// The loop changed the array's elements themselves, and Arrays.asList is backed by
        	// that same array, so the returned list carries the localized labels.
        	return Arrays.asList(response);
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting daily readrate data.");
        }
    }
    
    /**
     * The per-group daily fetch takes no locale, so its labels stay exactly as the API returned
     * them, even where the list variant would localize them.
     */
    public DeviceGroupStatisticReadRateDTO getDailyReadRateData(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime,
            ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" +
        		URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/readrate/daily/deviceGroupExclusive" + "/" + URLUtils.encode(deviceGroupId) +
                generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));
        
        try {
            return  getRestOperations().getForObject(uri, DeviceGroupExclusiveReadRateDTO.class);
        } catch (HttpClientErrorException ex) {
            if(ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                // Turns a 404 from the per-group daily endpoint into ResourceNotFoundException;
                // other client errors are rethrown as they came.
                throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
            }
            throw ex;
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting daily readrate data.");
        }
    }

    /**
     * Daily aggregate for the whole system. Like the other aggregated fetches it does no label
     * localization, so the daily locale handling covers read-rate lists only.
     */
    public SystemDeviceGroupAggregatedStatisticsDTO getAggregatedDailyReadRateData(String facilityId, String systemId, ZonedDateTime startTime,
                                                                                       ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + 
        		URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/daily/deviceGroupExclusive" +
                generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

        try {
            return getRestOperations().getForObject(uri, SystemDeviceGroupAggregatedStatisticsDTO.class);
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting daily aggregated readrate data.");
        }
    }
    
    /**
     * Per-group daily aggregate, built like the other per-group aggregated fetches but on the
     * daily path with the day offset.
     */
    public DeviceGroupAggregatedStatisticsDTO getAggregatedDailyReadRateData(String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime,
            ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" +
        		URLUtils.encode(facilityId) + "/system/" + URLUtils.encode(systemId) + "/aapStatistics/aggregatedreadrate/daily/deviceGroupExclusive" + "/" + URLUtils.encode(deviceGroupId) +
                generateQueryParams(startTime, endTime, getSystemDayAdded(facilityId, systemId)));

        try {
            return  getRestOperations().getForObject(uri, DeviceGroupAggregatedExclusiveDTO.class);
        } catch (HttpClientErrorException ex) {
            if(ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
            }
            throw ex;
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting daily aggregated readrate data.");
        }
    }

    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public List<DeviceGroupStatisticReadRateDTO> getIntervalReadRate(
            String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {

        // Interval data takes its query offset from getSystemMinuteAdded, matching the MINUTE
        // granularity that the dispatchers route here.
        URI uri = URLUtils.generateURI(getConfig().getAapUrl()
        		+ "/fa/api/v1/facility/" 
        		+ URLUtils.encode(facilityId)
        		+ "/system/"
        		+ URLUtils.encode(systemId)
        		+ "/aapStatistics/readrate/interval/deviceGroupExclusive"
                        + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));

        try {
            DeviceGroupStatisticReadRateDTO[] response =  getRestOperations().getForObject(uri, DeviceGroupExclusiveReadRateDTO[].class);
            return Arrays.asList(response);
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting interval readrate data.");
        }
    }

    /**
     * Per-group interval read rate; the encoded device-group id follows the interval path before
     * the query string.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public DeviceGroupStatisticReadRateDTO getIntervalReadRate(
            String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime)
            throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl()
        		+ "/fa/api/v1/facility/"
        		+ URLUtils.encode(facilityId)
        		+ "/system/"
        		+ URLUtils.encode(systemId)
        		+ "/aapStatistics/readrate/interval/deviceGroupExclusive" + "/" + URLUtils.encode(deviceGroupId)
                        + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));

        try {
            return  getRestOperations().getForObject(uri, DeviceGroupExclusiveReadRateDTO.class);
        } catch (HttpClientErrorException ex) {
            // As in the other per-group fetches, only a 404 becomes ResourceNotFoundException.
            if(ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
            }
            throw ex;
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting interval readrate data.");
        }
    }

    /**
     * Interval aggregate for the whole system; every RestClientException becomes
     * ConnectionFailureException with the interval aggregated message.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public SystemDeviceGroupAggregatedStatisticsDTO getIntervalAggregateReadRate(
            String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl()
        		+ "/fa/api/v1/facility/" 
        		+ URLUtils.encode(facilityId) 
        		+ "/system/" 
        		+ URLUtils.encode(systemId)
        		+ "/aapStatistics/aggregatedreadrate/interval/deviceGroupExclusive"
                        + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));
        try {
            return getRestOperations().getForObject(uri, SystemDeviceGroupAggregatedStatisticsDTO.class);
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting interval aggregated readrate data.");
        }
    }

    /**
     * Per-group interval aggregate. It combines the minute offset, the aggregated interval path
     * and the 404 mapping.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public DeviceGroupAggregatedStatisticsDTO getIntervalAggregateReadRate(
            String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime)
            throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl()
        		+ "/fa/api/v1/facility/"
        		+ URLUtils.encode(facilityId)
        		+ "/system/"
        		+ URLUtils.encode(systemId)
        		+ "/aapStatistics/aggregatedreadrate/interval/deviceGroupExclusive" + "/"
        		+ URLUtils.encode(deviceGroupId)
                        + generateQueryParams(startTime, endTime, getSystemMinuteAdded(facilityId, systemId)));

        try {
            return  getRestOperations().getForObject(uri, DeviceGroupAggregatedExclusiveDTO.class);
        } catch (HttpClientErrorException ex) {
            if(ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new ResourceNotFoundException("Data not found. DeviceGroupId : " + deviceGroupId + " System Id: " + systemId);
            }
            throw ex;
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting interval aggregated readrate data.");
        }
    }

    /**
     * Routes a system-wide read-rate request by granularity: HOURLY goes to the hourly list, DAILY
     * to the daily list, SHIFT to the shift list and MINUTE to the interval list. Only the DAILY
     * path receives the locale; the other branches ignore it.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public List<DeviceGroupStatisticReadRateDTO> getReadRateByGranularity(
            String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime,
            StatisticGranularityType granularityType, String locale) throws BaseException {
        // The null check has to run before the switch, because switching on a null enum reference
        // throws NullPointerException. Here a null becomes a ParameterValidationException that
        // lists the accepted values.
        if (granularityType == null) {
            throw new ParameterValidationException(GRANULARITY_VALUE_INCORRECT);
        }

        switch (granularityType) {
            case HOURLY:
                return getHourlyReadRateData(facilityId, systemId, startTime, endTime);
            case DAILY:
                return getDailyReadRateData(facilityId, systemId, startTime, endTime, locale);
            case SHIFT:
                return getShiftLevelReadRateData(facilityId, systemId, startTime, endTime);
            case MINUTE:
                return getIntervalReadRate(facilityId, systemId, startTime, endTime);
            default:
                // An enum constant without a case returns null instead of throwing, so callers
                // must handle a null list.
                return null;
        }
    }

    /**
     * Per-group counterpart of the list dispatcher. It has no locale parameter, so its DAILY
     * branch never localizes labels.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public DeviceGroupStatisticReadRateDTO getReadRateByGroupDeviceIdAndGranularity(
            String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime,
            StatisticGranularityType granularityType) throws BaseException {
        if (granularityType == null) {
            throw new ParameterValidationException(GRANULARITY_VALUE_INCORRECT);
        }

        switch (granularityType) {
            case HOURLY:
                return getHourlyReadRateData(facilityId, systemId, deviceGroupId, startTime, endTime);
            case DAILY:
                return getDailyReadRateData(facilityId, systemId, deviceGroupId, startTime, endTime);
            case SHIFT:
                return getShiftLevelReadRateData(facilityId, systemId, deviceGroupId, startTime, endTime);
            case MINUTE:
                return getIntervalReadRate(facilityId, systemId, deviceGroupId, startTime, endTime);
            default:
                // Any granularity outside the four cases yields null rather than an exception.
                return null;
        }
    }

    /**
     * Routes system-wide aggregated requests by granularity to the four whole-system aggregated
     * fetches, MINUTE going to the interval aggregate.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public SystemDeviceGroupAggregatedStatisticsDTO getAggregatedReadRateByGranularity(
            String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime,
            StatisticGranularityType granularityType) throws BaseException {
        if (granularityType == null) {
            throw new ParameterValidationException(GRANULARITY_VALUE_INCORRECT);
        }

        switch (granularityType) {
            case HOURLY:
                return getAggregatedHourlyReadRateData(facilityId, systemId, startTime, endTime);
            case DAILY:
                return getAggregatedDailyReadRateData(facilityId, systemId, startTime, endTime);
            case SHIFT:
                return getAggregatedShiftLevelReadRateData(facilityId, systemId, startTime, endTime);
            case MINUTE:
                return getIntervalAggregateReadRate(facilityId, systemId, startTime, endTime);
            default:
                // Same null fallback as the other dispatchers for unhandled granularities.
                return null;
        }
    }

    /**
     * Per-group aggregated dispatcher. Every branch passes the device-group id through, so a
     * missing group surfaces as ResourceNotFoundException from the chosen fetch.
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public DeviceGroupAggregatedStatisticsDTO getAggregatedReadRateByGroupDeviceIdAndGranularity(
            String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime,
            StatisticGranularityType granularityType) throws BaseException {
        if (granularityType == null) {
            throw new ParameterValidationException(GRANULARITY_VALUE_INCORRECT);
        }

        switch (granularityType) {
            case HOURLY:
                return getAggregatedHourlyReadRateData(facilityId, systemId, deviceGroupId, startTime, endTime);
            case DAILY:
                return getAggregatedDailyReadRateData(facilityId, systemId, deviceGroupId, startTime, endTime);
            case SHIFT:
                return getAggregatedShiftLevelReadRateData(facilityId, systemId, deviceGroupId, startTime, endTime);
            case MINUTE:
                return getIntervalAggregateReadRate(facilityId, systemId, deviceGroupId, startTime, endTime);
            default:
                // Unhandled granularities return null here as well.
                return null;
        }
    }

	// Called by the AjcClosure classes: each hands over to the method whose join point it stands for.
	// Checked exceptions are rethrown unchanged, as AroundClosure.run declares none.

	static List<DeviceGroupStatisticReadRateDTO> getIntervalReadRateBody(DeviceGroupExclusiveStatisticsService service,
			String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
		// Forwards to the system-wide interval list fetch on the given instance with the arguments
		// in the same order.
		try {
			return service.getIntervalReadRate(facilityId, systemId, startTime, endTime);
		} catch (Exception e) {
			// ExceptionUtils.rethrow throws the caught exception as it is, checked or unchecked,
			// and its generic return type lets the return statement type-check without a throws
			// clause. For example, a ConnectionFailureException reaches the caller unwrapped.
			return ExceptionUtils.rethrow(e);
		}
	}

	static DeviceGroupStatisticReadRateDTO getIntervalReadRateBody(DeviceGroupExclusiveStatisticsService service, String facilityId,
			String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime,
			JoinPoint joinPoint) {
		// Forwards to the per-group interval fetch; exceptions leave through the same rethrow as
		// above.
		try {
			return service.getIntervalReadRate(facilityId, systemId, deviceGroupId, startTime, endTime);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	static SystemDeviceGroupAggregatedStatisticsDTO getIntervalAggregateReadRateBody(DeviceGroupExclusiveStatisticsService service,
			String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime, JoinPoint joinPoint) {
		// Forwards to the system-wide interval aggregate fetch.
		try {
			return service.getIntervalAggregateReadRate(facilityId, systemId, startTime, endTime);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	static DeviceGroupAggregatedStatisticsDTO getIntervalAggregateReadRateBody(DeviceGroupExclusiveStatisticsService service,
			String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime,
			JoinPoint joinPoint) {
		// Forwards to the per-group interval aggregate fetch, so a 404 still arrives as
		// ResourceNotFoundException.
		try {
			return service.getIntervalAggregateReadRate(facilityId, systemId, deviceGroupId, startTime, endTime);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	static List<DeviceGroupStatisticReadRateDTO> getReadRateByGranularityBody(DeviceGroupExclusiveStatisticsService service,
			String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime,
			StatisticGranularityType granularityType, String locale, JoinPoint joinPoint) {
		// Forwards to the list dispatcher, passing the locale along so the daily branch can still
		// localize labels.
		try {
			return service.getReadRateByGranularity(facilityId, systemId, startTime, endTime, granularityType, locale);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	static DeviceGroupStatisticReadRateDTO getReadRateByGroupDeviceIdAndGranularityBody(DeviceGroupExclusiveStatisticsService service, String facilityId,
			String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime,
			StatisticGranularityType granularityType, JoinPoint joinPoint) {
		// Forwards to the per-group read-rate dispatcher. A null granularity still ends in
		// ParameterValidationException.
		try {
			return service.getReadRateByGroupDeviceIdAndGranularity(facilityId, systemId, deviceGroupId, startTime, endTime, granularityType);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	static SystemDeviceGroupAggregatedStatisticsDTO getAggregatedReadRateByGranularityBody(DeviceGroupExclusiveStatisticsService service,
			String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime,
			StatisticGranularityType granularityType, JoinPoint joinPoint) {
		// Forwards to the system-wide aggregated dispatcher.
		try {
			return service.getAggregatedReadRateByGranularity(facilityId, systemId, startTime, endTime, granularityType);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	static DeviceGroupAggregatedStatisticsDTO getAggregatedReadRateByGroupDeviceIdAndGranularityBody(DeviceGroupExclusiveStatisticsService service,
			String facilityId, String systemId, String deviceGroupId, ZonedDateTime startTime, ZonedDateTime endTime,
			StatisticGranularityType granularityType, JoinPoint joinPoint) {
		// Forwards to the per-group aggregated dispatcher, the last of the Body helpers.
		try {
			return service.getAggregatedReadRateByGroupDeviceIdAndGranularity(facilityId, systemId, deviceGroupId, startTime, endTime, granularityType);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

}
