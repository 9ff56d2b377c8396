/*
 * Response wrapper for a listing of systems. It holds the UI-shaped configurations, the total
 * count, the number of systems allowed, and availability figures as SystemTypeDTO entries. All
 * four fields start null and change only through the setters.
 */
package com.galrivio.il.commons.model.global.config;

import java.util.List;
import java.util.Map;

public class SystemConfigListDTO {


    private List<SystemConfigUIDTO> systemList;
    /**
     * These counts are Integer wrappers, so an unset count stays null rather than becoming zero.
     */
    private Integer totalSystemNumber;
    private Integer numberOfSystemAllowed;
    /**
     * Each value is keyed by a string and gives allowed and used counts; toString does not print
     * this map.
     */
    private Map<String, SystemTypeDTO> systemsAvailabilityInfo;

    public Map<String, SystemTypeDTO> getSystemsAvailabilityInfo() {
        return systemsAvailabilityInfo;
    }

    public void setSystemsAvailabilityInfo(Map<String, SystemTypeDTO> systemsAvailabilityInfo) {
        this.systemsAvailabilityInfo = systemsAvailabilityInfo;
    }

    public List<SystemConfigUIDTO> getSystemList() {
        return systemList;
    }

    public void setSystemList(List<SystemConfigUIDTO> systemList) {
        this.systemList = systemList;
    }

    public Integer getTotalSystemNumber() {
        return totalSystemNumber;
    }

    public void setTotalSystemNumber(Integer totalSystemNumber) {
        this.totalSystemNumber = totalSystemNumber;
    }

    public Integer getNumberOfSystemAllowed() {
        return numberOfSystemAllowed;
    }

    public void setNumberOfSystemAllowed(Integer numberOfSystemAllowed) {
        this.numberOfSystemAllowed = numberOfSystemAllowed;
    }

    @Override
    public String toString() {
        return "SystemConfigListDTO [systemList=" + systemList + ", totalSystemNumber=" + totalSystemNumber
                + ", numberOfSystemAllowed=" + numberOfSystemAllowed + "]";
    }

}
