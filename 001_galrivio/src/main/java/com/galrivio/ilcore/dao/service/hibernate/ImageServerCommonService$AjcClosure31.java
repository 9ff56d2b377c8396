/*
 * Around-closure that proceeds to getByIdListBody, using run's first argument as the service and
 * the list captured at construction as the ids.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerCommonService$AjcClosure31 extends AroundClosure
{
  public ImageServerCommonService$AjcClosure31(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ImageServerCommonService.getByIdListBody((ImageServerCommonService)args[0], (List)state[1]);
  }
}
