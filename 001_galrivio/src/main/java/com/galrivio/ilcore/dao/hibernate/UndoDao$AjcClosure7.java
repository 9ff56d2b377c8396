/*
 * Lets around advice run saveObjectBody. The UndoDao comes from run's arguments and the five
 * Strings from captured slots 1 to 5; run returns null.
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class UndoDao$AjcClosure7 extends AroundClosure {
    public UndoDao$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        UndoDao.saveObjectBody((UndoDao) args[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4],
                (String) state[5]);
        return null;
    }
}
