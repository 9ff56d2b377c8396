/*
 * Adds a list of StatisticReadRateDTO entries to the device group id and name from
 * DeviceGroupStatisticReadRateDTO.
 */
package com.galrivio.il.commons.model.global;

import java.util.List;

/**
 * Read rate data of one device group, per statistic.
 */
public class DeviceGroupReadRateDTO extends DeviceGroupStatisticReadRateDTO {

    private List<StatisticReadRateDTO> statistics;

    public List<StatisticReadRateDTO> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<StatisticReadRateDTO> statistics) {
        this.statistics = statistics;
    }

    /**
     * Only the statistics list is printed, not the inherited fields.
     */
    @Override
    public String toString() {
        return "DeviceGroupReadRateDTO [statistics=" + statistics + "]";
    }
}
