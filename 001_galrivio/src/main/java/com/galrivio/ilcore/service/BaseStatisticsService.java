package com.galrivio.ilcore.service;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.ap.globalformat.core.APDateTimeUtil;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v1.ConditionDTO;
import com.galrivio.as.models.enterprise.v1.StatisticReadRateDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.model.global.AggregatedStatisticsReadRateDTO;
import com.galrivio.il.commons.model.global.SystemAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.UnitAndTimeConfig;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestOperations;

/**
 * Base for the statistics services. It holds the injected collaborators and shared helpers that
 * filter results by license feature and keep query start times no earlier than when a system or
 * group was added.
 */
public abstract class BaseStatisticsService {

  static final String API_V1_PATH = "/fa/api/v1";

  static final String FACILITY_PATH = "/facility/";
  static final String SYSTEM_PATH = "/system/";
  static final String SYSTEM_GROUP_PATH = "/systemGroup/";

  private static final String START_TIME_PARAM = "startTime=";
  private static final String END_TIME_PARAM = "endTime=";

  @Autowired
  private ILicenseService licenseService;
  @Autowired
  private RestOperations restOperations;
  @Autowired
  private UnitAndTimeConfig unitAndTimeConfig;
  @Autowired
  private IServicesProperties config;
  @Autowired
  private ISystemConfigurationCache systemCache;
  @Autowired
  private ISystemGroupConfigurationCache systemGroupCache;

  public RestOperations getRestOperations() {
    return restOperations;
  }

  public IServicesProperties getConfig() {
    return config;
  }

  public ISystemConfigurationCache getSystemCache() {
    return systemCache;
  }

  public ISystemGroupConfigurationCache getSystemGroupConfigCache() {
    return systemGroupCache;
  }

  public ILicenseService getLicenseService() {
    return licenseService;
  }

  /**
   * Will filter the result of stats based on source of traffic, like Barcode only or not
   */
  protected List<StatisticReadRateDTO> filterResults(StatisticReadRateDTO[] response) {
    // With the "BARCODE" feature every entry is returned as a fixed-size list view over the array,
    // so callers cannot add or remove entries.
    if (getLicenseService().hasFeature("BARCODE")) {
      return Arrays.asList(response);
    } else {
      // Otherwise only entries whose condition level is empty or equals OLC (ignoring case) are
      // kept. Entries without a statistic or condition are dropped, and an empty array gives an
      // empty list.
      List<StatisticReadRateDTO> filteredResults = new ArrayList<>();
      for (StatisticReadRateDTO dto : response) {
        if (dto.getStatistic() != null && dto.getStatistic().getCondition() != null) {
          ConditionDTO condition = dto.getStatistic().getCondition();
          if (StringUtils.isEmpty(condition.getLevel())
              || EvaluationConditionLevel.OLC.name().equalsIgnoreCase(condition.getLevel())) {
            filteredResults.add(dto);
          }
        }
      }
      return filteredResults;
    }
  }

  /**
   * Will filter the result of stats based on source of traffic, like Barcode only or not
   */
  protected SystemAggregatedStatisticsDTO filterResults(SystemAggregatedStatisticsDTO result) {

    // A null result, null or empty statistics, or the "BARCODE" feature all return the input
    // untouched.
    if (result == null || ObjectUtils.isEmpty(result.getStatistics())
        || getLicenseService().hasFeature("BARCODE")) {
      return result;
    }

    List<AggregatedStatisticsReadRateDTO> stats = result.getStatistics();

    // Same rule as the array overload: keep entries with an empty or OLC condition level, and drop
    // those missing a statistic or condition.
    List<AggregatedStatisticsReadRateDTO> filteredStats = stats.stream()
        .filter(aggregatedStat -> aggregatedStat.getStatistic() != null &&
            aggregatedStat.getStatistic().getCondition() != null &&
            (StringUtils.isEmpty(aggregatedStat.getStatistic().getCondition().getLevel()) ||
                EvaluationConditionLevel.OLC.name().equalsIgnoreCase(aggregatedStat
                    .getStatistic().getCondition().getLevel())))
        .collect(Collectors.toList());

    // The given object is changed in place and returned; no copy is made.
    result.setStatistics(filteredStats);

    return result;
  }

  /**
   * Builds "?startTime=...[&endTime=...]&timeFormat=...". For example, a start before systemAdded
   * plus a later end gives "?startTime=<systemAdded>&endTime=<end>&timeFormat=<format>".
   * systemAdded must not be null when startTime is set, or isBefore throws.
   */
  String generateQueryParams(ZonedDateTime startTime, ZonedDateTime endTime,
                             Instant systemAdded) {
    StringBuilder sb = new StringBuilder("?");

    if (startTime != null) {
      // The start time is never earlier than the time the system was added.
      if (startTime.toInstant().isBefore(systemAdded)) {
        sb.append(START_TIME_PARAM).append(systemAdded);
      } else {
        sb.append(START_TIME_PARAM).append(startTime.toInstant());
      }

      // endTime is only sent together with a startTime, and only when it is after systemAdded;
      // otherwise the range is left open-ended.
      if (endTime != null && endTime.toInstant().isAfter(systemAdded)) {
        sb.append("&").append(END_TIME_PARAM).append(endTime.toInstant());
      }
    } else {
      // With no startTime the range starts at systemAdded, and any endTime given is ignored.
      sb.append(START_TIME_PARAM).append(systemAdded);
    }

    // A startTime parameter was always appended above, so this separator is always added.
    if (sb.length() > 1) {
      sb.append("&");
    }

    // timeFormat is always the last parameter, taken from the injected UnitAndTimeConfig.
    sb.append("timeFormat=").append(unitAndTimeConfig.getTimeFormat());
    return sb.toString();
  }

