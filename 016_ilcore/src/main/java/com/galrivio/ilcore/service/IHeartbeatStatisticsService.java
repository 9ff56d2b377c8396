/*
 * Declares heartbeat queries for a single system and for a system group within a facility. Each
 * query takes a time window, locale, paging, filters and sorting, and both return a
 * HeartbeatDataResultDTO.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.HeartbeatQueryDTO;
import com.galrivio.ilcore.visualization.model.HeartbeatDataResultDTO;

import java.time.ZonedDateTime;

public interface IHeartbeatStatisticsService {

    /**
     * Callers get an UnsupportedOperationException unless an implementation overrides this
     * default. That exception is unchecked, so the declared BaseException does not cover it, and
     * the same holds for the group variant below.
     */
    default HeartbeatDataResultDTO getSystemHeartbeat(
            String facilityId, String systemId, ZonedDateTime startTime, ZonedDateTime endTime, String locale, Integer size, Integer offset, HeartbeatQueryDTO selectedFilters, String sortAttribute,
            String sortDirection ) throws BaseException {
        throw new UnsupportedOperationException( "Method is not implemented yet." );
    }

    default HeartbeatDataResultDTO getSystemGroupHeartbeat(
            String facilityId, String systemGroupId, ZonedDateTime startTime, ZonedDateTime endTime, String locale, Integer size, Integer offset, HeartbeatQueryDTO selectedFilters, String sortAttribute,
            String sortDirection ) throws BaseException {
        throw new UnsupportedOperationException( "Method is not implemented yet." );
    }
    
}
