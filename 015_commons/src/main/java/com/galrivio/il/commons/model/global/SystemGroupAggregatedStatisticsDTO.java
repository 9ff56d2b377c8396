/*
 * Holds aggregated statistics for one system group: its id, a separate configuration id, its name,
 * an integer no-read threshold, valid and total object counts, a day count kept as a String, and a
 * list of AggregatedStatisticsReadRateDTO entries. The counts are independent boxed Longs that
 * nothing here relates to the list. With no toString override, logging an instance prints only the
 * class name and hash code.
 */
package com.galrivio.il.commons.model.global;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO to hold SystemGroup Statistics data
 *
 */
public class SystemGroupAggregatedStatisticsDTO {

    private String                              systemGroupId;
    /**
     * Held apart from systemGroupId; neither constructor sets it, so it stays null until its
     * setter runs.
     */
    private String                              systemGroupConfigurationId;
    private String                              systemGroupName;
    private Integer                             noReadThreshold;
    private Long                                validObjectCount;
    private String                              noOfDays;
    private List<AggregatedStatisticsReadRateDTO> statistics;
    /**
     * Filled only through its setter; nothing here sums it from the statistics entries.
     */
    private Long                                totalObjectCount;

    /**
     * Leaves every field null, including the statistics list, so getStatistics returns null until
     * something is added or set.
     */
    public SystemGroupAggregatedStatisticsDTO(){};
    
    /**
     * Sets the id directly and the name through setSystemGroupName, so a subclass override of that
     * setter runs during construction.
     */
    public SystemGroupAggregatedStatisticsDTO(String systemGroupId, String systemGroupName) {
        super();
        this.systemGroupId = systemGroupId;
        setSystemGroupName(systemGroupName);
    }

    public String getSystemGroupId() {
        return systemGroupId;
    }
    
    public void setSystemGroupId(String systemGroupId) {
        this.systemGroupId = systemGroupId;
    }
    
    public String getSystemGroupConfigurationId() {
        return systemGroupConfigurationId;
    }
    
    public void setSystemGroupConfigurationId(String systemGroupConfigurationId) {
        this.systemGroupConfigurationId = systemGroupConfigurationId;
    }
    
    public String getSystemGroupName() {
        return systemGroupName;
    }
    
    public void setSystemGroupName(String systemGroupName) {
        this.systemGroupName = systemGroupName;
    }
    
    public Integer getNoReadThreshold() {
        return noReadThreshold;
    }
    
    public void setNoReadThreshold(Integer noReadThreshold) {
        this.noReadThreshold = noReadThreshold;
    }
    
    public Long getValidObjectCount() {
        return validObjectCount;
    }
    
    public void setValidObjectCount(Long validObjectCount) {
        this.validObjectCount = validObjectCount;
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
     * Creates the list on the first add and appends in call order; a list passed to setStatistics
     * is appended to directly, so the caller sees the new entry too.
     */
    public void addStatistic(AggregatedStatisticsReadRateDTO statistic){
        if(statistics == null){
            statistics = new ArrayList<>();
        }
        
        this.statistics.add(statistic);
    }
    
    public Long getTotalObjectCount() {
        return totalObjectCount;
    }

    public void setTotalObjectCount(Long totalObjectCount) {
        this.totalObjectCount = totalObjectCount;
    }
}
