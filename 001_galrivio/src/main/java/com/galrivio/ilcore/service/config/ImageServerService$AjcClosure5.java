/*
 * Lets an AspectJ around advice proceed into
 * ImageServerService.saveOrUpdateImageServerDevicesBody, passing the target from os[0] and the DTO
 * from state slot 1 and returning its result.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerService$AjcClosure5 extends AroundClosure {
   public ImageServerService$AjcClosure5(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = super.state;
      return ImageServerService.saveOrUpdateImageServerDevicesBody((ImageServerService)os[0], (ImageServerDTO)state[1]);
   }
}
