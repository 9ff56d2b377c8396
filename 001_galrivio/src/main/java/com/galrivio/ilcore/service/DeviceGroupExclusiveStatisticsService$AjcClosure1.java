/*
 * Resumes an intercepted device-group interval read-rate call for AspectJ around advice, using the
 * arguments saved in state at construction.
 */
package com.galrivio.ilcore.service;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceGroupExclusiveStatisticsService$AjcClosure1 extends AroundClosure {
  public DeviceGroupExclusiveStatisticsService$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[])this.state);
    // Slot order is service, two strings, start, end, join point. A wrong type throws
    // ClassCastException.
    return DeviceGroupExclusiveStatisticsService.getIntervalReadRateBody((DeviceGroupExclusiveStatisticsService)state[0],(String)state[1],(String)state[2],(ZonedDateTime)state[3],(ZonedDateTime)state[4],(JoinPoint)state[5]);
  }
}
