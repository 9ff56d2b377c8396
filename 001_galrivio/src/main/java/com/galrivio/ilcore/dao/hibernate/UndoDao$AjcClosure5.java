/*
 * Lets around advice run getObjectByIdsBody. The UndoDao comes from run's arguments; captured slot
 * 3 holds the Set of system ids and the other slots hold Strings.
 */
package com.galrivio.ilcore.dao.hibernate;

import java.util.Set;

import org.aspectj.runtime.internal.AroundClosure;

public class UndoDao$AjcClosure5 extends AroundClosure {
    public UndoDao$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return UndoDao.getObjectByIdsBody((UndoDao) args[0], (String) state[1], (String) state[2], (Set) state[3],
                (String) state[4]);
    }
}
