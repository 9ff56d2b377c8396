/*
 * Around-closure that runs ControlBoxDAO.getByIdBody for the DAO in args[0].
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class ControlBoxDAO$AjcClosure7 extends AroundClosure {
   public ControlBoxDAO$AjcClosure7(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The Short id comes from the captured state[1].
      return ControlBoxDAO.getByIdBody((ControlBoxDAO)args[0], (Short)state[1]);
   }
}
