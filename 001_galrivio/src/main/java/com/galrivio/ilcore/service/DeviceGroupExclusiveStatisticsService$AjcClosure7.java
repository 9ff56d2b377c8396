/*
 * Resumes the three-string overload of the device-group aggregate interval read-rate call for
 * AspectJ around advice from captured arguments.
 */
package com.galrivio.ilcore.service;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceGroupExclusiveStatisticsService$AjcClosure7 extends AroundClosure {
  public DeviceGroupExclusiveStatisticsService$AjcClosure7(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[])this.state);
    // The extra string at slot 3 makes Java pick this overload over the two-string one.
    return DeviceGroupExclusiveStatisticsService.getIntervalAggregateReadRateBody((DeviceGroupExclusiveStatisticsService)state[0],(String)state[1],(String)state[2],(String)state[3],(ZonedDateTime)state[4],(ZonedDateTime)state[5],(JoinPoint)state[6]);
  }
}
