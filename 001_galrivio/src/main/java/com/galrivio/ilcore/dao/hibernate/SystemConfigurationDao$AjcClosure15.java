/*
 * Lets around advice run storeSystemBody and returns its result. The SystemConfigurationDao comes
 * from run's arguments and the ISystemConfig from slot 1 of the captured array.
 */
package com.galrivio.ilcore.dao.hibernate;

import com.galrivio.il.commons.dao.entity.config.ISystemConfig;

import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationDao$AjcClosure15 extends AroundClosure {
    public SystemConfigurationDao$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return SystemConfigurationDao.storeSystemBody((SystemConfigurationDao) args[0], (ISystemConfig) state[1]);
    }
}
