package com.galrivio.ilcore.util;

/**
 * Holds used Statistic types
 */
public enum StatisticType {

  // primary statistic type
  PRIMARY,
  // secondary statistic type
  SECONDARY

}
