/*
 * Carries one statistic, the start and end of a time range, its histogram entries and three counts
 * as a mutable bean with getters and setters. Histogram entries arrive either as a whole list
 * through setHistogramData or one at a time through addHistogram. Both write the same field, so
 * adding after a set appends to the caller's own list.
 */
package com.galrivio.ilcore.visualization.model;

import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a statistic together with its histogram data and barcode counts for a time range.
 */

public class BarcodeStatisticHistogramDTO {

  private StatisticDTO statistic;

  private DateDTO startTime;

  private DateDTO endTime;

  /**
   * Null until setHistogramData or addHistogram runs; the setter stores the given list reference
   * without copying.
   */
  private List<HistogramDTO> histogramData;
  
  private Long totalObjectCount;
  
  private Long barcodeCount;

  // Object Count based on statistics conditions
  private Long statBarcodeCount;

  public StatisticDTO getStatistic() {
    return statistic;
  }

  public void setStatistic(StatisticDTO statistic) {
    this.statistic = statistic;
  }

  public DateDTO getStartTime() {
    return startTime;
  }

  public void setStartTime(DateDTO startTime) {
    this.startTime = startTime;
  }

  public DateDTO getEndTime() {
    return endTime;
  }

  public void setEndTime(DateDTO endTime) {
    this.endTime = endTime;
  }

  /**
   * Can return null when nothing has been set or added yet.
   */
  public List<HistogramDTO> getHistogramData() {
    return histogramData;
  }

  public Long getTotalObjectCount() {
    return totalObjectCount;
  }

  public void setTotalObjectCount(Long totalObjectCount) {
    this.totalObjectCount = totalObjectCount;
  }
  
  public Long getBarcodeCount() {
    return barcodeCount;
  }
  
  public void setBarcodeCount(Long barcodeCount) {
    this.barcodeCount = barcodeCount;
  }

  public void setHistogramData(List<HistogramDTO> histogramData) {
    this.histogramData = histogramData;
  }
  
  /**
   * The list is created on the first call only when the field is null. A null histogram is
   * appended as-is. Appending fails if the setter stored an unmodifiable list.
   */
  public void addHistogram(HistogramDTO histogram) {
    if (histogramData == null)
      histogramData = new ArrayList<>();
    
    histogramData.add(histogram);
  }

  public Long getStatBarcodeCount() {
    return statBarcodeCount;
  }

  public void setStatBarcodeCount(Long statBarcodeCount) {
    this.statBarcodeCount = statBarcodeCount;
  }

  @Override
  public String toString() {
    // Expands each histogram element through its own toString, so output grows with the list.
    return "BarcodeStatisticHistogramDTO [statistic=" + statistic + ", startTime=" + startTime + ", endTime=" + endTime
        + ", histogramData=" + histogramData + ", totalObjectCount=" + totalObjectCount + ", barcodeCount="
        + barcodeCount + ", statBarcodeCount=" + statBarcodeCount + "]";
  }
  
}
