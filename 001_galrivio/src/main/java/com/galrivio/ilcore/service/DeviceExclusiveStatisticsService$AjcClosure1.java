/*
 * Resumes an intercepted interval read-rate call for AspectJ around advice by passing its stored
 * arguments to the static body method.
 */
package com.galrivio.ilcore.service;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceExclusiveStatisticsService$AjcClosure1 extends AroundClosure {
  public DeviceExclusiveStatisticsService$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[])this.state);
    // Reads the state saved at construction and ignores run's arguments, so the slot order must
    // match the body method's parameters.
    return DeviceExclusiveStatisticsService.getIntervalReadRateDataBody((DeviceExclusiveStatisticsService)state[0],(String)state[1],(String)state[2],(ZonedDateTime)state[3],(ZonedDateTime)state[4],(JoinPoint)state[5]);
  }
}
