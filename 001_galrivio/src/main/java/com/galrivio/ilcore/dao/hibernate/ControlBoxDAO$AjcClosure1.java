/*
 * Around-closure that the transaction advice calls to run the body of a ControlBoxDAO method and
 * hand its result back.
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class ControlBoxDAO$AjcClosure1 extends AroundClosure {
   public ControlBoxDAO$AjcClosure1(Object[] args) {
      super(args);
   }

   /**
    * Calls ControlBoxDAO.getAllBody on the instance passed as args[0].
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      return ControlBoxDAO.getAllBody((ControlBoxDAO)args[0]);
   }
}
