/*
 * Resumes an intercepted device-group aggregate interval read-rate call for AspectJ around advice,
 * passing stored arguments to the static body method.
 */
package com.galrivio.ilcore.service;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceGroupExclusiveStatisticsService$AjcClosure5 extends AroundClosure {
  public DeviceGroupExclusiveStatisticsService$AjcClosure5(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[])this.state);
    // Slots: service, two strings, start, end, join point.
    return DeviceGroupExclusiveStatisticsService.getIntervalAggregateReadRateBody((DeviceGroupExclusiveStatisticsService)state[0],(String)state[1],(String)state[2],(ZonedDateTime)state[3],(ZonedDateTime)state[4],(JoinPoint)state[5]);
  }
}
