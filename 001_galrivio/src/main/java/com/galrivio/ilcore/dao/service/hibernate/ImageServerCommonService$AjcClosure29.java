/*
 * Around-closure that lets advice proceed to setThumbnailPathBody, using run's first argument as
 * the service and both String arguments from the captured state.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerCommonService$AjcClosure29 extends AroundClosure
{
  public ImageServerCommonService$AjcClosure29(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ImageServerCommonService.setThumbnailPathBody((ImageServerCommonService)args[0], (String)state[1], (String)state[2]);
  }
}
