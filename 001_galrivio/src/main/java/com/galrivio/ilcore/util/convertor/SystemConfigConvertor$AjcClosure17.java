/*
 * Holds a call for AspectJ around advice; run invokes convertConditionsBody with the converter,
 * system config, condition level, a string and the join point.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigConvertor$AjcClosure17 extends AroundClosure
{
  public SystemConfigConvertor$AjcClosure17(Object[] args) {
    super(args);
  }
  /**
   * Each slot is cast to its parameter type, so a slot of the wrong type fails with
   * ClassCastException.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    SystemConfigConvertor target = (SystemConfigConvertor)closureState[0];
    return SystemConfigConvertor.convertConditionsBody(target, (ISystemConfig)closureState[1], (EvaluationConditionLevel)closureState[2], (String)closureState[3], (JoinPoint)closureState[4]);
  }
}
