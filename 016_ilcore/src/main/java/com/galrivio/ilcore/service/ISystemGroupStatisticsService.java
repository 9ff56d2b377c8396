package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.StatisticReadRateDTO;
import com.galrivio.il.commons.model.global.SystemGroupAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.SystemGroupReadCountDTO;
import com.galrivio.ilcore.util.StatisticGranularityType;

import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.List;

/**
 * Service to gather system group statistics.
 */
public interface ISystemGroupStatisticsService {

  /**
   * Retrieves the hourly read rate statistics data for the selected system
   * group and time period.
   */
  List<StatisticReadRateDTO> getHourlySystemGroupReadRateData(
      String facilityId,
      String systemGroupId,
      ZonedDateTime startDate,
      ZonedDateTime endDate,
      String locale )
      throws BaseException;

  /**
   * Retrieves the aggregated read rate statistics data for the selected
   * system group and time period.
   */
  SystemGroupAggregatedStatisticsDTO getAggregatedHourlySystemGroupReadRateData(
      String facilityId,
      String systemGroupId,
      ZonedDateTime startDate,
      ZonedDateTime endDate )
      throws BaseException;

  /**
   * Retrieves the shift level read rate statistics data for the selected groupID
   * and time period.
   */
  List<StatisticReadRateDTO> getShiftLevelSystemGroupReadRateData(
      String facilityId,
      String systemGroupId,
      ZonedDateTime startDate,
      ZonedDateTime endDate )
      throws BaseException;

  /**
   * Retrieves the aggregated shift level read rate statistics data for the
   * selected system group and time period.
   */
  SystemGroupAggregatedStatisticsDTO getAggregatedShiftLevelSystemGroupReadRateData(
      String facilityId,
      String systemGroupId,
      ZonedDateTime startDate,
      ZonedDateTime endDate )
      throws BaseException;

  /**
   * Retrieves the daily read rate statistics data for the selected system group
   * and time period.
   */
  List<StatisticReadRateDTO> getDailySystemGroupReadRateData(
      String facilityId,
      String systemGroupId,
      ZonedDateTime startDate,
      ZonedDateTime endDate,
      String locale )
      throws BaseException;

  /**
   * Retrieves the aggregated daily read rate statistics data for the selected
   * system group and time period.
   */
  SystemGroupAggregatedStatisticsDTO getAggregatedDailySystemGroupReadRateData(
      String facilityId,
      String systemGroupId,
      ZonedDateTime startDate,
      ZonedDateTime endDate )
      throws BaseException;

  /**
   * Retrieves the read rate statistics data for the selected system group, time
   * period and granularity.
   */
  Collection<StatisticReadRateDTO> getSystemGroupReadRateByGranularity(
      String facilityId,
      String systemGroupId,
      ZonedDateTime startDate,
      ZonedDateTime endDate,
      StatisticGranularityType granularity,
      String locale )
      throws BaseException;

  /**
   * Retrieves the aggregated read rate statistics data for the selected system
   * group, time period and granularity.
   */
  SystemGroupAggregatedStatisticsDTO getSystemGroupAggregatedReadRateByGranularity(
      String facilityId,
      String systemGroupId,
      ZonedDateTime startDate,
      ZonedDateTime endDate,
      StatisticGranularityType granularity )
      throws BaseException;

  /**
   * Retrieves the read rate statistics data for the selected systemGroupID, time
   * period and user selected interval.
   */
  Collection<StatisticReadRateDTO> getIntervalSystemGroupReadRate(
      String facilityId,
      String systemGroupId,
      ZonedDateTime startDate,
      ZonedDateTime endDate,
      String locale )
      throws BaseException;

  /**
   * Retrieves the aggregated read rate statistics data for the selected system
   * group, time period and user selected interval.
   */
  SystemGroupAggregatedStatisticsDTO getIntervalAggregatedReadRate(
      String facilityId,
      String systemGroupId,
      ZonedDateTime startDate,
      ZonedDateTime endDate )
      throws BaseException;

  /**
   * Retrieves data for the latest days information for evaluating on the basis
   * of days.
   */
  SystemGroupReadCountDTO getDaywiseSystemGroupReadRateData(
      String facilityName,
      String groupID,
      ZonedDateTime startDate,
      ZonedDateTime endDate,
      String locale )
      throws BaseException;

}
