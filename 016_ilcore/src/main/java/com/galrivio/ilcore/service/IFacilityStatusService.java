/*
 * Contract for a facility's current status (V1 and V2 shapes), shift lookups by locale and time
 * zone, and resetting health or performance events.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ShiftHistoryDTO;
import com.galrivio.as.models.enterprise.v1.FacilityStatusDTO;
import com.galrivio.il.commons.model.global.config.v2.FacilityStatusDTOV2;

import java.util.List;

public interface IFacilityStatusService {

  /**
   * Both shift methods take a time-zone id and declare no checked exception.
   */
  ShiftHistoryDTO getCurrentShift(String appLocale, String timeZoneId);

  FacilityStatusDTO getCurrentStatus(String facilityId, String locale) throws BaseException;

  FacilityStatusDTOV2 getCurrentStatusForV2(String facilityId, String locale)
      throws BaseException;

  /**
   * The reset methods return nothing and declare no checked exception.
   */
  void resetHealthEvents(String facilityId, String locale);

  void resetPerformanceEvents(String facilityId, String locale);

  List<ShiftHistoryDTO> getAllShifts(String appLocale, String timeZoneId);
}
