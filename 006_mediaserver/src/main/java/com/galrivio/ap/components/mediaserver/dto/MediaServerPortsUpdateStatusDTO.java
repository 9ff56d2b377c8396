/*
 * Carries one flag per port kind (FTP, FTPS, SFTP, UDS) telling whether that port was updated.
 */
package com.galrivio.ap.components.mediaserver.dto;

public class MediaServerPortsUpdateStatusDTO {
  /**
   * Package-private, so code in the same package can read these without the accessors; each
   * defaults to false until set.
   */
  boolean ftpPortUpdated;
  boolean ftpsPortUpdated;
  boolean sftpPortUpdated;
  boolean udsPortUpdated;

  public boolean isFtpPortUpdated() {
    return ftpPortUpdated;
  }

  public void setFtpPortUpdated(boolean ftpPortUpdated) {
    this.ftpPortUpdated = ftpPortUpdated;
  }

  public boolean isFtpsPortUpdated() {
    return ftpsPortUpdated;
  }

  public void setFtpsPortUpdated(boolean ftpsPortUpdated) {
    this.ftpsPortUpdated = ftpsPortUpdated;
  }

  public boolean isSftpPortUpdated() {
    return sftpPortUpdated;
  }

  public void setSftpPortUpdated(boolean sftpPortUpdated) {
    this.sftpPortUpdated = sftpPortUpdated;
  }

  public boolean isUdsPortUpdated() {
    return udsPortUpdated;
  }

  public void setUdsPortUpdated(boolean udsPortUpdated) {
    this.udsPortUpdated = udsPortUpdated;
  }

}
