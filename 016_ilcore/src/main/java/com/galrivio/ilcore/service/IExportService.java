/*
 * Contract for building an object-details archive file and reading export settings, per system or
 * merged across several systems.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.ObjectExportDTO;
import com.galrivio.il.commons.model.global.ObjectExportSettingDTO;

import java.io.File;
import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.List;

public interface IExportService {

  /**
   * The archive is returned as a File and covers objects of one system filtered at timeFilter.
   */
  File getObjectDetailsArchive(String facilityId, String systemId, ZonedDateTime timeFilter,
      ObjectExportDTO exportData, String locale) throws IOException, BaseException;

  List<ObjectExportSettingDTO> getExportObjectSettings(String facilityId, String systemId,
      String locale) throws BaseException;

  /**
   * Takes a list of system ids and returns the union of their settings.
   */
  List<ObjectExportSettingDTO> getUnionExportObjectSettings(String facilityId,
      List<String> systemId, String locale) throws BaseException;
}
