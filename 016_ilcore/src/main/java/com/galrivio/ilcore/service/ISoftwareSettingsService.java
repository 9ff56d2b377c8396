/*
 * Declares reading software settings per facility and shift, grouped as categories, and updating
 * one setting by category and name with a matching save-previous and undo pair. It also declares
 * handling guest user settings and the idle timeout from request body strings.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.model.global.GuestSettingDTO;
import com.galrivio.il.commons.model.global.SettingCategoryDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.management.InvalidAttributeValueException;

public interface ISoftwareSettingsService {

  void init();

  List<SettingCategoryDTO> getSoftwareSettings( String facilityId, String shiftId ) throws BaseException;

  void updateSoftwareSetting( String facilityId, String category, String name, String value )
      throws BaseException;

  /**
   * Reads one element of a named section from a log file selected by a file name pattern, and
   * returns it as a string.
   */
  String getPropertyFromLogFile( String logFileNamePattern, String section, String elementName )
      throws IOException;

  /**
   * The object shape and maximum shift duration lookups take no facility, unlike the setting reads
   * above.
   */
  Map<String, String> getObjectShape() throws IOException;

  Map<String, Integer> getMaxShiftDuration() throws ParameterValidationException;

  void undoSoftwareSetting( String facilityId, String category, String settingName )
      throws BaseException;

  /**
   * Keyed like undoSoftwareSetting, by facility, category and setting name.
   */
  void savePreviousSetting( String facilityId, String category, String settingName )
      throws BaseException;

  List<GuestSettingDTO> getGuestUserSettings()
      throws InvalidAttributeValueException, BaseException;

  void editGustUserSettings( String body )
      throws InvalidAttributeValueException, BaseException, ApLoginDataIntegrityViolationException;

  void editIdleTimeout( String body ) throws InvalidAttributeValueException,
      ApLoginInvalidAttributeValueException;
}
