/*
 * Groups a StatisticDTO with its list of ReadCountDTO rows, one per period; when JSON is read,
 * properties the class does not know are ignored.
 */
package com.galrivio.as.models.enterprise.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The read counts of one statistic, one entry per period.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatisticReadRateDTO {

    private StatisticDTO statistic;
    /**
     * Starts as an empty list, so a new object serializes data as [] and rows can be added without
     * a null check; setData can still replace it with null.
     */
    private List<ReadCountDTO> data = new ArrayList<>();

    public StatisticDTO getStatistic() {
        return statistic;
    }

    public void setStatistic(StatisticDTO statistic) {
        this.statistic = statistic;
    }

    public List<ReadCountDTO> getData() {
        return data;
    }

    public void setData(List<ReadCountDTO> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StatisticReadRateDTO [statistic=" + statistic + ", data=" + data + "]";
    }
}
