/*
 * Lets around advice run getSystemByIdBody and returns its result. The SystemConfigurationDao
 * comes from run's arguments and the two Strings from captured slots 1 and 2.
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationDao$AjcClosure3 extends AroundClosure {
    public SystemConfigurationDao$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return SystemConfigurationDao.getSystemByIdBody((SystemConfigurationDao) args[0], (String) state[1], (String) state[2]);
    }
}
