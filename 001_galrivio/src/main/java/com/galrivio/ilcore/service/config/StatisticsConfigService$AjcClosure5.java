package com.galrivio.ilcore.service.config;

import com.galrivio.as.models.enterprise.v1.StatisticDTO;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * This around closure casts state slots 0 to 5 to the service, two strings, a StatisticDTO, a
 * string and the join point, then calls addStatisticBody and returns null.
 */
public class StatisticsConfigService$AjcClosure5 extends AroundClosure {


    public StatisticsConfigService$AjcClosure5(Object[] args) {
        super(args);
    }


    public Object run(Object[] args) {
        Object[] state = super.state;
        StatisticsConfigService.addStatisticBody((StatisticsConfigService) state[0],
                (String) state[1],
                (String) state[2],
                (StatisticDTO) state[3],
                (String) state[4],
                (JoinPoint) state[5]);
        return null;
    }


}
