/*
 * Same shape as DeviceAggregatedDTO, but each statistic entry is an
 * AggregatedStatisticsExclusiveReadRateDTO. Device id, name and valid object count come from
 * DeviceAggregatedStatisticsDTO.
 */
package com.galrivio.il.commons.model.global;

import java.util.List;

/**
 * Aggregated exclusive read rate data of one device, per statistic.
 */
public class DeviceAggregatedExclusiveDTO extends DeviceAggregatedStatisticsDTO {

    private List<AggregatedStatisticsExclusiveReadRateDTO> statistics;

    public List<AggregatedStatisticsExclusiveReadRateDTO> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<AggregatedStatisticsExclusiveReadRateDTO> statistics) {
        this.statistics = statistics;
    }

    /**
     * Shows only the statistics and does not print the inherited device fields.
     */
    @Override
    public String toString() {
        return "DeviceAggregatedExclusiveDTO [statistics=" + statistics + "]";
    }
}
