/*
 * Base holder for per-device read rate results, with only id and name. DeviceReadRateDTO and
 * DeviceExclusiveReadRateDTO add the plain or the exclusive statistics list. Unlike
 * DeviceAggregatedStatisticsDTO, it holds no valid object count.
 */
package com.galrivio.il.commons.model.global;

/**
 * Read rate data of one device; the subclasses add the statistics.
 */
public class DeviceStatisticReadRateDTO {

    private String deviceId;
    private String deviceName;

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

    @Override
    public String toString() {
        return "DeviceStatisticReadRateDTO [deviceId=" + deviceId + ", deviceName=" + deviceName + "]";
    }
}
