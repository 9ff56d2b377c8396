/*
 * Lets around advice run storeOrUpdateSystemListBody. The SystemConfigurationDao comes from run's
 * arguments and the Set from captured slot 1; run then returns null.
 */
package com.galrivio.ilcore.dao.hibernate;

import java.util.Set;

import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationDao$AjcClosure21 extends AroundClosure {
    public SystemConfigurationDao$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SystemConfigurationDao.storeOrUpdateSystemListBody((SystemConfigurationDao) args[0], (Set) state[1]);
        return null;
    }
}
