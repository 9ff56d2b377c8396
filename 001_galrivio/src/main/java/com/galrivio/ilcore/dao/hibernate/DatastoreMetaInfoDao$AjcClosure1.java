package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class DatastoreMetaInfoDao$AjcClosure1 extends AroundClosure {
   public DatastoreMetaInfoDao$AjcClosure1(Object[] args) {
      super(args);
   }

   /**
    * Runs the version lookup getReleaseVersionBody for the instance passed in args[0].
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      return DatastoreMetaInfoDao.getReleaseVersionBody((DatastoreMetaInfoDao)args[0]);
   }
}
