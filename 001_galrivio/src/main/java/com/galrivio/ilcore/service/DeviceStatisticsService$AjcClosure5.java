/*
 * AspectJ around closure whose run calls the static getAggregatedIntervalReadRateBody with values
 * from the state array given to its constructor.
 */
package com.galrivio.ilcore.service;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceStatisticsService$AjcClosure5 extends AroundClosure
{
    public DeviceStatisticsService$AjcClosure5(Object[] state)
    {
        super(state);
    }
    public Object run(Object[] args)
    {
        Object[] state = super.state;
        // Slots hold the service, two strings, two ZonedDateTime values and the JoinPoint; run's
        // args are not read.
        return DeviceStatisticsService.getAggregatedIntervalReadRateBody(
                (DeviceStatisticsService) state[0],
                (String) state[1],
                (String) state[2],
                (ZonedDateTime) state[3],
                (ZonedDateTime)state[4],
                (JoinPoint) state[5]);
    }
}
