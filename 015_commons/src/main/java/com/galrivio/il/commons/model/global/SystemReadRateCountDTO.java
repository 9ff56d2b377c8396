/*
 * Holds read counts for one system: its id and name, an integer no-read threshold, a valid object
 * count, a day count kept as a String, and a list of ReadCountDTO entries. Instances fit into
 * SystemGroupReadCountDTO's per-system list. The read count list starts null and is created by
 * addReadCount on first use.
 */
package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.enterprise.v1.ReadCountDTO;

import java.util.ArrayList;
import java.util.List;

public class SystemReadRateCountDTO {

    private String              systemId;
    private String              systemName;
    private Integer             noReadThreshold;
    private Long                validObjectCount;
    private String              noOfDays;
    private List<ReadCountDTO>  readCounts;
    
    /**
     * Leaves every field null, so getReadCounts returns null until addReadCount or setReadCounts
     * runs.
     */
    public SystemReadRateCountDTO(){};
    
    /**
     * Assigns both fields directly, with no setter calls, so setter overrides do not run here.
     */
    public SystemReadRateCountDTO(String systemId, String systemName) {
        super();
        this.systemId = systemId;
        this.systemName = systemName;
    }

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
    public List<ReadCountDTO> getReadCounts() {
        return readCounts;
    }
    public void setReadCounts(List<ReadCountDTO> readCounts) {
        this.readCounts = readCounts;
    }

    /**
     * Prints every field, including the full read count list.
     */
    @Override
    public String toString() {
        return "SystemReadRateCountDTO [systemId=" + systemId + ", systemName=" + systemName + ", noReadThreshold=" + noReadThreshold + ", validObjectCount=" + validObjectCount + ", noOfDays=" + noOfDays + ", readCounts=" + readCounts + "]";
    }

    /**
     * Creates the list on the first call and appends in call order; a list passed earlier to
     * setReadCounts receives the entry, so its owner sees the change.
     */
    public void addReadCount(ReadCountDTO readCount) {
        if(readCounts == null)
            readCounts = new ArrayList<>();
        
        readCounts.add(readCount);
    }
    
    
    

}
