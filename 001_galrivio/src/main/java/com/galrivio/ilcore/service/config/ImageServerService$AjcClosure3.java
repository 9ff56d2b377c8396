/*
 * Lets an AspectJ around advice proceed into ImageServerService.saveSystemImageServerBody: target
 * from os[0], DTO from state slot 1, and the boolean unboxed from slot 2 via Conversions; returns
 * null.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageServerService$AjcClosure3 extends AroundClosure {
   public ImageServerService$AjcClosure3(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = super.state;
      ImageServerService.saveSystemImageServerBody((ImageServerService)os[0], (ImageServerDTO)state[1], Conversions.booleanValue(state[2]));
      return null;
   }
}
