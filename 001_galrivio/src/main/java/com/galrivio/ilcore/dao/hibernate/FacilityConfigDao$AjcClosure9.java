package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class FacilityConfigDao$AjcClosure9 extends AroundClosure {
   public FacilityConfigDao$AjcClosure9(Object[] args) {
      super(args);
   }

   /**
    * Calls getSettingsBody on args[0], with the String read from the captured state[1].
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      return FacilityConfigDao.getSettingsBody((FacilityConfigDao)args[0], (String)state[1]);
   }
}
