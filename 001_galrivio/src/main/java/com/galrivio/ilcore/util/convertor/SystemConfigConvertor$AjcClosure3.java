/*
 * Holds a call for AspectJ around advice and, when run, passes a group config to the static
 * convertToSimpleGroupDTOBody.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigConvertor$AjcClosure3 extends AroundClosure
{
  public SystemConfigConvertor$AjcClosure3(Object[] args) {
    super(args);
  }
  /**
   * Slot 0 is the converter, slot 1 the group config, slot 2 the join point; args is ignored.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    SystemConfigConvertor target = (SystemConfigConvertor)closureState[0];
    return SystemConfigConvertor.convertToSimpleGroupDTOBody(target, (ISystemGroupConfig)closureState[1], (JoinPoint)closureState[2]);
  }
}
