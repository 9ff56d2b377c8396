/*
 * Declares reading aggregated device events for a facility and system over a time range in a
 * locale, and resetting device events for a facility, system and language.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.AggregatedDeviceEventDTO;

import java.time.ZonedDateTime;
import java.util.List;

public interface ISystemHealthEventService {

  public List<AggregatedDeviceEventDTO> getDeviceEvents( String facilityCode, String systemName,
      ZonedDateTime startDate, ZonedDateTime endDate, String locale ) throws BaseException;

  void resetDeviceEvents( String facilityCode, String systemName, String language ) throws BaseException;

}
