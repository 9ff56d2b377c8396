/*
 * Contract for exporting the full facility configuration under a given name and locale, and for
 * reading preferences as a string map.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.exception.ExportException;
import com.galrivio.il.commons.model.global.config.InputExportDTO;

import java.io.IOException;
import java.util.Map;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.configuration2.ex.ConfigurationException;

public interface IExportFacilityConfig {

  /**
   * Returns a String and declares export, configuration, I/O and attribute-value exceptions, so
   * callers must handle each type.
   */
  String exportAllConfig(String exportFacilityName, String locale, InputExportDTO input)
      throws BaseException,
      InvalidAttributeValueException, ExportException, ConfigurationException,
      IOException;

  /**
   * Takes no arguments and returns preferences as key-value strings.
   */
  Map<String, String> fetchPreferences() throws InvalidAttributeValueException;

}
