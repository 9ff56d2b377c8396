/*
 * Declares reading a system's shift history between two instants and its current shift, localized
 * and keyed by facility and system ids. It has the same shape as ISystemGroupShiftService.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ShiftHistoryDTO;

import java.time.Instant;
import java.util.List;

public interface ISystemShiftListService {

  List<ShiftHistoryDTO> getShiftList( String facilityID, String systemID, Instant startDateTime, Instant endDateTime, String locale )
      throws BaseException;
  
  ShiftHistoryDTO getCurrentShift( String facilityID, String systemID, String locale)
	      throws BaseException;

}
