/*
 * Around-closure that lets advice proceed to setFullsizePathBody, using run's first argument as
 * the service and both String arguments from the captured state.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerCommonService$AjcClosure27 extends AroundClosure
{
  public ImageServerCommonService$AjcClosure27(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ImageServerCommonService.setFullsizePathBody((ImageServerCommonService)args[0], (String)state[1], (String)state[2]);
  }
}
