/*
 * Id, key and label strings, filled through setters only, since the class has just the default
 * constructor; key holds an event type code.
 */
package com.galrivio.ilcore.visualization.model.config;

/**
 * Id, key and display label of an event type.
 */
public class EventTypeInfoDTO {

  private String id;

  private String key;

  private String label;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
