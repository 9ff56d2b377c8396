package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class FacilityConfigDao$AjcClosure11 extends AroundClosure {
   public FacilityConfigDao$AjcClosure11(Object[] args) {
      super(args);
   }

   /**
    * The two String arguments come from captured state[1] and state[2], in that order.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      return FacilityConfigDao.getSettingsBody((FacilityConfigDao)args[0], (String)state[1], (String)state[2]);
   }
}
