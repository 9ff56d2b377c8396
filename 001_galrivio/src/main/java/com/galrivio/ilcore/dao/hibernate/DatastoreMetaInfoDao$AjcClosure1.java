package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class DatastoreMetaInfoDao$AjcClosure1 extends AroundClosure {
   public DatastoreMetaInfoDao$AjcClosure1(Object[] args) {
      super(args);
   }

   /**
    * Runs the version lookup access$900 for the instance passed in args[0].
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      return DatastoreMetaInfoDao.access$900((DatastoreMetaInfoDao)args[0]);
   }
}
