/*
 * Contract for gathering a facility's health events within a time window, optionally filtered to a
 * set of systems.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.FacilityAggregatedDeviceEventDTO;

import java.time.ZonedDateTime;
import java.util.Set;

public interface IFacilityHealthStatusService {
    FacilityAggregatedDeviceEventDTO getAllHealthEvents(String facilityId, ZonedDateTime start, ZonedDateTime end, Set<String> systemIds, String locale)
        throws BaseException;
}
