/*
 * Declares listing systems and system info with no arguments, reading one system's current status
 * by facility and system name, and listing event type info for a locale.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.SystemStatusDTO;
import com.galrivio.ilcore.visualization.model.config.EventTypeInfoDTO;
import com.galrivio.ilcore.visualization.model.config.SystemInfoListDTO;
import com.galrivio.ilcore.visualization.model.config.SystemListDTO;

import java.util.List;

public interface ISystemResultsService {

  List<SystemListDTO> getSystemList();

  /**
   * Only this method and getEventTypeInfoList declare BaseException here.
   */
  SystemStatusDTO getSystemCurrentStatus( String facilityName, String systemName ) throws BaseException;

  List<EventTypeInfoDTO> getEventTypeInfoList( String locale ) throws BaseException;
  
  List<SystemInfoListDTO> getSystemInfoList();

}
