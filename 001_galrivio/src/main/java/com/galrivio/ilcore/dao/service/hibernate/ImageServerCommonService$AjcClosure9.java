/*
 * Around-closure that proceeds to deleteBody, using run's first argument as the service and the
 * String and List held in state[1] and state[2].
 */
package com.galrivio.ilcore.dao.service.hibernate;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerCommonService$AjcClosure9 extends AroundClosure
{
  public ImageServerCommonService$AjcClosure9(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ImageServerCommonService.deleteBody((ImageServerCommonService)args[0], (String)state[1], (List)state[2]);
  }
}
