/*
 * Around-closure that runs saveMessageFileStatusBody for the DAO in args[0].
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class LocalizedMessagesFileStatusDao$AjcClosure3 extends AroundClosure {
   public LocalizedMessagesFileStatusDao$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The file name comes from state[1] of the captured array. The body is void, so run returns
      // null.
      LocalizedMessagesFileStatusDao.saveMessageFileStatusBody((LocalizedMessagesFileStatusDao)args[0], (String)state[1]);
      return null;
   }
}
