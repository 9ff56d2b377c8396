/*
 * Group counterpart of DeviceAggregatedDTO: it adds an aggregated read rate list per statistic to
 * the group id, name and valid object count from DeviceGroupAggregatedStatisticsDTO.
 */
package com.galrivio.il.commons.model.global;

import java.util.List;

/**
 * Aggregated read rate data of one device group, per statistic.
 */
public class DeviceGroupAggregatedDTO extends DeviceGroupAggregatedStatisticsDTO {

    private List<AggregatedStatisticsReadRateDTO> statistics;

    public List<AggregatedStatisticsReadRateDTO> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<AggregatedStatisticsReadRateDTO> statistics) {
        this.statistics = statistics;
    }

    /**
     * Only the statistics list is printed, not the inherited group fields.
     */
    @Override
    public String toString() {
        return "DeviceGroupAggregatedDTO [statistics=" + statistics + "]";
    }
}
