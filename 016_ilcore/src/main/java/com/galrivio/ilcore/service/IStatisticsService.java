package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.StatisticReadRateDTO;
import com.galrivio.il.commons.model.global.SystemAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.SystemReadRateCountDTO;
import com.galrivio.ilcore.util.StatisticGranularityType;

import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.List;

/**
 * Service to gather system statistics.
 */
public interface IStatisticsService {

  /**
   * Retrieves the hourly read rate statistics data for the selected system and
   * time period.
   */
  List<StatisticReadRateDTO> getHourlySystemReadRateData(
      String facilityId,
      String systemId,
      ZonedDateTime startDate,
      ZonedDateTime endDate,
      String locale )
      throws BaseException;

  /**
   * Retrieves the aggregated hourly read rate statistics data for the
   * selected system and time period.
   */
  SystemAggregatedStatisticsDTO getAggregatedHourlySystemReadRateData(
      String facilityId,
      String systemId,
      ZonedDateTime startDate,
      ZonedDateTime endDate )
      throws BaseException;

  /**
   * Retrieves the shift level read rate statistics data for the selected system
   * and time period.
   */
  List<StatisticReadRateDTO> getShiftLevelSystemReadRateData(
      String facilityId,
      String systemId,
      ZonedDateTime startDate,
      ZonedDateTime endDate )
      throws BaseException;

  /**
   * Retrieves the aggregated shift level read rate statistics data for the
   * selected system and time period.
   */
  SystemAggregatedStatisticsDTO getAggregatedShiftLevelSystemReadRateData(
      String facilityId,
      String systemId,
      ZonedDateTime startDate,
      ZonedDateTime endDate )
      throws BaseException;

  /**
   * Retrieves the daily read rate statistics data for the selected system and
   * time period.
   */
  List<StatisticReadRateDTO> getDailySystemReadRateData(
      String facilityId,
      String systemId,
      ZonedDateTime startDate,
      ZonedDateTime endDate,
      String locale )
      throws BaseException;

  /**
   * Retrieves the aggregated daily read rate statistics data for the selected
   * system and time period.
   */
  SystemAggregatedStatisticsDTO getAggregatedDailySystemReadRateData(
      final String facilityId,
      String systemId,
      ZonedDateTime startDate,
      ZonedDateTime endDate )
      throws BaseException;

  /**
   * Retrieves the read rate statistics data for the selected system, time
   * period and granularity.
   */
  Collection<StatisticReadRateDTO> getSystemReadRateByGranularity(
      String facilityId,
      String systemId,
      ZonedDateTime startDate,
      ZonedDateTime endDate,
      StatisticGranularityType selectedGranularity,
      String locale )
      throws BaseException;

  /**
   * Retrieves the aggregated read rate statistics data for the selected
   * system, time period and granularity.
   */
  SystemAggregatedStatisticsDTO getSystemAggregatedReadRateByGranularity(
      String facilityId,
      String systemId,
      ZonedDateTime startDate,
      ZonedDateTime endDate,
      StatisticGranularityType selectedGranularity )
      throws BaseException;

  /**
   * Retrieves the read rate statistics data for the selected system and time
   * interval.
   */
  Collection<StatisticReadRateDTO> getIntervalSystemReadRate(
      String facilityId,
      String systemId,
      ZonedDateTime startDate,
      ZonedDateTime endDate,
      String locale )
      throws BaseException;

  /**
   * Retrieves the aggregated read rate statistics data for the selected system
   * and time interval.
   */
  SystemAggregatedStatisticsDTO getIntervalAggregatedReadRate(
      String facilityId,
      String systemId,
      ZonedDateTime startDate,
      ZonedDateTime endDate )
      throws BaseException;

  /**
   * Retrieves data for the latest days information for evaluating on the basis
   * of days.
   */
  SystemReadRateCountDTO getDaywiseSystemValidReadRateData(
      String faciltyName,
      String systemName,
      ZonedDateTime startDate,
      ZonedDateTime endDate,
      String locale )
      throws BaseException;

}
