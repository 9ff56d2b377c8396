/*
 * Holds a call for AspectJ around advice and, when run, passes it to the static
 * convertStatisticsBody with the converter first.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.il.commons.dao.entity.config.ISystemConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigConvertor$AjcClosure13 extends AroundClosure
{
  public SystemConfigConvertor$AjcClosure13(Object[] args) {
    super(args);
  }
  /**
   * State slots: 0 converter, 1 system config, 2 string argument, 3 join point; args is ignored.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    SystemConfigConvertor target = (SystemConfigConvertor)closureState[0];
    return SystemConfigConvertor.convertStatisticsBody(target, (ISystemConfig)closureState[1], (String)closureState[2], (JoinPoint)closureState[3]);
  }
}
