package com.galrivio.ilcore.visualization.model;

import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.enterprise.v1.SystemEventDTO;

/**
 * This is a wrapper class for SystemEventDTO. It adds some additional fields.
 *
 * @see SystemEventDTO
 */
public class DeviceEventDTO extends SystemEventDTO {

  /**
   * serialVersionUID.
   */
  private static final long serialVersionUID = -1946896971616536714L;

  /**
   * The id of the device event.
   */
  private String id;

  /**
   * The occurrence of the device event.
   */
  private DateDTO occurrence;

  /**
   * The device number of the device that caused the event.
   */
  private String deviceNumber;

  /**
   * @return the id
   */
  public String getId() {
    return id;
  }

  /**
   * @param id
   *          the id to set
   */
  public void setId(String id) {
    // This id is separate from the inherited eventId; toString prints both.
    this.id = id;
  }

  /**
   * @return the occurrence
   */
  public DateDTO getOccurrence() {
    return occurrence;
  }

  /**
   * @param occurrence
   *          the occurrence to set
   */
  public void setOccurrence(DateDTO occurrence) {
    this.occurrence = occurrence;
  }

  /**
   * @return the deviceNumber
   */
  public String getDeviceNumber() {
    return deviceNumber;
  }

  /**
   * @param deviceNumber
   *          the deviceNumber to set
   */
  public void setDeviceNumber(String deviceNumber) {
    this.deviceNumber = deviceNumber;
  }

  @Override
  public String toString() {
    // The label is read through getLabel(), while the other inherited values are read as fields
    // directly.
    final StringBuilder sb = new StringBuilder("DeviceEventDTO{");
    sb.append("id='").append(id).append('\'');
    sb.append(", label='").append(getLabel()).append('\'');
    sb.append(", occurrence=").append(occurrence);
    sb.append(", deviceNumber=").append(deviceNumber);
    sb.append(", eventId='").append(eventId).append('\'');
    sb.append(", severityLevel=").append(severityLevel);
    sb.append(", errorDescription='").append(errorDescription).append('\'');
    sb.append(", typeValue='").append(typeValue).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
