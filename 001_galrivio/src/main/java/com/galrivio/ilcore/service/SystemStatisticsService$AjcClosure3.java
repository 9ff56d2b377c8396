/*
 * Lets around advice proceed into
 * SystemStatisticsService.getAggregatedDailySystemReadRateDataBody, replaying the arguments
 * captured when the closure was built.
 */
package com.galrivio.ilcore.service;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//AspectJ generated instrumentation class
public class SystemStatisticsService$AjcClosure3 extends AroundClosure {
  public SystemStatisticsService$AjcClosure3(Object[] args) {
    super(args);
  }
  
  /**
   * Ignores args and unpacks the constructor's state array instead; its six slots must be service,
   * facility id, system id, start, end and join point in that order, or a ClassCastException
   * follows.
   */
  public Object run(Object[] args) {
    Object[] state = super.state;
    com.galrivio.ilcore.service.SystemStatisticsService service = (com.galrivio.ilcore.service.SystemStatisticsService) state[0];
    java.lang.String facilityId = (java.lang.String) state[1];
    java.lang.String systemId = (java.lang.String) state[2];
    java.time.ZonedDateTime startDate = (java.time.ZonedDateTime) state[3];
    java.time.ZonedDateTime endDate = (java.time.ZonedDateTime) state[4];
    JoinPoint joinPoint = (JoinPoint) state[5];
    return (SystemStatisticsService.getAggregatedDailySystemReadRateDataBody(service, facilityId, systemId, startDate, endDate, joinPoint));
  }
}
