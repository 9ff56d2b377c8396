/*
 * Declares reading aggregated system events for a facility and system over a time range in a
 * locale, and resetting events for a facility, system and group id.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.AggregatedSystemEventDTO;

import java.time.ZonedDateTime;
import java.util.List;

public interface ISystemEventService {

  public List<AggregatedSystemEventDTO> getSystemEvents( String facilityId, String systemId, ZonedDateTime startDate,
      ZonedDateTime endDate, String locale ) throws BaseException;

  void resetSystemEvents( String facilityId, String systemId, String groupId ) throws BaseException;

}
