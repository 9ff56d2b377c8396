/*
 * Resumes the three-string overload of the device-group interval read-rate call for AspectJ around
 * advice from captured arguments.
 */
package com.galrivio.ilcore.service;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceGroupExclusiveStatisticsService$AjcClosure3 extends AroundClosure {
  public DeviceGroupExclusiveStatisticsService$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    // run's argument array is ignored; the call reads only this.state, cast slot by slot.
    Object[] state = ((Object[])this.state);
    return DeviceGroupExclusiveStatisticsService.getIntervalReadRateBody((DeviceGroupExclusiveStatisticsService)state[0],(String)state[1],(String)state[2],(String)state[3],(ZonedDateTime)state[4],(ZonedDateTime)state[5],(JoinPoint)state[6]);
  }
}
