/*
 * Contract for a facility's read counts over a number of recent days or hours.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.FacilityStatisticReadCountDTO;

public interface IFacilityStatisticsService {

    /**
     * Takes the day count as a Short, and getHourlyReadRates takes the hour count the same way.
     */
    FacilityStatisticReadCountDTO getDailyReadRates(String facilityId, Short days, String locale) throws BaseException;

    FacilityStatisticReadCountDTO getHourlyReadRates(String facilityId, Short hours, String locale)
        throws BaseException;

}
