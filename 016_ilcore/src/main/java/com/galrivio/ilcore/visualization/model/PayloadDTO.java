package com.galrivio.ilcore.visualization.model;

/**
 * A named text payload, such as a component version or a help manual path.
 */
public class PayloadDTO {

  private String payload;

  private String name;

  /**
   * Payload comes first, then name. Both are Strings, so swapping them still compiles.
   */
  public PayloadDTO(String payload, String name) {
    this.payload = payload;
    this.name = name;
  }

  public String getPayload() {
    return payload;
  }

  public void setPayload(String payload) {
    this.payload = payload;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
