/*
 * Holds a call for AspectJ around advice and, when run, passes an import DTO to the static
 * convertSystemBody.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigConvertor$AjcClosure19 extends AroundClosure
{
  public SystemConfigConvertor$AjcClosure19(Object[] args) {
    super(args);
  }
  /**
   * Slot 0 is the converter, slot 1 the import DTO, slot 2 the join point; args is ignored.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    SystemConfigConvertor target = (SystemConfigConvertor)closureState[0];
    return SystemConfigConvertor.convertSystemBody(target, (SystemConfigImportDTO)closureState[1], (JoinPoint)closureState[2]);
  }
}
