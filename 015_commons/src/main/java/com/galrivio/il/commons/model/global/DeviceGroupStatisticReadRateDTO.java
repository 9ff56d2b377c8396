/*
 * Base holder for per-group read rate results, with only the group id and name.
 * DeviceGroupReadRateDTO and DeviceGroupExclusiveReadRateDTO add the plain or the exclusive
 * statistics list. Unlike the aggregated base, it holds no valid object count.
 */
package com.galrivio.il.commons.model.global;

/**
 * Read rate data of one device group; the subclasses add the statistics.
 */
public class DeviceGroupStatisticReadRateDTO {

    private String deviceGroupId;
    private String deviceGroupName;

    public String getDeviceGroupId() {
        return deviceGroupId;
    }

    public void setDeviceGroupId(String deviceGroupId) {
        this.deviceGroupId = deviceGroupId;
    }

    public String getDeviceGroupName() {
        return deviceGroupName;
    }

    public void setDeviceGroupName(String deviceGroupName) {
        this.deviceGroupName = deviceGroupName;
    }

    @Override
    public String toString() {
        return "DeviceGroupStatisticReadRateDTO [deviceGroupId=" + deviceGroupId + ", deviceGroupName=" + deviceGroupName + "]";
    }
}
