/*
 * Reads and saves a facility's configuration entity by facility ID; FacilityService answers both
 * calls through its configuration cache.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;

public interface IFacilityConfigService
{
    public IFacilityConfig getFacilityConfig(String facilityId) throws BaseException;

    public void saveFacilityConfig(IFacilityConfig facilityConfig);
}
