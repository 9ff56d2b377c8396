/*
 * Lets around advice run deleteSystemBody. The SystemConfigurationDao comes from run's arguments
 * and the two Strings from captured slots 1 and 2; run returns null.
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationDao$AjcClosure5 extends AroundClosure {
    public SystemConfigurationDao$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SystemConfigurationDao.deleteSystemBody((SystemConfigurationDao) args[0], (String) state[1], (String) state[2]);
        return null;
    }
}
