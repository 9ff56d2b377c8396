/*
 * Adds a list of StatisticExclusiveReadRateDTO entries to the device id and name inherited from
 * DeviceStatisticReadRateDTO.
 */
package com.galrivio.il.commons.model.global;

import java.util.List;

/**
 * Exclusive read rate data of one device, per statistic.
 */
public class DeviceExclusiveReadRateDTO extends DeviceStatisticReadRateDTO {

    private List<StatisticExclusiveReadRateDTO> statistics;

    public List<StatisticExclusiveReadRateDTO> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<StatisticExclusiveReadRateDTO> statistics) {
        this.statistics = statistics;
    }

    /**
     * Prints only the statistics and leaves out the inherited device id and name.
     */
    @Override
    public String toString() {
        return "DeviceExclusiveReadRateDTO [statistics=" + statistics + "]";
    }
}
