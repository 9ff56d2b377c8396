/*
 * Fetches read-rate statistics for one system group of a facility from the remote service at
 * getConfig().getAapUrl(), with one REST GET per query. Data comes at hourly, shift, daily,
 * interval (minute) and day-wise granularity, either as per-statistic series or as an aggregated
 * envelope. Each fetch builds its URI from the encoded ids, a granularity path and query params
 * that also take an offset from the hour, day or minute helper for the group. For a non-default
 * locale it then relabels the timestamps, and most results pass through filterResults. The two
 * ByGranularity methods route a StatisticGranularityType to the matching fetch, and REST failures
 * surface as ConnectionFailureException.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v1.StatisticReadRateDTO;
import com.galrivio.il.commons.model.global.AggregatedStatisticsReadRateDTO;
import com.galrivio.il.commons.model.global.SystemGroupAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.SystemGroupReadCountDTO;
import com.galrivio.il.commons.util.URLUtils;
import com.galrivio.ilcore.util.DateParseUtil;
import com.galrivio.ilcore.util.DateTimeUtil;
import com.galrivio.ilcore.util.StatisticGranularityType;

import java.net.URI;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestClientException;

/**
 * This service will gather group statistics information from AAP.
 */
@Service
public class SystemGroupStatisticsService extends BaseStatisticsService implements ISystemGroupStatisticsService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemGroupStatisticsService.class);
    //In this set we will hold locales that shouldn't be translated as the labels are already localized in en_US
    private static final Set<String> DEFAULT_LOCALE_SET = new HashSet<>(Arrays.asList("en-US","en_US","en"));
	
	/**
	 * Formats the labels for daily and day-wise data, using the date format each data point
	 * carries.
	 */
	@Autowired
	private DateTimeUtil dateTimeUtil;
	
	/**
	 * Formats the labels for hourly and interval data from the point's date, after converting it
	 * to LocalDateTime and back to Date.
	 */
	@Autowired
	private DateParseUtil dateParseUtil;
	
	@Override
	public List<StatisticReadRateDTO> getHourlySystemGroupReadRateData(String facilityId, String systemGroupId,
			ZonedDateTime startTime, ZonedDateTime endTime, String locale) throws BaseException {

        // The offset passed to generateQueryParams comes from getSystemGroupHourAdded here, while
        // the shift, daily and day-wise fetches use the day helper and the interval fetches use
        // the minute helper. Both ids go through URLUtils.encode before they are concatenated into
        // the path.
        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/systemGroup/" + URLUtils.encode(systemGroupId)
                + "/aapStatistics/readrate/hourly"
                + generateQueryParams(startTime, endTime, getSystemGroupHourAdded(facilityId, systemGroupId)));
        try {
			StatisticReadRateDTO[] response = getRestOperations().getForObject(uri, StatisticReadRateDTO[].class);
			// Relabelling happens only when a locale is given and it is not one of the default
			// locales; otherwise the labels sent by the server are kept.
			if (locale != null && !locale.isEmpty() && !DEFAULT_LOCALE_SET.contains(locale)) {
				for (int i = 0; i < response.length; i++) {
					// Only the start time of each data point is relabelled. The flags passed to
					// parseDate here are (true, false), while the interval fetch passes (true,
					// true) and also relabels the end time.
					response[i].getData().forEach(st -> st.getStartTime()
							.setLabel(dateParseUtil.parseDate(APDateTimeConvertor
									.convertToDate(APDateTimeConvertor.convertToLocalDateTime(st.getStartTime().getDate())), true,
									false, locale)));
				}
			}
            // The array goes to filterResults, whose array overload yields the List returned to
            // the caller.
            return filterResults(response);
        } catch (RestClientException e) {
            // The stack trace is logged only at trace level; the caller gets a
            // ConnectionFailureException with a fixed message. Exceptions other than
            // RestClientException propagate unchanged.
            LOGGER.trace(e.getMessage(), e);
            throw new ConnectionFailureException("Error while getting hourly readrate data for the system group.");
        }
	}
	
	@Override
	public SystemGroupAggregatedStatisticsDTO getAggregatedHourlySystemGroupReadRateData(String facilityId,
			String systemGroupId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/systemGroup/" + URLUtils.encode(systemGroupId)
                + "/aapStatistics/aggregatedreadrate/hourly"
                + generateQueryParams(startTime, endTime, getSystemGroupHourAdded(facilityId, systemGroupId)));
        try {
            SystemGroupAggregatedStatisticsDTO res = getRestOperations().getForObject(
                    uri, SystemGroupAggregatedStatisticsDTO.class);
            // The aggregated envelope goes through the licence filter below, which may replace its
            // statistics list in place.
            return filterResults(res);
        } catch (RestClientException e) {
            LOGGER.trace(e.getMessage(), e);
            throw new ConnectionFailureException("Error while getting hourly aggregated readrate data.");
        }
	}
	
	@Override
	public List<StatisticReadRateDTO> getShiftLevelSystemGroupReadRateData(String facilityId, String systemGroupId,
			ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {

        // Shift data takes no locale, so its labels are never relabelled. Like the daily fetch, it
        // takes its offset from the day helper.
        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/systemGroup/" + URLUtils.encode(systemGroupId)
                + "/aapStatistics/readrate/shift"
                + generateQueryParams(startTime, endTime, getSystemGroupDayAdded(facilityId, systemGroupId)));
        try {
            StatisticReadRateDTO[] response = getRestOperations().getForObject(uri, StatisticReadRateDTO[].class);
            return filterResults(response);
        } catch (RestClientException e) {
            LOGGER.trace(e.getMessage(), e);
            throw new ConnectionFailureException("Error while getting shift readrate data.");
        }
	}
	
	@Override
	public SystemGroupAggregatedStatisticsDTO getAggregatedShiftLevelSystemGroupReadRateData(String facilityId,
			String systemGroupId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/systemGroup/" + URLUtils.encode(systemGroupId)
                + "/aapStatistics/aggregatedreadrate/shift"
                + generateQueryParams(startTime, endTime, getSystemGroupDayAdded(facilityId, systemGroupId)));
        try {
            SystemGroupAggregatedStatisticsDTO res = getRestOperations().getForObject(
                    uri, SystemGroupAggregatedStatisticsDTO.class);
            return filterResults(res);
        } catch (RestClientException e) {
            LOGGER.trace(e.getMessage(), e);
            throw new ConnectionFailureException("Error while getting shift aggregated readrate data.");
        }
	}
	
	@Override
	public List<StatisticReadRateDTO> getDailySystemGroupReadRateData(String facilityId, String systemGroupId,
			ZonedDateTime startTime, ZonedDateTime endTime, String locale) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/systemGroup/" + URLUtils.encode(systemGroupId)
                + "/aapStatistics/readrate/daily"
                + generateQueryParams(startTime, endTime, getSystemGroupDayAdded(facilityId, systemGroupId)));
        try {
			StatisticReadRateDTO[] response = getRestOperations().getForObject(uri, StatisticReadRateDTO[].class);
			if (locale != null && !locale.isEmpty() && !DEFAULT_LOCALE_SET.contains(locale)) {
				for (int i = 0; i < response.length; i++) {
					// Unlike the hourly path, the label comes from dateTimeUtil.getDateByLocale,
					// which gets the point's own date format together with its date.
					response[i].getData().forEach(st -> st.getStartTime()
							.setLabel(dateTimeUtil.getDateByLocale(st.getStartTime().getDateFormat(),
									st.getStartTime().getDate(), locale)));
				}
			}
            return filterResults(response);
        } catch (RestClientException e) {
            LOGGER.trace(e.getMessage(), e);
            throw new ConnectionFailureException("Error while getting daily readrate data.");
        }
	}
	
	@Override
	public SystemGroupAggregatedStatisticsDTO getAggregatedDailySystemGroupReadRateData(String facilityId,
			String systemGroupId, ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/systemGroup/" + URLUtils.encode(systemGroupId)
                + "/aapStatistics/aggregatedreadrate/daily"
                + generateQueryParams(startTime, endTime, getSystemGroupDayAdded(facilityId, systemGroupId)));
        try {
            SystemGroupAggregatedStatisticsDTO res = getRestOperations().getForObject(
                    uri, SystemGroupAggregatedStatisticsDTO.class);
            return filterResults(res);
        } catch (RestClientException e) {
            LOGGER.trace(e.getMessage(), e);
            throw new ConnectionFailureException("Error while getting daily aggregated readrate data.");
        }
	}
	
	@Override
	public Collection<StatisticReadRateDTO> getSystemGroupReadRateByGranularity(String facilityId, String systemGroupName,
			ZonedDateTime startTime, ZonedDateTime endTime, StatisticGranularityType statisticGranularityType,
			String locale) throws BaseException {
		
        Collection<StatisticReadRateDTO> result = null;
        // Null is rejected before the switch, because switching on a null enum would throw a
        // NullPointerException.
        if (statisticGranularityType == null) {
            throw new ParameterValidationException(
                    "Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
        }
        // Only DAILY, HOURLY, MINUTE and SHIFT are handled, and any other constant leaves result
        // null. MINUTE goes to the interval endpoint. SHIFT ignores locale, so shift labels are
        // never localized. The name received here is passed through as the group id.
        switch (statisticGranularityType) {
            case DAILY:
                result = getDailySystemGroupReadRateData(facilityId, systemGroupName, startTime, endTime, locale);
                break;
            case HOURLY:
                result = getHourlySystemGroupReadRateData(facilityId, systemGroupName, startTime, endTime, locale);
                break;
            case MINUTE:
                result = getIntervalSystemGroupReadRate(facilityId, systemGroupName, startTime, endTime, locale);
                break;
            case SHIFT:
                result = getShiftLevelSystemGroupReadRateData(facilityId, systemGroupName, startTime, endTime);
                break;
        }        
        return result;
	}
	
	@Override
	public SystemGroupAggregatedStatisticsDTO getSystemGroupAggregatedReadRateByGranularity(String facilityId,
			String systemGroupName, ZonedDateTime startTime, ZonedDateTime endTime,
			StatisticGranularityType statisticGranularityType) throws BaseException {

        SystemGroupAggregatedStatisticsDTO result = null;
        if (statisticGranularityType == null) {
            throw new ParameterValidationException(
                    "Provided granularity value is incorrect. Correct values are: hourly, daily, shift, minute");
        }
        // Mirrors the routing above for aggregated data. No locale is involved, and a constant
        // without a case returns null.
        switch (statisticGranularityType) {
            case DAILY:
                result = getAggregatedDailySystemGroupReadRateData(facilityId, systemGroupName, startTime, endTime);
                break;
            case HOURLY:
                result = getAggregatedHourlySystemGroupReadRateData(facilityId, systemGroupName, startTime, endTime);
                break;
            case MINUTE:
                result = getIntervalAggregatedReadRate(facilityId, systemGroupName, startTime, endTime);
                break;
            case SHIFT:
                result = getAggregatedShiftLevelSystemGroupReadRateData(facilityId, systemGroupName, startTime, endTime);
                break;
        }
        return result;
	}
	
	@Override
	public Collection<StatisticReadRateDTO> getIntervalSystemGroupReadRate(String facilityId, String systemGroupName,
			ZonedDateTime startTime, ZonedDateTime endTime, String locale) throws BaseException {

        // The interval endpoint takes its offset from getSystemGroupMinuteAdded, matching the
        // minute-level granularity.
        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/systemGroup/" + URLUtils.encode(systemGroupName)
                + "/aapStatistics/readrate/interval"
                + generateQueryParams(startTime, endTime, getSystemGroupMinuteAdded(facilityId, systemGroupName)));
        try {
			StatisticReadRateDTO[] response = getRestOperations().getForObject(uri, StatisticReadRateDTO[].class);
			// StringUtils.isEmpty treats null and "" alike, so this is the same check as the
			// explicit null-and-empty test used by the other fetches.
			if (!StringUtils.isEmpty(locale) && !DEFAULT_LOCALE_SET.contains(locale)) {
				for (StatisticReadRateDTO statisticReadRate : response) {
					statisticReadRate.getData().stream().forEach(condition -> {
						// The start and end labels of each condition are both rewritten, using the
						// same conversion chain and the flags (true, true).
						condition.getStartTime().setLabel(
								dateParseUtil.parseDate(APDateTimeConvertor
										.convertToDate(
												APDateTimeConvertor.convertToLocalDateTime(condition.getStartTime().getDate())),
								true, true, locale));
						condition.getEndTime().setLabel(
								dateParseUtil.parseDate(APDateTimeConvertor
										.convertToDate(
												APDateTimeConvertor.convertToLocalDateTime(condition.getEndTime().getDate())),
								true, true, locale));
					});
				}
			}
            return filterResults(response);
        } catch (RestClientException e) {
            LOGGER.trace(e.getMessage(), e);
            throw new ConnectionFailureException("Error while getting interval readrate data.");
        }
	}
	
	@Override
	public SystemGroupAggregatedStatisticsDTO getIntervalAggregatedReadRate(String facilityId, String systemGroupName,
			ZonedDateTime startTime, ZonedDateTime endTime) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/systemGroup/" + URLUtils.encode(systemGroupName)
                + "/aapStatistics/aggregatedreadrate/interval"
                + generateQueryParams(startTime, endTime, getSystemGroupMinuteAdded(facilityId, systemGroupName)));
        try {
            SystemGroupAggregatedStatisticsDTO res = getRestOperations().getForObject(
                    uri, SystemGroupAggregatedStatisticsDTO.class);
            return filterResults(res);
        } catch (RestClientException e) {
            LOGGER.trace(e.getMessage(), e);
            throw new ConnectionFailureException("Error while getting interval aggregated readrate data.");
        }
	}

    /**
     * We will filter data depending on Licensing
     * @param result the result envelope
     * @return the filtered result envelope
     */
    private SystemGroupAggregatedStatisticsDTO filterResults(SystemGroupAggregatedStatisticsDTO result) {
        // The envelope is returned untouched when it is null, when it has no statistics, or when
        // the licence has the BARCODE feature; in those cases no filtering is done.
        if(result == null || ObjectUtils.isEmpty(result.getStatistics()) || getLicenseService().hasFeature("BARCODE")) {
            return result;
        }
        List<AggregatedStatisticsReadRateDTO> stats = result.getStatistics();
        // An entry is kept only if its statistic and condition are non-null and its level is empty
        // or equals the OLC name, ignoring case. For example, entries with the levels "olc", ""
        // and "X", plus one with a null condition, reduce to the first two.
        List<AggregatedStatisticsReadRateDTO> filteredStats = stats.stream().filter((aggregatedStat) ->
            aggregatedStat.getStatistic() != null &&
            aggregatedStat.getStatistic().getCondition() != null &&
            (StringUtils.isEmpty(aggregatedStat.getStatistic().getCondition().getLevel()) ||
            EvaluationConditionLevel.OLC.name().equalsIgnoreCase(aggregatedStat.getStatistic().getCondition().getLevel())))
            .collect(Collectors.toList());

        // The filtered list replaces the statistics on the same object, so the instance returned
        // by the REST call is changed and returned.
        result.setStatistics(filteredStats);
        return result;
    }

	@Override
	public SystemGroupReadCountDTO getDaywiseSystemGroupReadRateData(String facilityId, String systemGroupId,
			ZonedDateTime startTime, ZonedDateTime endTime, String locale) throws BaseException {

        URI uri = URLUtils.generateURI(getConfig().getAapUrl() + "/fa/api/v1/facility/" + URLUtils.encode(facilityId) + "/systemGroup/" + URLUtils.encode(systemGroupId)
                + "/aapStatistics/readrate/daywise"
                + generateQueryParams(startTime, endTime, getSystemGroupDayAdded(facilityId, systemGroupId)));
        try {
			SystemGroupReadCountDTO response = getRestOperations().getForObject(uri, SystemGroupReadCountDTO.class);
			if (locale != null && !locale.isEmpty() && !DEFAULT_LOCALE_SET.contains(locale)) {
				// Day-wise counts are relabelled under the same locale rule, using the per-item
				// date format.
				response.getReadCounts().forEach(st -> st.getStartTime().setLabel(dateTimeUtil
						.getDateByLocale(st.getStartTime().getDateFormat(), st.getStartTime().getDate(), locale)));
			}
            // Unlike the other fetches, this result is returned without going through
            // filterResults.
            return response;
        } catch (RestClientException e) {
            LOGGER.trace(e.getMessage(), e);
            throw new ConnectionFailureException("Error while getting daywise readrate data.");
        }
	}

}
