/*
 * Base holder for aggregated device group results: group id, name and valid object count.
 * DeviceGroupAggregatedDTO and DeviceGroupAggregatedExclusiveDTO extend it, each with its own
 * statistics list.
 */
package com.galrivio.il.commons.model.global;

/**
 * Aggregated read rate data of one device group; the subclasses add the statistics.
 */
public class DeviceGroupAggregatedStatisticsDTO {

    private String deviceGroupId;
    private String deviceGroupName;
    /**
     * Boxed Long, so null means no count was set, which is distinct from a count of zero.
     */
    private Long validObjectCount;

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

    public Long getValidObjectCount() {
        return validObjectCount;
    }

    public void setValidObjectCount(Long validObjectCount) {
        this.validObjectCount = validObjectCount;
    }

    /**
     * Both subclasses override this to print only their statistics, so these three fields appear
     * only when the base class itself is printed.
     */
    @Override
    public String toString() {
        return "DeviceGroupAggregatedStatisticsDTO [deviceGroupId=" + deviceGroupId + ", deviceGroupName=" + deviceGroupName + ", validObjectCount=" + validObjectCount + "]";
    }
}
