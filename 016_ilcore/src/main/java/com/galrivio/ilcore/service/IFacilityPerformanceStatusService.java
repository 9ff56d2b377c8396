/*
 * Contract for gathering a facility's performance events within a time window, optionally filtered
 * by a list of systems.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.FacilityAggregatedSystemEventDTO;

import java.time.ZonedDateTime;
import java.util.List;

public interface IFacilityPerformanceStatusService {

  FacilityAggregatedSystemEventDTO getAllPerformanceEvents(String facilityId, ZonedDateTime start, ZonedDateTime end,
      List<String> systemIds, String locale) throws BaseException;

}
