/*
 * AspectJ around-closure whose run calls the static setLicenseRetryFlagBody, passing run's first
 * argument as the service and the DTO and flag held in its captured state.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerCommonService$AjcClosure23 extends AroundClosure
{
  public ImageServerCommonService$AjcClosure23(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ImageServerCommonService.setLicenseRetryFlagBody((ImageServerCommonService)args[0], (ImageServerDTO)state[1], (Boolean)state[2]);
  }
}
