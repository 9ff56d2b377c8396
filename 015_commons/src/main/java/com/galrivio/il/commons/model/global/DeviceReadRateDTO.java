/*
 * Adds a list of StatisticReadRateDTO entries to the device id and name from
 * DeviceStatisticReadRateDTO.
 */
package com.galrivio.il.commons.model.global;

import java.util.List;

/**
 * Read rate data of one device, per statistic.
 */
public class DeviceReadRateDTO extends DeviceStatisticReadRateDTO {

    private List<StatisticReadRateDTO> statistics;

    public List<StatisticReadRateDTO> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<StatisticReadRateDTO> statistics) {
        this.statistics = statistics;
    }

    /**
     * Prints only the statistics and leaves out the inherited device id and name.
     */
    @Override
    public String toString() {
        return "DeviceReadRateDTO [statistics=" + statistics + "]";
    }
}
