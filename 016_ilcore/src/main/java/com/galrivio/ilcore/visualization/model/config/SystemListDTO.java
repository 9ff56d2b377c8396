/*
 * One system row for a list view, with id, name, label, creation time and a disabled flag, all set
 * through setters.
 */
package com.galrivio.ilcore.visualization.model.config;

import java.time.Instant;

/**
 * A configured system as listed to the UI.
 */
public class SystemListDTO {

  private String systemId;

  private String systemName;

  private String systemLabel;

  /**
   * An Instant, so the time is absolute with no zone attached.
   */
  private Instant createdDate;

  /**
   * A primitive boolean, so it is false until set.
   */
  private boolean disabled;

  public String getSystemId() {
    return systemId;
  }

  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }

  public String getSystemName() {
    return systemName;
  }

  public void setSystemName(String systemName) {
    this.systemName = systemName;
  }

  public String getSystemLabel() {
    return systemLabel;
  }

  public void setSystemLabel(String systemLabel) {
    this.systemLabel = systemLabel;
  }

  public Instant getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(Instant createdDate) {
    this.createdDate = createdDate;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }
}
