package com.galrivio.ilcore.service.config;

import com.galrivio.as.models.enterprise.v1.StatisticDTO;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * This around closure casts state slots 0 to 6 to the service, three strings, a StatisticDTO, a
 * string and the join point, then calls updateStatisticBody and returns null.
 */
public class StatisticsConfigService$AjcClosure7 extends AroundClosure {


    public StatisticsConfigService$AjcClosure7(Object[] args) {
        super(args);
    }


    public Object run(Object[] args) {
        Object[] state = super.state;
        StatisticsConfigService.updateStatisticBody((StatisticsConfigService) state[0],
                (String) state[1],
                (String) state[2],
                (String) state[3],
                (StatisticDTO) state[4],
                (String) state[5],
                (JoinPoint) state[6]);
        return null;
    }


}
