/*
 * Resumes an intercepted aggregated read-rate call by group device id and granularity for AspectJ
 * around advice from its stored arguments.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ilcore.util.StatisticGranularityType;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceGroupExclusiveStatisticsService$AjcClosure15 extends AroundClosure {
  public DeviceGroupExclusiveStatisticsService$AjcClosure15(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[])this.state);
    // Like the non-aggregated variant, it has eight slots, with a third string before the time
    // bounds and the join point last.
    return DeviceGroupExclusiveStatisticsService.getAggregatedReadRateByGroupDeviceIdAndGranularityBody((DeviceGroupExclusiveStatisticsService)state[0],(String)state[1],(String)state[2],(String)state[3],(ZonedDateTime)state[4],(ZonedDateTime)state[5],(StatisticGranularityType)state[6],(JoinPoint)state[7]);
  }
}
