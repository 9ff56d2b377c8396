/*
 * Lets around advice run saveObjectListBody. The UndoDao comes from run's arguments, the DTO List
 * from captured slot 1 and the username from slot 2.
 */
package com.galrivio.ilcore.dao.hibernate;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class UndoDao$AjcClosure9 extends AroundClosure {
    public UndoDao$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        UndoDao.saveObjectListBody((UndoDao) args[0], (List) state[1], (String) state[2]);
        return null;
    }
}
