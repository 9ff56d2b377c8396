/*
 * Holds one system's aggregated statistics: its id and name, an integer no-read threshold, counts
 * of valid, invalid and total objects, a day count kept as a String, and a list of
 * AggregatedStatisticsReadRateDTO entries. The three counts are independent boxed Longs; nothing
 * here derives totalObjectCount from the valid and invalid counts or keeps them consistent. The
 * statistics list is created lazily, so getStatistics returns null until addStatistic or
 * setStatistics has run.
 */
package com.galrivio.il.commons.model.global;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO to hold aggregated data for a System
 *
 */
public class SystemAggregatedStatisticsDTO {

    private String                          systemId;
    private String                          systemName;
    private Integer                         noReadThreshold;
    private Long                            validObjectCount;
    private Long                            inValidObjectCount;
    /**
     * Stored as text, so any numeric parsing or range check is left to the code that reads it.
     */
    private String                          noOfDays;
    private Long                            totalObjectCount;
    private List<AggregatedStatisticsReadRateDTO>   statistics;
    
    /**
     * The id is assigned directly but the name goes through setSystemName, so a subclass override
     * of that setter would run during construction.
     */
    public SystemAggregatedStatisticsDTO(String systemId, String systemName) {
        super();
        this.systemId = systemId;
        setSystemName(systemName);
    }
    
    public SystemAggregatedStatisticsDTO(){};
    
    public String getSystemId() {
        return systemId;
    }
    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public Integer getNoReadThreshold() {
        return noReadThreshold;
    }
    public void setNoReadThreshold(Integer noReadThreshold) {
        this.noReadThreshold = noReadThreshold;
    }
    
    public String getNoOfDays() {
        return noOfDays;
    }
    public void setNoOfDays(String noOfDays) {
        this.noOfDays = noOfDays;
    }
    
    public List<AggregatedStatisticsReadRateDTO> getStatistics() {
        return statistics;
    }
    public void setStatistics(List<AggregatedStatisticsReadRateDTO> statistics) {
        this.statistics = statistics;
    }
    
    /**
     * Creates the list on the first add, then appends in call order; if setStatistics stored an
     * unmodifiable list, this add throws UnsupportedOperationException.
     */
    public void addStatistic(AggregatedStatisticsReadRateDTO statistic){
        if(statistics == null){
            statistics = new ArrayList<>();
        }
        
        this.statistics.add(statistic);
    }

    public Long getValidObjectCount() {
        return validObjectCount;
    }

    public void setValidObjectCount(Long validObjectCount) {
        this.validObjectCount = validObjectCount;
    }
    
    public Long getInValidObjectCount() {
        return inValidObjectCount;
    }

    public void setInValidObjectCount(Long inValidObjectCount) {
        this.inValidObjectCount = inValidObjectCount;
    }
    
    public Long getTotalObjectCount() {
        return totalObjectCount;
    }

    public void setTotalObjectCount(Long totalObjectCount) {
        this.totalObjectCount = totalObjectCount;
    }
    @Override
    public String toString() {
        // Prints every field except totalObjectCount.
        return "SystemAggregatedStatisticsDTO [systemId=" + systemId + ", systemName=" + systemName + ", noReadThreshold=" + noReadThreshold
                + ", validObjectCount=" + validObjectCount + ", inValidObjectCount=" + inValidObjectCount + ", noOfDays=" + noOfDays + ", statistics="
                + statistics + "]";
    }
}
