/*
 * Holds read counts for one system group: id, configuration id, name, no-read threshold, valid
 * object count and a day count kept as a String. It keeps two lists: read counts for the group as
 * a whole and one SystemReadRateCountDTO per member system. Both lists start null; only readCounts
 * has an add method that creates it lazily, while the per-system list must be supplied through its
 * setter.
 */
package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.enterprise.v1.ReadCountDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO to hold SystemGroup Statistics data
 *
 */
public class SystemGroupReadCountDTO {

    private String                              systemGroupId;
    private String                              systemGroupConfigurationId;
    private String                              systemGroupName;
    private Integer                             noReadThreshold;
    private Long                                validObjectCount;
    private String                              noOfDays;
    private List<ReadCountDTO>                  readCounts;
    /* Read rates of the different systems in a system group */
    private List<SystemReadRateCountDTO>        systemsReadRateCounts;
    
    /**
     * Sets the id directly and the name through setSystemGroupName, so a subclass override of that
     * setter also runs while constructing.
     */
    public SystemGroupReadCountDTO(String systemGroupId, String systemGroupName) {
        super();
        this.systemGroupId = systemGroupId;
        setSystemGroupName(systemGroupName);
    }

    /**
     * Leaves all fields null, including both lists.
     */
    public SystemGroupReadCountDTO(){}
    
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
    
    public String getNoOfDays() {
        return noOfDays;
    }
    
    public void setNoOfDays(String noOfDays) {
        this.noOfDays = noOfDays;
    }
    
    public List<ReadCountDTO> getReadCounts() {
        return readCounts;
    }
    
    public void setReadCounts(List<ReadCountDTO> readCounts) {
        this.readCounts = readCounts;
    }
    
    /**
     * Accepts an AggregatedStatisticsReadRateDTO and stores it in a List of ReadCountDTO, which
     * compiles only because it is a subtype of ReadCountDTO; the list is created on first use and
     * entries keep call order.
     */
    public void addReadCount(AggregatedStatisticsReadRateDTO readCount){
        if(readCounts == null){
            readCounts = new ArrayList<>();
        }
        
        this.readCounts.add(readCount);
    }

    public Long getValidObjectCount() {
        return validObjectCount;
    }

    public void setValidObjectCount(Long validObjectCount) {
        this.validObjectCount = validObjectCount;
    }

    /**
     * Returns the stored list itself, which stays null unless setSystemsReadRateCounts has been
     * called.
     */
    public List<SystemReadRateCountDTO> getSystemsReadRateCounts() {
        return systemsReadRateCounts;
    }

    public void setSystemsReadRateCounts(List<SystemReadRateCountDTO> systemsReadRateCounts) {
        this.systemsReadRateCounts = systemsReadRateCounts;
    }
    
    @Override
    public String toString() {
        // Prints under the label SystemAggregatedStatisticsDTO and includes only the group id,
        // name, threshold, valid count and read counts, so the configuration id, day count and
        // per-system lists do not appear in its output.
        return "SystemAggregatedStatisticsDTO [systemGroupId=" + systemGroupId + ", systemGroupName=" + systemGroupName + ", noReadThreshold="
                + noReadThreshold + ", validObjectCount=" + validObjectCount + ", readCounts=" + readCounts + "]";
    }
}
