/*
 * Around-closure that the transaction advice calls to run ControlBoxDAO.updateBody.
 */
package com.galrivio.ilcore.dao.hibernate;

import com.galrivio.il.commons.dao.entity.config.IControlBoxConfig;

import org.aspectj.runtime.internal.AroundClosure;

public class ControlBoxDAO$AjcClosure5 extends AroundClosure {
   public ControlBoxDAO$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The DAO comes from args[0], and the config from state[1] of the array captured when the
      // closure was built.
      return ControlBoxDAO.updateBody((ControlBoxDAO)args[0], (IControlBoxConfig)state[1]);
   }
}
