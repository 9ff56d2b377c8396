/*
 * Holds a call for AspectJ around advice; running it passes the target, system config and join
 * point to the static convertToSystemListBody.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.il.commons.dao.entity.config.ISystemConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigConvertor$AjcClosure1 extends AroundClosure
{
  public SystemConfigConvertor$AjcClosure1(Object[] args) {
    super(args);
  }
  /**
   * Arguments come from the stored state array in slot order; the args parameter is not read.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    SystemConfigConvertor target = (SystemConfigConvertor)closureState[0];
    return SystemConfigConvertor.convertToSystemListBody(target, (ISystemConfig)closureState[1], (JoinPoint)closureState[2]);
  }
}
