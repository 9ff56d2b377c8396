package com.galrivio.ilcore.service.config;

import com.galrivio.ilcore.util.convertor.StatisticsConvertor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * This around closure casts state slots 0 to 2 to the service, a StatisticsConvertor and the join
 * point, then calls setConvertorBody and returns null.
 */
public class StatisticsConfigService$AjcClosure1 extends AroundClosure {


    public StatisticsConfigService$AjcClosure1(Object[] args) {
        super(args);
    }


    public Object run(Object[] args) {
        Object[] state = super.state;
        StatisticsConfigService.setConvertorBody((StatisticsConfigService) state[0],
                (StatisticsConvertor) state[1],
                (JoinPoint) state[2]);
        return null;
    }


}
