/*
 * Attaches a list of per-statistic read-rate entries to the system identity inherited from
 * SystemDTO; the list keeps order and duplicates and stays null until it is set.
 */
package com.galrivio.as.models.enterprise.v1;

import com.galrivio.as.models.common.v1.SystemDTO;

import java.util.List;

public class SystemStatisticReadCountDTO extends SystemDTO {

    private List<StatisticReadRateDTO> statCounts;

    public List<StatisticReadRateDTO> getStatCounts() {
        return statCounts;
    }

    public void setStatCounts(List<StatisticReadRateDTO> statCounts) {
        this.statCounts = statCounts;
    }

    @Override
    public String toString() {
        // The identity fields are read through the inherited getters.
        return "SystemStatisticCountsDTO [statCounts=" + statCounts + ", getSystemId()=" + getSystemId()
                + ", getSystemLabel()=" + getSystemLabel() + ", getSystemName()=" + getSystemName() + "]";
    }

}
