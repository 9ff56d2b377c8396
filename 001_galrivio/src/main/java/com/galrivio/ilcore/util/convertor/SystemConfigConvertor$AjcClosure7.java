/*
 * Holds a call for AspectJ around advice whose run calls the static convertBody overload that
 * takes a config DTO and a map.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.il.commons.model.global.config.SystemConfigDTO;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigConvertor$AjcClosure7 extends AroundClosure
{
  public SystemConfigConvertor$AjcClosure7(Object[] args) {
    super(args);
  }
  /**
   * The map is cast as a raw type, so its key and value types are not checked here.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    SystemConfigConvertor target = (SystemConfigConvertor)closureState[0];
    return SystemConfigConvertor.convertBody(target, (SystemConfigDTO)closureState[1], (Map)closureState[2], (JoinPoint)closureState[3]);
  }
}
