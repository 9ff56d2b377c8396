/*
 * Property editor that turns request text into a StatisticGranularityType value.
 */
package com.galrivio.ilcore.util;

import java.beans.PropertyEditorSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Property editor for converting String in StatisticGranularityType
 */
public class StatisticGranularityConverter extends PropertyEditorSupport {

  private static final Logger LOG = LoggerFactory.getLogger(StatisticGranularityConverter.class);

  @Override
  public void setAsText(String text) throws IllegalArgumentException {
    // Upper-casing makes the match case-insensitive, so "daily" resolves to DAILY.
    String capitalized = text.toUpperCase();
    StatisticGranularityType statisticGranularityType = null;
    try {
      // An unknown name such as "weekly" is logged rather than thrown, so the value set below
      // becomes null.
      statisticGranularityType = StatisticGranularityType.valueOf(capitalized);
    } catch (IllegalArgumentException e) {
      LOG.error("There is no such value in StatisticGranularityType class " + text, e);
    }
    setValue(statisticGranularityType);
  }
}
