/*
 * Lets an AspectJ around advice proceed into ImageServerService.updateSystemImageServerBody, with
 * target from os[0], DTO from state slot 1 and a raw List from slot 2.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerService$AjcClosure9 extends AroundClosure {
   public ImageServerService$AjcClosure9(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = super.state;
      ImageServerService.updateSystemImageServerBody((ImageServerService)os[0], (ImageServerDTO)state[1], (List)state[2]);
      return null;
   }
}
