/*
 * Lets around advice run updateBody. The SystemConfigurationDao comes from run's arguments and the
 * ISystemConfig from captured slot 1; run returns null because the body returns nothing.
 */
package com.galrivio.ilcore.dao.hibernate;

import com.galrivio.il.commons.dao.entity.config.ISystemConfig;

import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationDao$AjcClosure17 extends AroundClosure {
    public SystemConfigurationDao$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SystemConfigurationDao.updateBody((SystemConfigurationDao) args[0], (ISystemConfig) state[1]);
        return null;
    }
}
