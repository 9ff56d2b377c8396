/*
 * Holds the arguments of a deferred ControlBoxService.getAllControlBoxesBody call for AspectJ
 * around advice; run casts the target from args and unboxes the String and boolean from state.
 */
package com.galrivio.ilcore.service.config;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ControlBoxService$AjcClosure1 extends AroundClosure {
   public ControlBoxService$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return ControlBoxService.getAllControlBoxesBody((ControlBoxService)args[0], (String)state[1], Conversions.booleanValue(state[2]));
   }
}
