/*
 * Holds a call for AspectJ around advice whose run passes six state slots to
 * processStatisticsMapBody and always returns null.
 */
package com.galrivio.ilcore.util.convertor;

import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigConvertor$AjcClosure15 extends AroundClosure
{
  public SystemConfigConvertor$AjcClosure15(Object[] args) {
    super(args);
  }
  /**
   * Map and Set are cast as raw types, so their element types are not checked here.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    SystemConfigConvertor.processStatisticsMapBody((SystemConfigConvertor)closureState[0], (String)closureState[1], (Map)closureState[2], (Set)closureState[3], (String)closureState[4], (JoinPoint)closureState[5]);return null;
  }
}
