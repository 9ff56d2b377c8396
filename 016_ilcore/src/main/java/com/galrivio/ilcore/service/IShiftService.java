/*
 * Declares reading, adding, updating, deleting and validating the shifts of a facility, with undo
 * operations for add, update, delete and bulk delete. getAllShifts takes no facility argument and
 * returns shift sets keyed by string.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.ShiftDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IShiftService {

  Set<ShiftDTO> getAllShiftsInFacility( String facilityId ) throws BaseException;

  Map<String, Set<ShiftDTO>> getAllShifts();

  void deleteShift( String facilityId, String systemId, String shiftId ) throws BaseException;

  void addShift( String facilityId, Set<ShiftDTO> shifts, String shiftId ) throws BaseException;

  void updateShift( String facilityId, String systemId, ShiftDTO shift, String shiftId ) throws BaseException;

  /**
   * Takes the same facility, system and change id parameters as undoUpdateShift.
   */
  void savePreviousShift( String facilityId, String systemId, String changeId ) throws BaseException;

  void undoUpdateShift( String facilityId, String systemId, String changeId ) throws BaseException, IOException;

  void undoDeleteShift( String facilityId, String systemId ) throws BaseException;

  void undoAddShift( String facilityId, Set<ShiftDTO> shifts ) throws BaseException;

  void validateShift( String facilityId, List<String> shiftIds, String currentShiftId ) throws BaseException;

  /**
   * Bulk counterpart of deleteShift, taking a list of shift ids and a force flag; undoDeleteShifts
   * takes those ids back as a set.
   */
  void deleteShifts( String facilityId, List<String> shifts, boolean force, String shiftId ) throws BaseException;

  void undoDeleteShifts( String facilityId, Set<String> shifts ) throws BaseException, IOException;
}
