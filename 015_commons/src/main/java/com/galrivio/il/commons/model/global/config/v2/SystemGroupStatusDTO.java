/*
 * Status bean for one system group, extending SystemGroupDTO with health states, belt speed,
 * throughput figures and three sets of statistic, system and severity entries. getStatistics and
 * getSystemStatus create empty HashSets lazily so callers can add to them straight away. Severity
 * counts stay null until setSeverityCounts or addSeverityCount runs. In the HashSets created here,
 * an entry equal to one already present by its equals and hashCode is not added again.
 */
package com.galrivio.il.commons.model.global.config.v2;

import com.galrivio.as.models.common.v1.SpeedDTO;
import com.galrivio.as.models.common.v1.enums.HealthState;
import com.galrivio.as.models.enterprise.v1.SeverityCountDTO;
import com.galrivio.as.models.enterprise.v1.StatisticStatusDTO;
import com.galrivio.as.models.enterprise.v1.SystemStatusDTO;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;

import java.util.HashSet;
import java.util.Set;

public class SystemGroupStatusDTO extends SystemGroupDTO {

	/**
	 * A enum representing the different health states a service or equipment could have. 
	 */
	private HealthState currentStatus;
	
	/**
	 * A enum representing the different health states a service or equipment could have. 
	 */
	private HealthState imageServerStatus;

	/**
	 * 
	 * A representation of the speed of the conveyor
	 */
	private SpeedDTO beltSpeed;

	/**
	 * Primitive, so an unset value reads as 0, whereas totalValidObjects below stays null until it
	 * is set.
	 */
	private int objectPerHour;
	
	private Long totalValidObjects;
	
	private Set<StatisticStatusDTO> statistics;
	
	private Set<SystemStatusDTO> systemStatus;

	private Set<SeverityCountDTO> severityCounts; 
	
	/**
	 * Returns null until a set is stored, unlike getStatistics and getSystemStatus, so callers
	 * must check before iterating.
	 */
	public Set<SeverityCountDTO> getSeverityCounts() {
		return severityCounts;
	}

	public void setSeverityCounts(Set<SeverityCountDTO> severityCounts) {
		this.severityCounts = severityCounts;
	}

	/**
	 * Creates the HashSet on first use; later calls add to the same set, whether it came from here
	 * or from setSeverityCounts.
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
		if(this.systemStatus == null) {
			this.systemStatus = new HashSet<>();
		}
		return systemStatus;
	}

	public void setSystemStatus(Set<SystemStatusDTO> systemStatus) {
		this.systemStatus = systemStatus;
	}

	public Set<StatisticStatusDTO> getStatistics() {
		if(this.statistics == null) {
			this.statistics = new HashSet<>();
		}
		return statistics;
	}

	public void setStatistics(Set<StatisticStatusDTO> statistics) {
		this.statistics = statistics;
	}

	@Override
	public String toString() {
		// The group name comes from the inherited getSystemGroupName; the sets print through their
		// own toString.
		return "SystemGroupStatusDTO [name=" + this.getSystemGroupName() + ", currentStatus=" + currentStatus
				+ ", imageServerStatus=" + imageServerStatus + ", beltSpeed=" + beltSpeed + ", objectPerHour="
				+ objectPerHour + ", totalValidObjects=" + totalValidObjects + ", statistics=" + statistics
				+ ", systemStatus=" + systemStatus + "]";
	}
	
}
