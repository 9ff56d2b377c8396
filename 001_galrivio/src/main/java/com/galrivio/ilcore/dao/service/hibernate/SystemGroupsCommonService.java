/*
 * Spring service that passes each system group operation (list by facility, get, save, update,
 * delete) straight to an ISystemGroupDAO and returns what the DAO returns. Class-level
 * @Transactional wraps each public call in a transaction. The DAO comes only through the autowired
 * setter, and every method reads it.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import com.galrivio.ilcore.dao.ISystemGroupDAO;
import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SystemGroupsCommonService implements com.galrivio.ilcore.dao.service.ISystemGroupsCommonService {

    /**
     * Package-private and set only by the setter below; no method checks it for null before use.
     */
    ISystemGroupDAO systemGroupDao;

    @Override
    public List<ISystemGroupConfig> getAll(String facilityId) {
        return systemGroupDao.getAllSystemGroups(facilityId);
    }

    @Override
    public ISystemGroupConfig save(final ISystemGroupConfig systemGroup) {
        return systemGroupDao.store(systemGroup);
    }

    @Override
    public ISystemGroupConfig update(ISystemGroupConfig systemGroupDto) {
        return systemGroupDao.update(systemGroupDto);
    }

    @Override
    public void delete(final String facilityId, final String systemGroupId) {
        systemGroupDao.delete(facilityId, systemGroupId);
    }

    @Override
    public ISystemGroupConfig getById(String facilityId, String systemGroupId) {
        return systemGroupDao.getById(facilityId, systemGroupId);
    }

    @Autowired
    public void setSystemGroup(ISystemGroupDAO systemGroupDao) {
        this.systemGroupDao = systemGroupDao;
    }
    
}
