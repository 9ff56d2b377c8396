/*
 * AspectJ around closure whose run calls the static
 * getAggregatedReadRateDeviceByGranularityTypeBody with the eight values held in its state array,
 * ignoring run's args.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ilcore.util.StatisticGranularityType;

import java.time.ZonedDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceStatisticsService$AjcClosure15 extends AroundClosure
{
    public DeviceStatisticsService$AjcClosure15(Object[] state)
    {
        super(state);
    }
    public Object run(Object[] args)
    {
        Object[] state = super.state;
        // Slot order is service, three strings, two ZonedDateTime values, granularity and
        // JoinPoint; any other order makes a cast throw.
        return DeviceStatisticsService.getAggregatedReadRateDeviceByGranularityTypeBody(
                (DeviceStatisticsService) state[0],
                (String) state[1],
                (String) state[2],
                (String)state[3],
                (ZonedDateTime) state[4],
                (ZonedDateTime)state[5],
                (StatisticGranularityType)state[6],
                (JoinPoint) state[7]);
    }
}
