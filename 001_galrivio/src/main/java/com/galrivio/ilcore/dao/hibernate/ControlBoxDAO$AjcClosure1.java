package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class ControlBoxDAO$AjcClosure1 extends AroundClosure {
   public ControlBoxDAO$AjcClosure1(Object[] args) {
      super(args);
   }

   /**
    * Calls ControlBoxDAO.access$900 on the instance passed as args[0].
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      return ControlBoxDAO.access$900((ControlBoxDAO)args[0]);
   }
}
