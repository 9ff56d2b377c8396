/*
 * Declares one query for a system group's current status in a facility, looked up by system name.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.config.v2.SystemGroupStatusDTO;

public interface ISystemGroupResultsService {

  SystemGroupStatusDTO getSystemGroupCurrentStatus( String facilityId, String systemName ) throws BaseException;

}
