package com.galrivio.ilcore.dao;

import com.galrivio.il.commons.dao.entity.config.IControlBoxConfig;

import java.util.List;

/**
 * Control box persistence. add and update return the stored control box, with its id and dates.
 */
public interface IControlBoxDAO {

    /**
     * Every stored control box. Nothing here sets the order of the list.
     */
    List<IControlBoxConfig> getAll();

    IControlBoxConfig add(IControlBoxConfig controlBox);

    IControlBoxConfig update(IControlBoxConfig controlBox);

    /**
     * Null when no control box has this id.
     */
    IControlBoxConfig getById(Short id);

    /**
     * The implementation has no transaction of its own for this call, so it needs the caller's
     * session.
     */
    void delete(Short id);
}
