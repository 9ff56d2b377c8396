/*
 * Adds live status to a system group: health states, belt speed, object rate and total,
 * per-statistic status, the status of each member system, and severity counts. getStatistics and
 * getSystemStatus create and store an empty HashSet on first read. severityCounts stays null until
 * it is set or added to. The disabled flag lives in a field declared here.
 */
package com.galrivio.as.models.enterprise.v2;

import com.galrivio.as.models.common.v1.SpeedDTO;
import com.galrivio.as.models.common.v1.enums.HealthState;
import com.galrivio.as.models.enterprise.v1.SeverityCountDTO;
import com.galrivio.as.models.enterprise.v1.StatisticStatusDTO;
import com.galrivio.as.models.enterprise.v1.SystemStatusDTO;

import java.util.HashSet;
import java.util.Set;

public class SystemGroupStatusDTO extends SystemGroupDTO {

    private HealthState currentStatus;

    private HealthState imageServerStatus;

    private SpeedDTO beltSpeed;
    /**
     * A primitive, so it reads 0 until set, while totalValidObjects stays null.
     */
    private int objectPerHour;
    private Long totalValidObjects;
    private Set<StatisticStatusDTO> statistics;
    private Set<SystemStatusDTO> systemStatus;
    private Set<SeverityCountDTO> severityCounts;
    /**
     * Separate from SystemGroupDTO's private field of the same name. The accessors below override
     * the parent's, so calls through a SystemGroupDTO reference also read and write this field.
     */
    private boolean disabled;

    /**
     * @return the disabled flag
     */
    @Override
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * @param disabled the disabled to set
     */
    @Override
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Set<SeverityCountDTO> getSeverityCounts() {
        return severityCounts;
    }

    public void setSeverityCounts(Set<SeverityCountDTO> severityCounts) {
        this.severityCounts = severityCounts;
    }

    /**
     * Creating the set lazily lets adds work before any setter call, yet getSeverityCounts still
     * returns null on a fresh object.
     */
    public void addSeverityCount(SeverityCountDTO severityCount) {
        if (severityCounts == null) {
            severityCounts = new HashSet<>();
        }
        severityCounts.add(severityCount);
    }

    public HealthState getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(HealthState currentStatus) {
        this.currentStatus = currentStatus;
    }

    public HealthState getImageServerStatus() {
        return imageServerStatus;
    }

    public void setImageServerStatus(HealthState imageServerStatus) {
        this.imageServerStatus = imageServerStatus;
    }

    public SpeedDTO getBeltSpeed() {
        return beltSpeed;
    }

    public void setBeltSpeed(SpeedDTO beltSpeed) {
        this.beltSpeed = beltSpeed;
    }

    public int getObjectPerHour() {
        return objectPerHour;
    }

    public void setObjectPerHour(int objectPerHour) {
        this.objectPerHour = objectPerHour;
    }

    public Long getTotalValidObjects() {
        return totalValidObjects;
    }

    public void setTotalValidObjects(Long totalValidObjects) {
        this.totalValidObjects = totalValidObjects;
    }

    public Set<SystemStatusDTO> getSystemStatus() {

        // The new set is stored, so entries added through the returned reference are kept, unlike
        // SystemStatusDTO.getStatistics, whose empty set is not stored.
        if (systemStatus == null) {
            systemStatus = new HashSet<SystemStatusDTO>();
        }

        return systemStatus;
    }

    public void setSystemStatus(Set<SystemStatusDTO> systemStatus) {
        this.systemStatus = systemStatus;
    }

    public Set<StatisticStatusDTO> getStatistics() {
        if (statistics == null) {
            statistics = new HashSet<StatisticStatusDTO>();
        }
        return statistics;
    }

    public void setStatistics(Set<StatisticStatusDTO> statistics) {
        this.statistics = statistics;
    }

    @Override
    public String toString() {
        // The name is read through the inherited getter because the parent's field is private.
        return "SystemGroupStatusDTO [name=" + this.getSystemGroupName() +
                ", currentStatus=" + currentStatus
                + ", imageServerStatus=" + imageServerStatus + ", beltSpeed=" + beltSpeed + ", objectPerHour="
                + objectPerHour + ", totalValidObjects=" + totalValidObjects + ", statistics=" + statistics
                + ", systemStatus=" + systemStatus + ", disabled=" + disabled + "]";
    }

}
