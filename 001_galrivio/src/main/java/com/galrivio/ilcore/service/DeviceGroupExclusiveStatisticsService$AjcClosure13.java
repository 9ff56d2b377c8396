/*
 * Resumes an intercepted aggregated device-group read-rate-by-granularity call for AspectJ around
 * advice from its stored arguments.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ilcore.util.StatisticGranularityType;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceGroupExclusiveStatisticsService$AjcClosure13 extends AroundClosure {
  public DeviceGroupExclusiveStatisticsService$AjcClosure13(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[])this.state);
    // Seven slots: service, two strings, start, end, granularity, join point. Their order must
    // match the body method's parameters.
    return DeviceGroupExclusiveStatisticsService.getAggregatedReadRateByGranularityBody((DeviceGroupExclusiveStatisticsService)state[0],(String)state[1],(String)state[2],(ZonedDateTime)state[3],(ZonedDateTime)state[4],(StatisticGranularityType)state[5],(JoinPoint)state[6]);
  }
}
