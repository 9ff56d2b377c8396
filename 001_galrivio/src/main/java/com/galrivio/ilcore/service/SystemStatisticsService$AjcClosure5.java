/*
 * Lets around advice proceed into SystemStatisticsService.getSystemReadRateByGranularityBody,
 * replaying the arguments captured when the closure was built, including the granularity and
 * option.
 */
package com.galrivio.ilcore.service;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//AspectJ generated instrumentation class
public class SystemStatisticsService$AjcClosure5 extends AroundClosure {
  public SystemStatisticsService$AjcClosure5(Object[] args) {
    super(args);
  }
  
  /**
   * Ignores args and unpacks the constructor's state array instead; its eight slots must be
   * service, facility id, system id, start, end, granularity, option and join point in that order,
   * or a ClassCastException follows.
   */
  public Object run(Object[] args) {
    Object[] state = super.state;
    com.galrivio.ilcore.service.SystemStatisticsService service = (com.galrivio.ilcore.service.SystemStatisticsService) state[0];
    java.lang.String facilityId = (java.lang.String) state[1];
    java.lang.String systemId = (java.lang.String) state[2];
    java.time.ZonedDateTime startDate = (java.time.ZonedDateTime) state[3];
    java.time.ZonedDateTime endDate = (java.time.ZonedDateTime) state[4];
    com.galrivio.ilcore.util.StatisticGranularityType granularity = (com.galrivio.ilcore.util.StatisticGranularityType) state[5];
    java.lang.String option = (java.lang.String) state[6];
    JoinPoint joinPoint = (JoinPoint) state[7];
    return (SystemStatisticsService.getSystemReadRateByGranularityBody(service, facilityId, systemId, startDate, endDate, granularity, option, joinPoint));
  }
}
