package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class LocalizedMessagesFileStatusDao$AjcClosure1 extends AroundClosure {
   public LocalizedMessagesFileStatusDao$AjcClosure1(Object[] args) {
      super(args);
   }

   /**
    * Returns every status row through getLocalizedMessageFileStatusBody for the instance in args[0].
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      return LocalizedMessagesFileStatusDao.getLocalizedMessageFileStatusBody((LocalizedMessagesFileStatusDao)args[0]);
   }
}
