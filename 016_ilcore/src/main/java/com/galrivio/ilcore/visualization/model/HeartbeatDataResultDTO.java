/*
 * Pairs a count with the list of device events returned by a heartbeat data search.
 */
package com.galrivio.ilcore.visualization.model;

import java.util.List;

/**
 * Class to represent the result of a search for HeartbeatData
 *
 */
public class HeartbeatDataResultDTO {
  
  private long total;
  
  private List<DeviceEventDTO> results;
  
  public long getTotal() {
    return total;
  }
  
  public void setTotal(long total) {
    this.total = total;
  }
  
  /**
   * Null until setResults runs; returns the caller's own list, not a copy.
   */
  public List<DeviceEventDTO> getResults() {
    return results;
  }
  
  public void setResults(List<DeviceEventDTO> results) {
    this.results = results;
  }

  @Override
  public String toString() {
    return "HeartbeatDataResultDTO [total=" + total + ", results=" + results + "]";
  }
  
}
