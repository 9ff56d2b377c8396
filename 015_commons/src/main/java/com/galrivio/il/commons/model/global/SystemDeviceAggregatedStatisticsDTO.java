package com.galrivio.il.commons.model.global;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-system aggregate holding one statistics entry per device. The class declares no constructor,
 * so only the implicit no-argument one exists and all fields start null.
 */
public class SystemDeviceAggregatedStatisticsDTO {
    private String systemId;
    private String systemName;
    private Long validObjectCount;
    private String noOfDays;
    /**
     * Null until set or until the first addDeviceStatistic call, so readers must handle a null
     * list.
     */
    private List<DeviceAggregatedStatisticsDTO> deviceStatistics;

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
     * @return the deviceStatistics
     */
    public List<DeviceAggregatedStatisticsDTO> getDeviceStatistics() {
        return deviceStatistics;
    }

    /**
     * @param deviceStatistics
     *            the deviceStatistics to set
     */
    public void setDeviceStatistics(List<DeviceAggregatedStatisticsDTO> deviceStatistics) {
        this.deviceStatistics = deviceStatistics;
    }

    /**
     * @param deviceStatistic
     *            the device statistic to add
     */
    public void addDeviceStatistic(DeviceAggregatedStatisticsDTO deviceStatistic) {
        if (deviceStatistics == null) {
            deviceStatistics = new ArrayList<>();
        }

        this.deviceStatistics.add(deviceStatistic);
    }

    @Override
    public String toString() {
        return "SystemDeviceAggregatedStatisticsDTO [systemId=" + systemId + ", systemName=" + systemName + ", validObjectCount=" + validObjectCount
                + ", deviceStatistics=" + deviceStatistics + "]";
    }
}
