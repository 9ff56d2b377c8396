/*
 * Configuration of a single system, combining the shared base configuration and ISystem with
 * conditions, devices, device groups, statistics, UDFs, system groups, an image server and
 * system-specific settings. Each collection is read through a map or set getter and edited through
 * clear, add and remove methods; add and remove are overloaded, so the argument's compile-time
 * type picks the target collection. Most mutators default to throwing
 * UnsupportedOperationException and work only where overridden, while initSystemGroups,
 * add(ISystemGroup) and remove(ISystemGroup) are abstract and must be implemented.
 */
package com.galrivio.il.commons.dao.entity.config;

import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.il.commons.dao.entity.ISystem;

import java.time.Instant;
import java.util.Map;
import java.util.Set;

public interface ISystemConfig extends IBaseConfiguration, ISystem {


    String getSystemName();

    String getSystemLabel();


    /**
     * Condition edits; getCondition(String) below looks up by id alone, unlike the level-and-id
     * lookup inherited from IBaseConfiguration, and it throws until overridden.
     */
    default void clearConditions() {
        throw new UnsupportedOperationException("ISystemConfig.clearConditions is not implemented");
    }

    default void add(IConditionConfig condition) {
        throw new UnsupportedOperationException("ISystemConfig.add(IConditionConfig) is not implemented");
    }

    default IConditionConfig getCondition(String conditionId) {
        throw new UnsupportedOperationException("ISystemConfig.getCondition(String) is not implemented");
    }
    
    /**
     * Looks up by name rather than id; like the other defaults, it throws
     * UnsupportedOperationException unless overridden.
     */
    default IConditionConfig getConditionByName(String conditionName){
        throw new UnsupportedOperationException("ISystemConfig.getConditionByName(String) is not implemented");
    }

    default void remove(IConditionConfig condition) {
        throw new UnsupportedOperationException("ISystemConfig.remove(IConditionConfig) is not implemented");
    }


    <E extends IDeviceConfig> Map<String, E> getDevices();

    /**
     * Unlike the editing defaults, this lookup is abstract, and a missing device is reported
     * through the declared ResourceNotFoundException.
     */
    IDeviceConfig getDevice(String deviceId) throws ResourceNotFoundException;

    default void clearDevices() {
        throw new UnsupportedOperationException("ISystemConfig.clearDevices is not implemented");
    }

    default void add(IDeviceConfig device) {
        throw new UnsupportedOperationException("ISystemConfig.add(IDeviceConfig) is not implemented");
    }

    default void remove(IDeviceConfig device) {
        throw new UnsupportedOperationException("ISystemConfig.remove(IDeviceConfig) is not implemented");
    }


    <E extends IDeviceGroupConfig> Map<String, E> getDeviceGroups();

    IDeviceGroupConfig getDeviceGroup(String deviceGroupId) throws ResourceNotFoundException;

    default void clearDeviceGroups() {
        throw new UnsupportedOperationException("ISystemConfig.clearDeviceGroups is not implemented");
    }

    default void add(IDeviceGroupConfig deviceGroup) {
        throw new UnsupportedOperationException("ISystemConfig.add(IDeviceGroupConfig) is not implemented");
    }

    default void remove(IDeviceGroupConfig deviceGroup) {
        throw new UnsupportedOperationException("ISystemConfig.remove(IDeviceGroupConfig) is not implemented");
    }


    default void clearStatistics() {
        throw new UnsupportedOperationException("ISystemConfig.clearStatistics is not implemented");
    }

    /**
     * Accepts only ISystemStatisticConfig, the statistic subtype that carries its condition id,
     * name and level, not a plain IStatisticConfig.
     */
    default void add(ISystemStatisticConfig statistic) {
        throw new UnsupportedOperationException("ISystemConfig.add(ISystemStatisticConfig) is not implemented");
    }


    default void remove(ISystemStatisticConfig statistic) {
        throw new UnsupportedOperationException("ISystemConfig.remove(ISystemStatisticConfig) is not implemented");

    }

    <E extends IUdfConfig> Map<String, E> getUdfMap();

    default void clearUdfs() {
        throw new UnsupportedOperationException("ISystemConfig.clearUdfs is not implemented");
    }

    //    UDFConfig
    default void add(IUdfConfig udf) {
        throw new UnsupportedOperationException("ISystemConfig.add(IUdfConfig) is not implemented");
    }

    default void remove(IUdfConfig udf) {
        throw new UnsupportedOperationException("ISystemConfig.remove(IUdfConfig) is not implemented");
    }

    @Override
    Instant getDateAdded();

    @Override
    Instant getDateModified();

    // System Group
    <E extends ISystemGroup> Set<E> getSystemGroups();

    /**
     * Abstract like add and remove for ISystemGroup, so every implementation must provide it.
     */
    void initSystemGroups();

    /**
     * Defaults to FALSE, so implementations that never track system-group changes report no
     * update.
     */
    default Boolean isSystemGroupUpdated() {
        return Boolean.FALSE;
    }

    void add(ISystemGroup systemGroup);

    void remove(ISystemGroup systemGroup);

    // Image Server
    <R extends IImageServer> R getImageServer();

    /**
     * A single image server is held: it is set with add and cleared with removeImageServer, which
     * takes no argument.
     */
    default void add(IImageServer imageServer) {
        throw new UnsupportedOperationException("Set Image Server for System To be Implemented");
    }

    default void removeImageServer() {
        throw new UnsupportedOperationException("removeImageServer not implemented");
    }

    <E extends IDeviceConfig> Set<E> getImageServerDevices();

    // System specific Settings
    Boolean getFileNameMilliSecondRequired();

    /**
     * Throws unless overridden; callers wanting a copy need an implementation that supplies one.
     */
    default ISystemConfig copy() {
        throw new UnsupportedOperationException("Copy for System To be Implemented");
    }


    String getSystemType();
}
