package com.galrivio.ilcore.util;

import com.galrivio.ilcore.model.ScaleData;
import com.galrivio.ilcore.model.Weight;

/**
 * Provides default values for some common objects.
 *
 */
public class Defaults {

  private Defaults() {
  }

  /**
   * Builds a default ScaleData object.
   * @return a new ScaleData object with a weight of 50 lb.
   */
  public static final ScaleData getStandardScaleData() {
    ScaleData scaledata = new ScaleData();
    Weight weight = new Weight();
    weight.setUnit("lb");
    weight.setMeasurement("50");
    scaledata.setWeight(weight);
    return scaledata;
  }

}
