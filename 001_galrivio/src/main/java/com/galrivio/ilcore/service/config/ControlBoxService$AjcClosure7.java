/*
 * Holds the arguments of a deferred ControlBoxService.deleteControlBoxBody call for AspectJ around
 * advice; run passes the Short id from state and boxes the boolean result.
 */
package com.galrivio.ilcore.service.config;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ControlBoxService$AjcClosure7 extends AroundClosure {
   public ControlBoxService$AjcClosure7(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return Conversions.booleanObject(ControlBoxService.deleteControlBoxBody((ControlBoxService)args[0], (Short)state[1]));
   }
}
