/*
 * Lets around advice run UndoDao.getObjectBody. The UndoDao comes from run's arguments and the
 * four Strings from captured slots 1 to 4.
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class UndoDao$AjcClosure1 extends AroundClosure {
    public UndoDao$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return UndoDao.getObjectBody((UndoDao) args[0], (String) state[1], (String) state[2], (String) state[3],
                (String) state[4]);
    }
}
