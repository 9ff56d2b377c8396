/*
 * Wraps getSystemCountBody so around advice can run it. run takes the SystemConfigurationDao from
 * its own argument array and returns the body's result.
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationDao$AjcClosure9 extends AroundClosure {
    public SystemConfigurationDao$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return SystemConfigurationDao.getSystemCountBody((SystemConfigurationDao) args[0]);
    }
}
