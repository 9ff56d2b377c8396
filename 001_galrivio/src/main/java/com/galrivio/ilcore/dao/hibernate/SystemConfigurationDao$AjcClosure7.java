/*
 * Wraps getAllSystemsInfoBody so around advice can run it. run takes the SystemConfigurationDao
 * from its own argument array and returns the body's result.
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationDao$AjcClosure7 extends AroundClosure {
    public SystemConfigurationDao$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return SystemConfigurationDao.getAllSystemsInfoBody((SystemConfigurationDao) args[0]);
    }
}
