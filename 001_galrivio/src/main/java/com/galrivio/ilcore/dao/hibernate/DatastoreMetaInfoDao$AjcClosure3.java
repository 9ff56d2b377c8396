package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class DatastoreMetaInfoDao$AjcClosure3 extends AroundClosure {
   public DatastoreMetaInfoDao$AjcClosure3(Object[] args) {
      super(args);
   }

   /**
    * Runs getDataBaseNameBody, which returns the fixed database name for the instance in args[0].
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      return DatastoreMetaInfoDao.getDataBaseNameBody((DatastoreMetaInfoDao)args[0]);
   }
}
