/*
 * Maps one row of device_group_statistics, which links a device group to a system statistic and
 * holds an optional expected threshold. Equality and hashing use the id once either side has one.
 * Without ids they use the device group and statistic pair, so two unsaved rows for the same pair
 * compare equal.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "device_group_statistics")
public class DeviceGroupStatistic extends BaseEntity<Short> implements Serializable {

	private static final long serialVersionUID = 1L;

	@ManyToOne
	@JoinColumn(name = "statistic_id", foreignKey = @ForeignKey(name = "device_group_statistic_id_fk"))
	private SystemStatistic statistic;

	/**
	 * Because this column is marked insertable and updatable false, setDeviceGroup changes only
	 * the in-memory value and never writes device_group_id through this entity.
	 */
	@ManyToOne
	@JoinColumn(name = "device_group_id", insertable = false, updatable = false)
	private DeviceGroup deviceGroup;

	@Column(name = "expected_threshold")
	private Float expectedThreshold;

	public SystemStatistic getStatistic() {
		return statistic;
	}

	public void setStatistic(SystemStatistic statistic) {
		this.statistic = statistic;
	}

	public DeviceGroup getDeviceGroup() {
		return deviceGroup;
	}

	public void setDeviceGroup(DeviceGroup deviceGroup) {
		this.deviceGroup = deviceGroup;
	}

	public Float getExpectedThreshold() {
		return expectedThreshold;
	}

	public void setExpectedThreshold(Float expectedThreshold) {
		this.expectedThreshold = expectedThreshold;
	}

	@Override
	public String toString() {
		return "DeviceGroupStatistics [statistic=" + statistic + ", expectedThreshold=" + expectedThreshold + "]";
	}

	@Override
	public int hashCode() {
		// With an id, the result is 31 + id hash. Without one, it is 31 * (31 + deviceGroup hash)
		// + statistic hash, so two null fields give 961. The value changes when an id is first
		// assigned.
		final int prime = 31;
		int result = 1;
		if (this.getId() != null) {
			return prime * result + this.getId().hashCode();
		}
		result = prime * result;
		result += ((deviceGroup == null) ? 0 : deviceGroup.hashCode());
		result = prime * result;
		result += ((statistic == null) ? 0 : statistic.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeviceGroupStatistic other = (DeviceGroupStatistic) obj;
		// Ids decide when either side has one; otherwise deviceGroup and statistic are
		// compared.
		if (this.getId() != null || other.getId() != null) {
			// If only one side has an id, the result is false, even when deviceGroup and statistic
			// match.
			return this.getId() != null && this.getId().equals(other.getId());
		}
		if (deviceGroup == null) {
			if (other.deviceGroup != null)
				return false;
		} else if (!deviceGroup.equals(other.deviceGroup))
			return false;
		if (statistic == null) {
			if (other.statistic != null)
				return false;
		} else if (!statistic.equals(other.statistic))
			return false;
		return true;
	}

}
