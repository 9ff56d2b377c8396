/*
 * Declares reading a system's shift history between two instants and its current shift, each
 * localized and keyed by facility code and system name.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ShiftHistoryDTO;

import java.time.Instant;
import java.util.List;

public interface ISystemGroupShiftService {

  List<ShiftHistoryDTO> getShiftList( String facilityCode, String systemName, Instant startDate, Instant endDate,
      String locale ) throws BaseException;

  ShiftHistoryDTO getCurrentShift( String facilityCode, String systemName, String locale ) throws BaseException;

}
