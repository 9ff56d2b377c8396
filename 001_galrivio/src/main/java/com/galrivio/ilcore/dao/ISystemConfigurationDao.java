package com.galrivio.ilcore.dao;

import com.galrivio.il.commons.dao.entity.config.ISystemConfig;

import java.util.List;
import java.util.Set;

/**
 * System configuration persistence. System ids are passed as text and must parse as a short.
 */
public interface ISystemConfigurationDao {

    List<ISystemConfig> getAllSystems();

    /**
     * Null when the facility has no system with this id.
     */
    ISystemConfig getSystemById(String facilityId, String systemId);

    /**
     * Deletes the system only within the given facility. Both ids must parse as a short.
     */
    void deleteSystem(String facilityId, String systemId);

    /**
     * Every system with only its id, name, label and date added filled in.
     */
    List<ISystemConfig> getAllSystemsInfo();

    /**
     * Number of stored systems.
     */
    Long getSystemCount();

    /**
     * Null when no system has this name.
     */
    ISystemConfig getSystemByName(String systemName);

    /**
     * Inserts a new system; its id is set on the passed object.
     */
    void createSystem(ISystemConfig systemConfig);

    /**
     * Inserts or merges the system and returns the stored instance.
     */
    ISystemConfig storeSystem(ISystemConfig systemConfig);

    /**
     * Writes changes to a system that is already stored.
     */
    void update(ISystemConfig systemConfig);

    /**
     * Inserts new systems; their ids are set on the passed objects.
     */
    void storeSystemList(Set<ISystemConfig> systemConfigs);

    /**
     * Unlike storeSystemList, systems that are already stored are merged and not only inserted.
     */
    void storeOrUpdateSystemList(Set<ISystemConfig> systemConfigs);

    /**
     * Deletes several systems of one facility in one call. Each id must parse as a short.
     */
    void deleteSystems(String facilityId, Set<String> systemIds);
}
