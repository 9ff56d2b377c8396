/*
 * Pairs a list of aggregated device events with a separate total count, so a caller can page
 * through the events.
 */
package com.galrivio.as.models.enterprise.v1;

import java.util.List;

/**
 * One page of aggregated device events with the total number of events.
 */
public class FacilityAggregatedDeviceEventDTO {

    private List<AggregatedDeviceEventDTO> deviceEventDTO;
    /**
     * Not derived from the list's size; a null Long means that no total was set.
     */
    private Long totalCount;

    public List<AggregatedDeviceEventDTO> getDeviceEventDTO() {
        return deviceEventDTO;
    }

    public void setDeviceEventDTO(List<AggregatedDeviceEventDTO> deviceEventDTO) {
        this.deviceEventDTO = deviceEventDTO;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "FacilityAggregatedDeviceEventDTO [deviceEventDTO=" + deviceEventDTO + ", totalCount=" + totalCount
                + "]";
    }
}
