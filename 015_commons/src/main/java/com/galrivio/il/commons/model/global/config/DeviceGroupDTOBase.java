/*
 * Keeps the common group fields as protected, so subclasses such as DeviceGroupDTO can read them
 * directly in toString. It is abstract and has no toString of its own.
 */
package com.galrivio.il.commons.model.global.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;

import java.util.Set;

/**
 * Fields shared by DeviceGroupDTO and DeviceGroupUIDTO; the subclasses add the devices in their
 * own form.
 */
public abstract class DeviceGroupDTOBase {

    protected String deviceGroupId;

    protected String name;

    /**
     * Boxed, so it is null when no threshold was set.
     */
    protected Integer noreadThreshold;

    /**
     * NON_EMPTY makes Jackson drop statistics from the JSON when the set is null or empty.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    protected Set<StatisticDTO> statistics;

    protected DateDTO dateAdded;

    protected DateDTO lastModified;

    public String getDeviceGroupId() {
        return deviceGroupId;
    }

    public void setDeviceGroupId(String deviceGroupId) {
        this.deviceGroupId = deviceGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the same field that setNoreadThreshold writes.
     */
    public Integer getnoreadThreshold() {
        return noreadThreshold;
    }

    public void setNoreadThreshold(Integer noreadThreshold) {
        this.noreadThreshold = noreadThreshold;
    }

    public Set<StatisticDTO> getStatistics() {
        return statistics;
    }

    public void setStatistics(Set<StatisticDTO> statistics) {
        this.statistics = statistics;
    }

    public DateDTO getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(DateDTO dateAdded) {
        this.dateAdded = dateAdded;
    }

    public DateDTO getLastModified() {
        return lastModified;
    }

    public void setLastModified(DateDTO lastModified) {
        this.lastModified = lastModified;
    }
}
