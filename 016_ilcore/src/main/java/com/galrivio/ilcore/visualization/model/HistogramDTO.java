/*
 * Presentation holder for one histogram: the buckets reuse the Bucket type of AAPHistogramDTO, and
 * the summary values sit beside them. Values are boxed, so a missing one stays null rather than
 * zero. Nothing here derives total, min, max or average from the buckets or checks them against
 * each other.
 */
package com.galrivio.ilcore.visualization.model;

import com.galrivio.il.commons.objects.dto.AAPHistogramDTO.Bucket;

import java.util.List;

/**
 * Presentation model of a histogram, mapped from the AAP histogram with localized label and unit.
 */
public class HistogramDTO {

  private String code;

  private String label;

  private Integer total;

  /**
   * Set apart from total; the two are independent here.
   */
  private Integer effectiveTotal;

  private Float average;

  private Float min;

  private Float max;

  private String unit;

  /**
   * Stored as given, so edits to the passed list show through.
   */
  private List<Bucket> buckets;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public Integer getTotal() {
    return total;
  }

  public void setTotal(Integer total) {
    this.total = total;
  }

  public Integer getEffectiveTotal() {
    return effectiveTotal;
  }

  public void setEffectiveTotal(Integer effectiveTotal) {
    this.effectiveTotal = effectiveTotal;
  }

  public Float getAverage() {
    return average;
  }

  public void setAverage(Float average) {
    this.average = average;
  }

  public Float getMin() {
    return min;
  }

  public void setMin(Float min) {
    this.min = min;
  }

  public Float getMax() {
    return max;
  }

  public void setMax(Float max) {
    this.max = max;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public List<Bucket> getBuckets() {
    return buckets;
  }

  public void setBuckets(List<Bucket> buckets) {
    this.buckets = buckets;
  }
}
