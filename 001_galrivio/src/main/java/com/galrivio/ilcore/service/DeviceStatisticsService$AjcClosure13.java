/*
 * AspectJ around closure whose run forwards its stored state array to the static
 * getAggregatedReadRateDevicesByGranularityTypeBody; the args passed to run are ignored.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ilcore.util.StatisticGranularityType;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceStatisticsService$AjcClosure13 extends AroundClosure
{
    public DeviceStatisticsService$AjcClosure13(Object[] state)
    {
        super(state);
    }
    public Object run(Object[] args)
    {
        Object[] state = super.state;
        // Expected layout: service, two strings, two ZonedDateTime values, granularity, then the
        // JoinPoint in slot 6.
        return DeviceStatisticsService.getAggregatedReadRateDevicesByGranularityTypeBody(
                (DeviceStatisticsService) state[0],
                (String) state[1],
                (String) state[2],
                (ZonedDateTime) state[3],
                (ZonedDateTime)state[4],
                (StatisticGranularityType)state[5],
                (JoinPoint) state[6]);
    }
}
