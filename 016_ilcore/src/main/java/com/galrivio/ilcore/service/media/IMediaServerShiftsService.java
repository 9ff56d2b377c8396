package com.galrivio.ilcore.service.media;

import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import java.util.Set;

/**
 * Abstract media server shifts Service
 */
public interface IMediaServerShiftsService {

  /**
   * Push a change in the shifts to all media servers.
   *
   * @param shifts shifts config json
   * @param userName user that made the change
   */
  void pushShiftsToAllMediaServers(String shifts, String userName);

  /**
   * Push a change in the shifts to all media servers.
   *
   * @param shifts shifts
   * @param userName user that made the change
   */
  void pushShiftsToAllMediaServers(Set<IShiftConfig> shifts, String userName);

  /**
   * Push a change in the shifts to a specific media server.
   *
   * @param shifts shift config json
   * @param imageServerDTO image server DTO
   * @param user user that made the change
   */
  void pushShiftsToMediaServer(String shifts, ImageServerDTO imageServerDTO, String user);

  /**
   * Remove the shift-post retry mark from an image server
   *
   * @param imageServerDTO image server
   * @param success true if successful
   */
  void unMarkForShiftsRetry(ImageServerDTO imageServerDTO, boolean success);

  /**
   * Mark image-server for shift-post retry
   *
   * @param imageServerDTO image-server dto
   * @param shiftConfigs shifts
   */
  void markForShiftsPostRetry(ImageServerDTO imageServerDTO, Set<IShiftConfig> shiftConfigs);

}
