/*
 * Lets around advice run deleteObjectBody. The UndoDao comes from run's arguments and the Short id
 * from captured slot 1; run returns null.
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class UndoDao$AjcClosure11 extends AroundClosure {
    public UndoDao$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        UndoDao.deleteObjectBody((UndoDao) args[0], (Short) state[1]);
        return null;
    }
}
