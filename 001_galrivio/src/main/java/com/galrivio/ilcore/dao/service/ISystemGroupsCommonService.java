/*
 * Contract for system group configuration entities scoped by facility uid, with save, update,
 * lookup and delete.
 */
package com.galrivio.ilcore.dao.service;

import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;

import java.util.List;

public interface ISystemGroupsCommonService {

    List<ISystemGroupConfig> getAll(String facilityUid);

    ISystemGroupConfig save(ISystemGroupConfig systemGroup);

    ISystemGroupConfig update(ISystemGroupConfig systemGroup);

    /**
     * Lookups and deletes need both the facility uid and the group uid.
     */
    ISystemGroupConfig getById(String facilityUid, String systemGroupUid);

    void delete(String facilityUid, String systemGroupUid);
}
