/*
 * Lets an AspectJ around advice proceed into ImageServerService.saveImageServerBody: the target
 * comes from os[0], the DTO and boolean from captured state slots 1 and 2.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageServerService$AjcClosure1 extends AroundClosure {
   public ImageServerService$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = super.state;
      return ImageServerService.saveImageServerBody((ImageServerService)os[0], (ImageServerDTO)state[1], Conversions.booleanValue(state[2]));
   }
}
