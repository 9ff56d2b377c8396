/*
 * Configuration of a group of devices with its own no-read threshold, assigned devices and
 * assigned statistics with thresholds. The group is edited through overloads of add and remove,
 * chosen by argument type.
 */
package com.galrivio.il.commons.dao.entity.config;

import java.time.Instant;
import java.util.Map;

public interface IDeviceGroupConfig {

    String getDeviceGroupId();

    String getDeviceGroupName();

    Integer getNoReadThreshold();

    Instant getDateAdded();

    Instant getLastModified();

    Map<String, String> getAssignedDevices(); //IDeviceConfig

    /**
     * Every mutator here defaults to throwing UnsupportedOperationException, so calling one on an
     * implementation that does not override it fails at run time rather than at compile time.
     */
    default void clearDevices() {
    	throw new UnsupportedOperationException("IDeviceGroupConfig.clearDevices not implemented");
    }

    default void add(IDeviceConfig device) {
    	throw new UnsupportedOperationException("IDeviceGroupConfig.add(IDeviceConfig) is not implemented");
    }

    default void remove(IDeviceConfig device) {
    	throw new UnsupportedOperationException("IDeviceGroupConfig.remove(IDeviceConfig) is not implemented");
    }

    default void clearStatistics() {
        throw new UnsupportedOperationException("IDeviceGroupConfig.clearStatistics is not implemented");
    }

    /**
     * Overloaded with add(IDeviceConfig); the one-argument and two-argument forms keep device
     * additions and statistic additions apart.
     */
    default void add(ISystemStatisticConfig statistic, Float expectedThreshold) {
        throw new UnsupportedOperationException("IDeviceGroupConfig.add(IStatisticConfig, Float) is not implemented");
    }

    default void remove(ISystemStatisticConfig statistic) {
        throw new UnsupportedOperationException("IDeviceGroupConfig.remove(IStatisticConfig) is not implemented");
    }

    Map<String, Map<String, Float>> getAssignedStatistics(); //IStatisticConfig

    String getDeviceGroupConfiguration();
}
