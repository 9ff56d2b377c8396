/*
 * Looks up one object by id, system name, sample time and facility, returning either an
 * ActivityTableDTO or an ObjectDetailsDTO.
 */
package com.galrivio.ilcore.service.dacq;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ActivityTableDTO;
import com.galrivio.as.models.common.v1.ObjectDetailsDTO;

import java.time.ZonedDateTime;

public interface IObjectService {

        ActivityTableDTO getObjectById(String objectId, String systemName, ZonedDateTime objectSampleTime,
                        String facility, String requestId) throws BaseException;

        /**
         * Unlike getObjectById, this method declares no checked exception.
         */
        ObjectDetailsDTO getObjectDetailsById(String objectId, String systemName, ZonedDateTime objectSampleTime,
                        String facility, String requestId);

}
