/*
 * Base holder for aggregated device results: device id, name and valid object count.
 * DeviceAggregatedDTO and DeviceAggregatedExclusiveDTO extend it, each adding its own statistics
 * list.
 */
package com.galrivio.il.commons.model.global;

/**
 * Aggregated read rate data of one device; the subclasses add the statistics.
 */
public class DeviceAggregatedStatisticsDTO {

    private String deviceId;
    private String deviceName;
    /**
     * Boxed, so a missing count stays null instead of zero.
     */
    private Long validObjectCount;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Long getValidObjectCount() {
        return validObjectCount;
    }

    public void setValidObjectCount(Long validObjectCount) {
        this.validObjectCount = validObjectCount;
    }

    /**
     * Both subclasses override this with a statistics-only form, so these fields are printed only
     * for a plain instance of this class.
     */
    @Override
    public String toString() {
        return "DeviceAggregatedStatisticsDTO [deviceId=" + deviceId + ", deviceName=" + deviceName + ", validObjectCount=" + validObjectCount + "]";
    }
}
