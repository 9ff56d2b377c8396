/*
 * Contract for read-rate statistics per device group of a system, over a time window. Each
 * granularity (hourly, shift, daily, interval, and a caller-chosen StatisticGranularityType) has
 * four forms. These return a list covering the system's device groups, one group's series, an
 * aggregate for the whole system, and an aggregate for one group. Among the groups, only the list
 * form for daily and for the chosen granularity takes a locale. The other variants have no locale
 * in their signature. Every method may throw BaseException.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.DeviceGroupAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.DeviceGroupStatisticReadRateDTO;
import com.galrivio.il.commons.model.global.SystemDeviceGroupAggregatedStatisticsDTO;
import com.galrivio.ilcore.util.StatisticGranularityType;

import java.time.ZonedDateTime;
import java.util.List;

public interface IDeviceGroupStatisticsService {

  // hourly read rate
  List<DeviceGroupStatisticReadRateDTO> getHourlyReadRateData(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  /**
   * Single-group overload: adds deviceGroupId and returns one DTO instead of a list.
   */
  DeviceGroupStatisticReadRateDTO getHourlyReadRateData(String facilityId,
      String systemId, String deviceGroupId, ZonedDateTime start, ZonedDateTime end)
      throws BaseException;

  /**
   * Returns one system-wide aggregate over the window instead of a per-group series.
   */
  SystemDeviceGroupAggregatedStatisticsDTO getAggregatedHourlyReadRateData(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  /**
   * Aggregate narrowed to the given device group.
   */
  DeviceGroupAggregatedStatisticsDTO getAggregatedHourlyReadRateData(String facilityId,
      String systemId, String deviceGroupId, ZonedDateTime start, ZonedDateTime end)
      throws BaseException;

  // shift level read rate
  List<DeviceGroupStatisticReadRateDTO> getShiftLevelReadRateData(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  /**
   * Shift-level counterpart of the single-group hourly overload, with the same parameters.
   */
  DeviceGroupStatisticReadRateDTO getShiftLevelReadRateData(String facilityId,
      String systemId, String deviceGroupId, ZonedDateTime start, ZonedDateTime end)
      throws BaseException;

  /**
   * System-wide aggregate at shift granularity.
   */
  SystemDeviceGroupAggregatedStatisticsDTO getAggregatedShiftLevelReadRateData(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  DeviceGroupAggregatedStatisticsDTO getAggregatedShiftLevelReadRateData(String facilityId,
      String systemId, String deviceGroupId, ZonedDateTime start, ZonedDateTime end)
      throws BaseException;

  // daily read rate
  List<DeviceGroupStatisticReadRateDTO> getDailyReadRateData(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end, String locale) throws BaseException;

  /**
   * The single-group daily overload has no locale, unlike the list variant above it.
   */
  DeviceGroupStatisticReadRateDTO getDailyReadRateData(String facilityId,
      String systemId, String deviceGroupId, ZonedDateTime start, ZonedDateTime end)
      throws BaseException;

  /**
   * System-wide daily aggregate; it takes no locale.
   */
  SystemDeviceGroupAggregatedStatisticsDTO getAggregatedDailyReadRateData(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  DeviceGroupAggregatedStatisticsDTO getAggregatedDailyReadRateData(String facilityId,
      String systemId, String deviceGroupId, ZonedDateTime start, ZonedDateTime end)
      throws BaseException;

  // interval data
  List<DeviceGroupStatisticReadRateDTO> getIntervalReadRate(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  /**
   * Interval group: the methods are named getIntervalReadRate and getIntervalAggregateReadRate,
   * not ...Data like the groups above.
   */
  DeviceGroupStatisticReadRateDTO getIntervalReadRate(String facilityId,
      String systemId, String deviceGroupId, ZonedDateTime start, ZonedDateTime end)
      throws BaseException;

  /**
   * System-wide aggregate for the interval group.
   */
  SystemDeviceGroupAggregatedStatisticsDTO getIntervalAggregateReadRate(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  DeviceGroupAggregatedStatisticsDTO getIntervalAggregateReadRate(String facilityId,
      String systemId, String deviceGroupId, ZonedDateTime start, ZonedDateTime end)
      throws BaseException;

  // custom
  List<DeviceGroupStatisticReadRateDTO> getReadRateByGranularity(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end,
      StatisticGranularityType statisticGranularity, String locale) throws BaseException;

  /**
   * Granularity is passed as StatisticGranularityType instead of being fixed by the method name.
   * These names also differ from the fixed groups, using ByGroupDeviceId.
   */
  DeviceGroupStatisticReadRateDTO getReadRateByGroupDeviceIdAndGranularity(String facilityId,
      String systemId, String deviceGroupId, ZonedDateTime start, ZonedDateTime end,
      StatisticGranularityType statisticGranularity) throws BaseException;

  /**
   * System-wide aggregate at the caller's granularity; it takes no locale.
   */
  SystemDeviceGroupAggregatedStatisticsDTO getAggregatedReadRateByGranularity(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end,
      StatisticGranularityType statisticGranularity) throws BaseException;

  /**
   * Aggregate for one device group at the caller's granularity.
   */
  DeviceGroupAggregatedStatisticsDTO getAggregatedReadRateByGroupDeviceIdAndGranularity(
      String facilityId,
      String systemId, String deviceGroupId, ZonedDateTime start, ZonedDateTime end,
      StatisticGranularityType statisticGranularity) throws BaseException;

}
