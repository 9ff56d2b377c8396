/*
 * Fetches the Udf data entries for one object in a facility at a given time, taking the request id
 * as a UUID.
 */
package com.galrivio.ilcore.service.dacq;

import com.galrivio.as.models.common.v1.ObjectUdfDataDTO;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.UUID;

public interface IObjectUdfDataService {

    List<ObjectUdfDataDTO> getUdfsByObjectId(String objectId, String facility, UUID requestId, ZonedDateTime time);
}
