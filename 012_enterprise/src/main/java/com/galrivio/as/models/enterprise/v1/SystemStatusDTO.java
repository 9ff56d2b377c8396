/*
 * Bundles a system's live status on top of the SystemDTO identity: severity counts, object totals
 * and rate, belt speed, per-statistic status, health states and on/off flags. Both sets start
 * null, and the add methods create a HashSet on first use. The two getters differ on an unset set:
 * getSeverityCounts returns null while getStatistics returns a new empty set.
 */
package com.galrivio.as.models.enterprise.v1;

import com.galrivio.as.models.common.v1.SpeedDTO;
import com.galrivio.as.models.common.v1.SystemDTO;
import com.galrivio.as.models.common.v1.enums.HealthState;

import java.util.HashSet;
import java.util.Set;

public class SystemStatusDTO extends SystemDTO {

    /**
     * Null until setSeverityCounts or addSeverityCount runs, and the getter returns that null as
     * is.
     */
    private Set<SeverityCountDTO> severityCounts;
    private Long totalValidObjects;
    private SpeedDTO beltSpeed;
    private Set<StatisticStatusDTO> statistics;
    private HealthState imageServerStatus;
    /**
     * A primitive, so it reads 0 when never set, unlike the boxed totalValidObjects, which stays
     * null.
     */
    private int objectPerHour;
    private HealthState systemCurrentStatus;
    /**
     * Both flags default to false.
     */
    private boolean disabled;
    private boolean blocked;

    public Set<SeverityCountDTO> getSeverityCounts() {
        return severityCounts;
    }

    public void setSeverityCounts(Set<SeverityCountDTO> severityCounts) {
        this.severityCounts = severityCounts;
    }

    /**
     * Creating the set lazily lets a caller add entries without calling the setter first; a set
     * passed to setSeverityCounts receives the entries in that same instance.
     */
    public void addSeverityCount(SeverityCountDTO severityCount) {
        if (severityCounts == null) {
            severityCounts = new HashSet<>();
        }
        severityCounts.add(severityCount);
    }

    public Long getTotalValidObjects() {
        return totalValidObjects;
    }

    public void setTotalValidObjects(Long totalValidObjects) {
        this.totalValidObjects = totalValidObjects;
    }

    public SpeedDTO getBeltSpeed() {
        return beltSpeed;
    }

    public void setBeltSpeed(SpeedDTO beltSpeed) {
        this.beltSpeed = beltSpeed;
    }

    public Set<StatisticStatusDTO> getStatistics() {
        // The empty set built here is not stored, so adding to it records nothing; use
        // addStatistic on an object whose set is unset.
        return statistics == null ? new HashSet<>() : statistics;
    }

    public void setStatistics(Set<StatisticStatusDTO> statistics) {
        this.statistics = statistics;
    }

    /**
     * StatisticStatusDTO compares by identity, so adding two separate objects with equal fields
     * keeps both.
     */
    public void addStatistic(StatisticStatusDTO statistic) {
        if (statistics == null) {
            statistics = new HashSet<>();
        }
        statistics.add(statistic);
    }

    public HealthState getImageServerStatus() {
        return imageServerStatus;
    }

    public void setImageServerStatus(HealthState imageServerStatus) {
        this.imageServerStatus = imageServerStatus;
    }

    public int getObjectPerHour() {
        return objectPerHour;
    }

    public void setObjectPerHour(int objectPerHour) {
        this.objectPerHour = objectPerHour;
    }
    
    public HealthState getSystemCurrentStatus() {
        return systemCurrentStatus;
    }

    public void setSystemCurrentStatus(HealthState systemCurrentStatus) {
        this.systemCurrentStatus = systemCurrentStatus;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

    @Override
    public String toString() {
        return "SystemStatusDTO [severityCounts=" + severityCounts + ", totalValidObjects=" + totalValidObjects
                + ", beltSpeed=" + beltSpeed + ", statistics=" + statistics + ", imageServerStatus=" + imageServerStatus
                + ", getSystemId()=" + getSystemId() + ", getSystemLabel()=" + getSystemLabel() + ", getSystemName()="
                + getSystemName() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + "]";
    }

}
