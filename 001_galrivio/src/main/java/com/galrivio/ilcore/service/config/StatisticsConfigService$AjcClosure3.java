package com.galrivio.ilcore.service.config;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * This around closure casts state slots 0 to 4 to the service, three strings and the join point,
 * then returns the result of getSystemStatisticsBody.
 */
public class StatisticsConfigService$AjcClosure3 extends AroundClosure {


    public StatisticsConfigService$AjcClosure3(Object[] args) {
        super(args);
    }


    public Object run(Object[] args) {
        Object[] state = super.state;
        return StatisticsConfigService.getSystemStatisticsBody((StatisticsConfigService) state[0],
                (String) state[1],
                (String) state[2],
                (String) state[3],
                (JoinPoint) state[4]);
    }


}
