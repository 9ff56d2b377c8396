/*
 * Around-closure for saveBody: the constructor keeps the join-point values in state, and run casts
 * its own first argument to the service and state[1] to the DTO.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerCommonService$AjcClosure3 extends AroundClosure
{
  public ImageServerCommonService$AjcClosure3(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ImageServerCommonService.saveBody((ImageServerCommonService)args[0], (ImageServerDTO)state[1]);
  }
}
