package com.galrivio.ilcore.dao.hibernate;

import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;

import org.aspectj.runtime.internal.AroundClosure;

public class FacilityConfigDao$AjcClosure3 extends AroundClosure {
   public FacilityConfigDao$AjcClosure3(Object[] args) {
      super(args);
   }

   /**
    * storeFacilityConfigBody returns nothing, so the closure hands null back to the aspect.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      FacilityConfigDao.storeFacilityConfigBody((FacilityConfigDao)args[0], (IFacilityConfig)state[1]);
      return null;
   }
}
