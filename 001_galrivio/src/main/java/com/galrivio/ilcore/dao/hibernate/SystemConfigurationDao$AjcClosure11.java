/*
 * Lets around advice run getSystemByNameBody. The SystemConfigurationDao comes from run's
 * arguments and the name from slot 1 of the array captured at construction.
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationDao$AjcClosure11 extends AroundClosure {
    public SystemConfigurationDao$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return SystemConfigurationDao.getSystemByNameBody((SystemConfigurationDao) args[0], (String) state[1]);
    }
}
