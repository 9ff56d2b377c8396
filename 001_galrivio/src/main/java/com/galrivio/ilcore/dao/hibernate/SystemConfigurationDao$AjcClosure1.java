/*
 * Wraps getAllSystemsBody so around advice can run it. run takes the SystemConfigurationDao from
 * its own argument array and returns the body's result.
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationDao$AjcClosure1 extends AroundClosure {
    public SystemConfigurationDao$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return SystemConfigurationDao.getAllSystemsBody((SystemConfigurationDao) args[0]);
    }
}
