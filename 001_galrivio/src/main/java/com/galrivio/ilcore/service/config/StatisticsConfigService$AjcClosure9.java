package com.galrivio.ilcore.service.config;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * This around closure casts state slots 0 to 4 to the service, three strings and the join point,
 * then calls deleteStatisticBody and returns null.
 */
public class StatisticsConfigService$AjcClosure9 extends AroundClosure {


    public StatisticsConfigService$AjcClosure9(Object[] args) {
        super(args);
    }


    public Object run(Object[] args) {
        Object[] state = super.state;
        StatisticsConfigService.deleteStatisticBody((StatisticsConfigService) state[0],
                (String) state[1],
                (String) state[2],
                (String) state[3],
                (JoinPoint) state[4]);
        return null;
    }


}
