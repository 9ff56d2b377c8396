package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class FacilityConfigDao$AjcClosure7 extends AroundClosure {
   public FacilityConfigDao$AjcClosure7(Object[] args) {
      super(args);
   }

   /**
    * Calls getDeviceTypesBody on args[0], with the String read from the captured state[1].
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      return FacilityConfigDao.getDeviceTypesBody((FacilityConfigDao)args[0], (String)state[1]);
   }
}
