/*
 * Pairs one StatisticDTO with a list of ExclusiveReadRateDTO entries. The list starts empty, but
 * setData can replace it with null or with a caller's list, which is then shared rather than
 * copied.
 */
package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.enterprise.v1.StatisticDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO for Statistics Exclusive Data aggregation of Object View
 *
 */
public class StatisticExclusiveReadRateDTO
{

    private StatisticDTO                      statistic;
    private List<ExclusiveReadRateDTO>        data = new ArrayList<>();

    public StatisticDTO getStatistic()
    {
        return statistic;
    }

    public void setStatistic(StatisticDTO statistic)
    {
        this.statistic = statistic;
    }

    public List<ExclusiveReadRateDTO> getData()
    {
        return data;
    }

    public void setData( List<ExclusiveReadRateDTO> data )
    {
        this.data = data;
    }

    /**
     * Recreates the list if setData left it null, then appends; entries keep insertion order, and
     * duplicates and nulls are accepted as given.
     */
    public void addData(ExclusiveReadRateDTO readRate)
    {
        if(this.data == null)
        {
            this.data = new ArrayList<>();
        }
        this.data.add(readRate);
    }

    @Override
    public String toString()
    {
        return "StatisticExclusiveReadRateDTO [statistic=" + statistic + ", data=" + data + "]";
    }

}
