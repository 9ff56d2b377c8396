/*
 * Pairs a list of aggregated system events with a separate total count, so a caller can page
 * through the events.
 */
package com.galrivio.as.models.enterprise.v1;

import java.util.List;

/**
 * One page of aggregated system events with the total number of events.
 */
public class FacilityAggregatedSystemEventDTO {

    private List<AggregatedSystemEventDTO> systemEventDTO;
    /**
     * Not derived from the list's size; a null Long means that no total was set.
     */
    private Long totalCount;

    public List<AggregatedSystemEventDTO> getSystemEventDTO() {
        return systemEventDTO;
    }

    public void setSystemEventDTO(List<AggregatedSystemEventDTO> systemEventDTO) {
        this.systemEventDTO = systemEventDTO;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "FacilityAggregatedSystemEventDTO [systemEventDTO=" + systemEventDTO + ", totalCount=" + totalCount
                + "]";
    }
}
