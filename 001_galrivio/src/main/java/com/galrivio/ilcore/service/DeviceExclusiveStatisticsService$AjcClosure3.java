/*
 * Resumes the six-argument overload of the interval read-rate call for AspectJ around advice,
 * using arguments captured at construction.
 */
package com.galrivio.ilcore.service;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceExclusiveStatisticsService$AjcClosure3 extends AroundClosure {
  public DeviceExclusiveStatisticsService$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[])this.state);
    // The extra third string makes Java pick this overload over the five-argument one by arity.
    return DeviceExclusiveStatisticsService.getIntervalReadRateDataBody((DeviceExclusiveStatisticsService)state[0],(String)state[1],(String)state[2],(String)state[3],(ZonedDateTime)state[4],(ZonedDateTime)state[5],(JoinPoint)state[6]);
  }
}
