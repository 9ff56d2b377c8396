/*
 * Maps one row of device_statistics, which ties a single device to a system statistic and an
 * optional expected threshold. The statistic is loaded eagerly with the row. Identity follows the
 * id when one is set and falls back to the device and statistic pair for unsaved rows.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "device_statistics")
public class DeviceStatistic extends BaseEntity<Short> implements Serializable {

	private static final long serialVersionUID = 1911491844431401116L;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "statistic_id", foreignKey = @ForeignKey(name = "device_statistic_id_fk"))
	private SystemStatistic statistic;

	/**
	 * With insertable and updatable false, setDevice never changes device_id in the table; the
	 * field only reflects what was read or set in memory.
	 */
	@ManyToOne
	@JoinColumn(name = "device_id", insertable= false, updatable = false)
	private Device device;

	@Column(name = "expected_threshold")
	private Float expectedThreshold;
	
	public SystemStatistic getStatistic() {
		return statistic;
	}

	public void setStatistic(SystemStatistic statistic) {
		this.statistic = statistic;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}


	public Float getExpectedThreshold() {
		return expectedThreshold;
	}

	public void setExpectedThreshold(Float expectedThreshold) {
		this.expectedThreshold = expectedThreshold;
	}

	@Override
	public String toString() {
		return "DeviceStatistics [statistic=" + statistic + " expectedThreshold=" + expectedThreshold + ", getId()=" + getId() + "]";
	}

	@Override
	public int hashCode() {
		// With an id present, the result is 31 + id hash. Otherwise it is 31 * (31 + device hash)
		// + statistic hash, for example 961 when both are null. The value therefore differs before
		// and after an id is assigned.
		final int prime = 31;
		int result = 1;
		if (this.getId() != null) {
			return prime * result + this.getId().hashCode();
		}
		result = prime * result;
		result += ((device == null) ? 0 : device.hashCode());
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
		DeviceStatistic other = (DeviceStatistic) obj;
		// Ids decide when either side has one; otherwise device and statistic are compared.
		if (this.getId() != null || other.getId() != null) {
			// An id on only one side yields false, whatever the device and statistic hold.
			return this.getId() != null && this.getId().equals(other.getId());
		}
		if (device == null) {
			if (other.device != null)
				return false;
		} else if (!device.equals(other.device))
			return false;
		if (statistic == null) {
			if (other.statistic != null)
				return false;
		} else if (!statistic.equals(other.statistic))
			return false;
		return true;
	}

}
