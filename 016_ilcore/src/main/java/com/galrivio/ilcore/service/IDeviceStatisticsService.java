/*
 * Contract for read-rate statistics per device of a system over a time window. Its layout matches
 * the device-group contract. Each granularity (hourly, shift, daily, interval, and a caller-chosen
 * StatisticGranularityType) offers four forms: a list for the system's devices, one device's
 * series, an aggregate for the whole system, and an aggregate for one device. Only the daily list
 * and the chosen-granularity list take a locale. All methods may throw BaseException.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.DeviceAggregatedStatisticsDTO;
import com.galrivio.il.commons.model.global.DeviceStatisticReadRateDTO;
import com.galrivio.il.commons.model.global.SystemDeviceAggregatedStatisticsDTO;
import com.galrivio.ilcore.util.StatisticGranularityType;

import java.time.ZonedDateTime;
import java.util.List;

public interface IDeviceStatisticsService {

  // hourly read rate
  List<DeviceStatisticReadRateDTO> getHourlyReadRateData(String facilityId, String systemId,
      ZonedDateTime start, ZonedDateTime end) throws BaseException;

  /**
   * Single-device overload: deviceId narrows the result to one DTO.
   */
  DeviceStatisticReadRateDTO getHourlyReadRateData(String facilityId, String systemId,
      String deviceId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  /**
   * One aggregate over every device of the system for the window.
   */
  SystemDeviceAggregatedStatisticsDTO getAggregatedHourlyReadRateData(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  /**
   * Aggregate for the single given device.
   */
  DeviceAggregatedStatisticsDTO getAggregatedHourlyReadRateData(String facilityId,
      String systemId, String deviceId, ZonedDateTime start, ZonedDateTime end)
      throws BaseException;

  // shift level read rate
  List<DeviceStatisticReadRateDTO> getShiftLevelReadRateData(String facilityId, String systemId,
      ZonedDateTime start, ZonedDateTime end) throws BaseException;

  /**
   * Shift-level form of the single-device overload.
   */
  DeviceStatisticReadRateDTO getShiftLevelReadRateData(String facilityId, String systemId,
      String deviceId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  /**
   * System-wide shift aggregate.
   */
  SystemDeviceAggregatedStatisticsDTO getAggregatedShiftLevelReadRateData(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  DeviceAggregatedStatisticsDTO getAggregatedShiftLevelReadRateData(String facilityId,
      String systemId, String deviceId, ZonedDateTime start, ZonedDateTime end)
      throws BaseException;

  // daily read rate
  List<DeviceStatisticReadRateDTO> getDailyReadRateData(String facilityId, String systemId,
      ZonedDateTime start, ZonedDateTime end, String locale) throws BaseException;

  /**
   * Single-device daily form; it takes no locale, unlike the list variant.
   */
  DeviceStatisticReadRateDTO getDailyReadRateData(String facilityId, String systemId,
      String deviceId,
      ZonedDateTime start, ZonedDateTime end) throws BaseException;

  /**
   * System-wide daily aggregate with no locale.
   */
  SystemDeviceAggregatedStatisticsDTO getAggregatedDailyReadRateData(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  DeviceAggregatedStatisticsDTO getAggregatedDailyReadRateData(String facilityId, String systemId,
      String deviceId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  // interval read rate
  List<DeviceStatisticReadRateDTO> getIntervalReadRateData(String facilityId, String systemId,
      ZonedDateTime start, ZonedDateTime end) throws BaseException;

  /**
   * In the interval group, the single-device method keeps the ...Data suffix, but the aggregates
   * use getAggregatedIntervalReadRate.
   */
  DeviceStatisticReadRateDTO getIntervalReadRateData(String facilityId, String systemId,
      String deviceId,
      ZonedDateTime start, ZonedDateTime end) throws BaseException;

  /**
   * System-wide interval aggregate.
   */
  SystemDeviceAggregatedStatisticsDTO getAggregatedIntervalReadRate(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  DeviceAggregatedStatisticsDTO getAggregatedIntervalReadRate(String facilityId, String systemId,
      String deviceId, ZonedDateTime start, ZonedDateTime end) throws BaseException;

  // custom
  List<DeviceStatisticReadRateDTO> getReadRateDeviceDataByGranularityType(String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end,
      StatisticGranularityType statisticGranularity, String locale) throws BaseException;

  /**
   * The methods in this group name the granularity type explicitly in their method names.
   */
  DeviceStatisticReadRateDTO getReadRateOneDeviceByGranularityType(String facilityId,
      String systemId, String deviceId, ZonedDateTime start, ZonedDateTime end,
      StatisticGranularityType statisticGranularity) throws BaseException;

  /**
   * System-wide aggregate at the caller's granularity.
   */
  SystemDeviceAggregatedStatisticsDTO getAggregatedReadRateDevicesByGranularityType(
      String facilityId,
      String systemId, ZonedDateTime start, ZonedDateTime end,
      StatisticGranularityType statisticGranularity) throws BaseException;

  /**
   * One device's aggregate at the caller's granularity.
   */
  DeviceAggregatedStatisticsDTO getAggregatedReadRateDeviceByGranularityType(String facilityId,
      String systemId, String deviceId, ZonedDateTime start, ZonedDateTime end,
      StatisticGranularityType statisticGranularity) throws BaseException;


}
