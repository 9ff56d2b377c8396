/*
 * Around-closure for setShiftsPostRetryFlagBody: run takes the service from its own argument
 * array, but takes the String and Boolean from the state captured at construction.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerCommonService$AjcClosure25 extends AroundClosure
{
  public ImageServerCommonService$AjcClosure25(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ImageServerCommonService.setShiftsPostRetryFlagBody((ImageServerCommonService)args[0], (String)state[1], (Boolean)state[2]);
  }
}
