/*
 * Wraps a list of MediaServerDeviceDTO under the single property ftpclients, which stays null
 * until set.
 */
package com.galrivio.ap.components.mediaserver.dto;

import java.util.List;

public class MediaServerFTPClientsDTO {
  private List<MediaServerDeviceDTO> ftpclients;

  public List<MediaServerDeviceDTO> getFtpclients() {
    return ftpclients;
  }

  public void setFtpclients(List<MediaServerDeviceDTO> ftpclients) {
    this.ftpclients = ftpclients;
  }
 
}
