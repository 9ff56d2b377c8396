package com.galrivio.ilcore.dao;

import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;

import java.util.List;

/**
 * System groups of a facility. Ids are passed as text and must parse as a short.
 */
public interface ISystemGroupDAO {

    List<ISystemGroupConfig> getAllSystemGroups(String facilityId);

    /**
     * Returns the stored group. Use it rather than the passed object.
     */
    ISystemGroupConfig store(ISystemGroupConfig systemGroup);

    ISystemGroupConfig update(ISystemGroupConfig systemGroup);

    void delete(String facilityId, String systemGroupId);

    /**
     * Lookup is scoped to one facility. getByName finds a group there by name.
     */
    ISystemGroupConfig getById(String facilityId, String id);

    ISystemGroupConfig getByName(String facilityId, String name);
}
