/*
 * Lets around advice run deleteSystemsBody. The SystemConfigurationDao comes from run's arguments,
 * with a String from captured slot 1 and a Set from slot 2; run returns null.
 */
package com.galrivio.ilcore.dao.hibernate;

import java.util.Set;

import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationDao$AjcClosure23 extends AroundClosure {
    public SystemConfigurationDao$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SystemConfigurationDao.deleteSystemsBody((SystemConfigurationDao) args[0], (String) state[1], (Set) state[2]);
        return null;
    }
}
