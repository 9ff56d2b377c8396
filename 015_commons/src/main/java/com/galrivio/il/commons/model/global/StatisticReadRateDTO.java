/*
 * Pairs one StatisticDTO with a list of ReadCountDTO entries and declares Serializable. The list
 * starts empty, and getData returns the live list, so a caller's changes show up here.
 */
package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.enterprise.v1.ReadCountDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * DTO for Statistics Data aggregation of Object View
 *
 */
public class StatisticReadRateDTO implements Serializable
{
    /**
     * Java serialization checks this value on reading; changing it breaks deserialization of
     * instances written earlier.
     */
    private static final long serialVersionUID = -5430542215374011873L;

    private StatisticDTO                      statistic;
    private List<ReadCountDTO>                data = new ArrayList<>();

    public StatisticDTO getStatistic()
    {
        return statistic;
    }

    public void setStatistic(StatisticDTO statistic)
    {
        this.statistic = statistic;
    }

    public List<ReadCountDTO> getData()
    {
        return data;
    }

    public void setData( List<ReadCountDTO> data )
    {
        this.data = data;
    }

    /**
     * Guards against a null list left by setData before appending; entries keep insertion order
     * and null is not rejected.
     */
    public void addData(ReadCountDTO readRate)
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
        return "StatisticReadRateDTO [statistic=" + statistic + ", data=" + data + "]";
    }

}
