/*
 * AspectJ around closure whose run calls the static getReadRateDeviceDataByGranularityTypeBody
 * with the eight values from its stored state array; run's args are unused.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ilcore.util.StatisticGranularityType;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceStatisticsService$AjcClosure9 extends AroundClosure
{
    public DeviceStatisticsService$AjcClosure9(Object[] state)
    {
        super(state);
    }
    public Object run(Object[] args)
    {
        Object[] state = super.state;
        // The granularity sits in slot 5 and the third string in slot 6, the reverse of the order
        // used in AjcClosure11.
        return DeviceStatisticsService.getReadRateDeviceDataByGranularityTypeBody(
                (DeviceStatisticsService) state[0],
                (String) state[1],
                (String) state[2],
                (ZonedDateTime) state[3],
                (ZonedDateTime)state[4],
                (StatisticGranularityType)state[5],
                (String)state[6],
                (JoinPoint) state[7]);
    }
}
