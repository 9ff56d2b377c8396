/*
 * Holds the arguments of a deferred ControlBoxService.addNewControlBoxBody call for AspectJ around
 * advice; run casts the target from args and the DTO and String from state.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.il.commons.model.global.ControlBoxDTO;

import org.aspectj.runtime.internal.AroundClosure;

public class ControlBoxService$AjcClosure3 extends AroundClosure {
   public ControlBoxService$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return ControlBoxService.addNewControlBoxBody((ControlBoxService)args[0], (ControlBoxDTO)state[1], (String)state[2]);
   }
}
