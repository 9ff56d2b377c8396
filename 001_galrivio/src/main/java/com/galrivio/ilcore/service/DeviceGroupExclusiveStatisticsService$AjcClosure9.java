/*
 * Resumes an intercepted device-group read-rate-by-granularity call for AspectJ around advice,
 * passing stored arguments to the static body method.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ilcore.util.StatisticGranularityType;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceGroupExclusiveStatisticsService$AjcClosure9 extends AroundClosure {
  public DeviceGroupExclusiveStatisticsService$AjcClosure9(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[])this.state);
    // Slot 6 is a string that follows the granularity; swapping it with slot 5 would throw
    // ClassCastException.
    return DeviceGroupExclusiveStatisticsService.getReadRateByGranularityBody((DeviceGroupExclusiveStatisticsService)state[0],(String)state[1],(String)state[2],(ZonedDateTime)state[3],(ZonedDateTime)state[4],(StatisticGranularityType)state[5],(String)state[6],(JoinPoint)state[7]);
  }
}
