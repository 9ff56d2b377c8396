/*
 * Device configuration with connection details, a no-read threshold and statistics assigned with
 * expected thresholds.
 */
package com.galrivio.il.commons.dao.entity.config;

import java.time.Instant;
import java.util.Map;

public interface IDeviceConfig {

    String getDeviceId();

    String getDeviceNumber();

    String getDeviceName();

    String getDeviceType();

    String getFtpPassword();

    String getFtpUserId();

    String getIpAddress();

    Integer getNoReadThreshold();

    Instant getDateAdded();

    Instant getLastModified();


    Map<String, Map<String, Float>> getAssignedStatistics();

    /**
     * The mutators below throw UnsupportedOperationException unless an implementation overrides
     * them, so read-only implementations need only the getters.
     */
    default void clearStatistics() {
        throw new UnsupportedOperationException("IDeviceConfig.clearStatistics is not implemented");
    }

    /**
     * Takes the expected threshold alongside the statistic, and the statistic must be a system
     * statistic, not a plain IStatisticConfig.
     */
    default void add(ISystemStatisticConfig statistic, Float expectThreshold) {
        throw new UnsupportedOperationException("IDeviceConfig.add(IStatisticConfig, Float) is not implemented");
    }

    default void remove(ISystemStatisticConfig statistic) {
        throw new UnsupportedOperationException("IDeviceConfig.remove(IStatisticConfig) is not implemented");
    }
}