  /**
   * The start of day from the passed in system's epoch time.
   *
   * @param facilityId Id for the facility.
   * @param systemId   Id of the system to get retrieve the added/epoch time from.
   * @return The start of day from the system's epoch time.
   * @throws BaseException Thrown if the system is not found.
   */
  Instant getSystemDayAdded(String facilityId, String systemId) throws BaseException {
    Instant systemAdded = getSystemAdded(facilityId, systemId);

    return APDateTimeUtil.getStartOfDay(systemAdded);
  }

  /**
   * The start of minute from the passed in system's epoch time.
   *
   * @param facilityId Id for the facility.
   * @param systemId   Id of the system to get retrieve the added/epoch time from.
   * @return The start of minute from the system's epoch time.
   * @throws BaseException Thrown if the system is not found.
   */
  Instant getSystemMinuteAdded(String facilityId, String systemId)
      throws BaseException {
    Instant systemAdded = getSystemAdded(facilityId, systemId);
    // Truncation is done on the local date time and converted back, e.g. 10:42:17.5 becomes
    // 10:42:00.0 in the convertor's zone.
    LocalDateTime added = APDateTimeConvertor.convertToLocalDateTime(systemAdded);

    return APDateTimeConvertor.convertToInstant(added.withSecond(0).withNano(0));
  }

  /**
   * The start of hour from the passed in system's epoch time.
   *
   * @param facilityId Id for the facility.
   * @param systemId   Id of the system to get retrieve the added/epoch time from.
   * @return The start of hour from the system's epoch time.
   * @throws BaseException Thrown if the system is not found.
   */
  Instant getSystemHourAdded(String facilityId, String systemId) throws BaseException {
    Instant systemAdded = getSystemAdded(facilityId, systemId);

    return APDateTimeUtil.getStartOfHour(systemAdded);
  }

  /**
   * Time a system was added.
   *
   * @param facilityId Facility id the system is in.
   * @param systemId   System id of the system.
   * @return Time the system was added.
   * @throws BaseException Thrown if the system is not found.
   */
  Instant getSystemAdded(String facilityId, String systemId) throws BaseException {
    // facilityId takes part in this lookup; system groups are looked up by id alone.
    ISystemConfig system = getSystemCache().getSystemById(facilityId, systemId);
    return system.getDateAdded();
  }

  /**
   * Time a system group was added.
   *
   * @param facilityId Facility id the system group is in.
   * @param systemGroupId   Id of the system group.
   * @return Time the system group was added.
   * @throws BaseException Thrown if the system group is not found.
   */
  Instant getSystemGroupAdded(String facilityId, String systemGroupId) throws BaseException {
    // facilityId is not used here; the group is found by systemGroupId only.
    ISystemGroup systemGroup = getSystemGroupConfigCache().getSystemGroup(systemGroupId);
    // ObjectUtils.isEmpty is true for null, so a missing group raises ResourceNotFoundException
    // instead of a NullPointerException.
    if (ObjectUtils.isEmpty(systemGroup)) {
      throw new ResourceNotFoundException("System group not found");
    }
    return systemGroup.getDateAdded();
  }

  /**
   * The start of day from the passed in system group's epoch time.
   *
   * @param facilityId Id for the facility.
   * @param systemGroupId   Id of the system group to get retrieve the added/epoch time from.
   * @return The start of day from the system group's epoch time.
   * @throws BaseException Thrown if the system group is not found.
   */
  Instant getSystemGroupDayAdded(String facilityId, String systemGroupId) throws BaseException {
    Instant systemGroupAdded = getSystemGroupAdded(facilityId, systemGroupId);

    return APDateTimeUtil.getStartOfDay(systemGroupAdded);
  }

  /**
   * The start of hour from the passed in system group's epoch time.
   *
   * @param facilityId Id for the facility.
   * @param systemGroupId  Id of the system group to get retrieve the added/epoch time from.
   * @return The start of hour from the system group's epoch time.
   * @throws BaseException Thrown if the system group is not found.
   */
  Instant getSystemGroupHourAdded(String facilityId, String systemGroupId) throws BaseException {
    Instant systemGroupAdded = getSystemGroupAdded(facilityId, systemGroupId);

    return APDateTimeUtil.getStartOfHour(systemGroupAdded);
  }

  /**
   * The start of minute from the passed in system group's epoch time.
   *
   * @param facilityId Id for the facility.
   * @param systemGroupId   Id of the system group to get retrieve the added/epoch time from.
   * @return The start of minute from the system group's epoch time.
   * @throws BaseException Thrown if the system group is not found.
   */
  Instant getSystemGroupMinuteAdded(String facilityId, String systemGroupId)
      throws BaseException {
    Instant systemGroupAdded = getSystemGroupAdded(facilityId, systemGroupId);
    // Same truncation as for systems: seconds and nanos are zeroed on the local date time, then
    // converted back to an Instant.
    LocalDateTime added = APDateTimeConvertor.convertToLocalDateTime(systemGroupAdded);

    return APDateTimeConvertor.convertToInstant(added.withSecond(0).withNano(0));
  }
}
