/*
 * Lets around advice run storeSystemListBody. The SystemConfigurationDao comes from run's
 * arguments and the Set from captured slot 1; run then returns null.
 */
package com.galrivio.ilcore.dao.hibernate;

import java.util.Set;

import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationDao$AjcClosure19 extends AroundClosure {
    public SystemConfigurationDao$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SystemConfigurationDao.storeSystemListBody((SystemConfigurationDao) args[0], (Set) state[1]);
        return null;
    }
}
