package com.galrivio.il.commons.model.global;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-system aggregate holding one statistics entry per device group. Only the implicit
 * no-argument constructor exists, so every field starts null.
 */
public class SystemDeviceGroupAggregatedStatisticsDTO {
    
    private String systemId;
    private String systemName;
    private Long validObjectCount;
    /**
     * Held as text, so callers must parse it before doing any numeric comparison.
     */
    private String noOfDays;
    /**
     * Null until set or until the first addDeviceGroupStatistic call, so getDeviceGroupStatistics
     * can return null.
     */
    private List<DeviceGroupAggregatedStatisticsDTO> deviceGroupStatistics;

    /**
     * @return the systemId
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * @param systemId
     *            the systemId to set
     */
    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    /**
     * @return the systemName
     */
    public String getSystemName() {
        return systemName;
    }

    /**
     * @param systemName
     *            the systemName to set
     */
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * @return the validObjectCount
     */
    public Long getValidObjectCount() {
        return validObjectCount;
    }

    /**
     * @param validObjectCount
     *            the validObjectCount to set
     */
    public void setValidObjectCount(Long validObjectCount) {
        this.validObjectCount = validObjectCount;
    }

    /**
     * @return the noOfDays
     */
    public String getNoOfDays() {
        return noOfDays;
    }

    /**
     * @param noOfDays
     *            the noOfDays to set
     */
    public void setNoOfDays(String noOfDays) {
        this.noOfDays = noOfDays;
    }

    /**
     * @return the deviceGroupStatistics
     */
    public List<DeviceGroupAggregatedStatisticsDTO> getDeviceGroupStatistics() {
        return deviceGroupStatistics;
    }

    /**
     * @param deviceGroupStatistics
     *            the deviceGroupStatistics to set
     */
    public void setDeviceGroupStatistics(List<DeviceGroupAggregatedStatisticsDTO> deviceGroupStatistics) {
        this.deviceGroupStatistics = deviceGroupStatistics;
    }

    /**
     * @param deviceGroupStatistic
     *            the device group statistic to add
     */
    public void addDeviceGroupStatistic(DeviceGroupAggregatedStatisticsDTO deviceGroupStatistic) {
        if (deviceGroupStatistics == null) {
            deviceGroupStatistics = new ArrayList<>();
        }

        this.deviceGroupStatistics.add(deviceGroupStatistic);
    }

    @Override
    public String toString() {
        return "SystemDeviceGroupAggregatedStatisticsDTO [systemId=" + systemId + ", systemName=" + systemName + ", validObjectCount=" + validObjectCount
                + ", deviceGroupStatistics=" + deviceGroupStatistics + "]";
    }

}
