/*
 * Describes one log file by name, size and last-modified date, either built empty and filled by
 * setters or filled all at once through the three-argument constructor.
 */
package com.galrivio.ap.services.settings.dto;

public class LogDTO {

  private String logFileName;

  /**
   * Boxed Integer, so an unknown size stays null rather than 0.
   */
  private Integer logfileSize;

  /**
   * Held as an already formatted string; no date parsing happens here.
   */
  private String lastMondifiedDate;

  public LogDTO() {

  }

  public LogDTO(String logFilename, Integer logfileSize,
      String lastMondifiedDate) {

    this.logFileName = logFilename;
    this.logfileSize = logfileSize;
    this.lastMondifiedDate = lastMondifiedDate;
  }

  public String getLogFileName() {
    return logFileName;
  }

  public void setLogFileName(String logFilename) {
    this.logFileName = logFilename;
  }

  public Integer getLogfileSize() {
    return logfileSize;
  }

  public void setLogfileSize(Integer logfileSize) {
    this.logfileSize = logfileSize;
  }

  public String getLastMondifiedDate() {
    return lastMondifiedDate;
  }

  public void setLastMondifiedDate(String lastMondifiedDate) {
    this.lastMondifiedDate = lastMondifiedDate;
  }

  @Override
  public String toString() {
    return "LogDTO [logFilename=" + logFileName + ", logfileSize=" + logfileSize
        + ", lastMondifiedDate=" + lastMondifiedDate + "]";
  }

}
