/*
 * Adds a list of StatisticExclusiveReadRateDTO entries to the group id and name inherited from
 * DeviceGroupStatisticReadRateDTO.
 */
package com.galrivio.il.commons.model.global;

import java.util.List;

/**
 * Exclusive read rate data of one device group, per statistic.
 */
public class DeviceGroupExclusiveReadRateDTO extends DeviceGroupStatisticReadRateDTO {

    private List<StatisticExclusiveReadRateDTO> statistics;

    public List<StatisticExclusiveReadRateDTO> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<StatisticExclusiveReadRateDTO> statistics) {
        this.statistics = statistics;
    }

    /**
     * Prints only the statistics and leaves out the inherited group id and name.
     */
    @Override
    public String toString() {
        return "DeviceGroupExclusiveReadRateDTO [statistics=" + statistics + "]";
    }
}
