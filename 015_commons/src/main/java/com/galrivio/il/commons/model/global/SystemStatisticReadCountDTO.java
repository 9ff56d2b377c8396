/*
 * Extends SystemDTO with a list of StatisticReadRateDTO entries, one system's counts grouped by
 * statistic. toString prints the list along with the id, label and name read from the parent.
 */
package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.common.v1.SystemDTO;

import java.util.List;

public class SystemStatisticReadCountDTO extends SystemDTO {

    /**
     * Package-private rather than private, so classes in this package can read or replace the list
     * without the accessors.
     */
    List<StatisticReadRateDTO> statCounts;

    public List<StatisticReadRateDTO> getStatCounts() {
        return statCounts;
    }

    public void setStatCounts(List<StatisticReadRateDTO> statCounts) {
        this.statCounts = statCounts;
    }

    @Override
    public String toString() {
        return "SystemStatisticCountsDTO [statCounts=" + statCounts + ", getSystemId()=" + getSystemId() + ", getSystemLabel()=" + getSystemLabel() + ", getSystemName()=" + getSystemName() + "]";
    }
    
}
