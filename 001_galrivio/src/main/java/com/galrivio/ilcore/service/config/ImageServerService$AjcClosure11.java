/*
 * Lets an AspectJ around advice proceed into ImageServerService.deleteBody, taking the target from
 * os[0] and the String from captured state slot 1.
 */
package com.galrivio.ilcore.service.config;

import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerService$AjcClosure11 extends AroundClosure {
   public ImageServerService$AjcClosure11(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = super.state;
      ImageServerService.deleteBody((ImageServerService)os[0], (String)state[1]);
      return null;
   }
}
