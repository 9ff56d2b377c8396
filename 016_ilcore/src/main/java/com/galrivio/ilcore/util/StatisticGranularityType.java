package com.galrivio.ilcore.util;

/**
 * Statistic granularities are used for representing the level of aggregation to show for statistics
 */
public enum StatisticGranularityType {

  /**
   * StatisticGranularityConverter upper-cases its input before valueOf, so these names must stay
   * all upper-case.
   */
  SHIFT, DAILY, HOURLY, MINUTE

}
