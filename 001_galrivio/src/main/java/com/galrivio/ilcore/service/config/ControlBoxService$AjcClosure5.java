/*
 * Holds the arguments of a deferred ControlBoxService.updateControlBoxBody call for AspectJ around
 * advice; run casts the target, DTO and String, and boxes the boolean result as an Object.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.il.commons.model.global.ControlBoxDTO;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ControlBoxService$AjcClosure5 extends AroundClosure {
   public ControlBoxService$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return Conversions.booleanObject(ControlBoxService.updateControlBoxBody((ControlBoxService)args[0], (ControlBoxDTO)state[1], (String)state[2]));
   }
}
