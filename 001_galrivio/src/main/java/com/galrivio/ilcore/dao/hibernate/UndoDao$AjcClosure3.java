/*
 * Lets around advice run getObjectListBody and returns its list. The UndoDao comes from run's
 * arguments and the four Strings from captured slots 1 to 4.
 */
package com.galrivio.ilcore.dao.hibernate;

import org.aspectj.runtime.internal.AroundClosure;

public class UndoDao$AjcClosure3 extends AroundClosure {
    public UndoDao$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return UndoDao.getObjectListBody((UndoDao) args[0], (String) state[1], (String) state[2], (String) state[3],
                (String) state[4]);
    }
}
