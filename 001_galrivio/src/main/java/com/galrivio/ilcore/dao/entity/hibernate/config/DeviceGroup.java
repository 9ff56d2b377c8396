package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.hibernate.BaseConfigEntity;

import java.io.Serializable;
import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Cascade;
import org.springframework.util.ObjectUtils;

/**
 * Represents a DeviceGroup in the IL system.
 * 
 * @see IDeviceGroupConfig
 * @see BaseConfigEntity
 * @see Serializable
 */
@Entity
@Table(name = "system_device_group", uniqueConstraints = {
        @UniqueConstraint(columnNames = { "system_id", "name" }) })
public class DeviceGroup extends BaseConfigEntity implements IDeviceGroupConfig, Serializable {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = -3929048774418756636L;

    /**
     * Device group name.
     */
    @Column(name = "name")
    private String deviceGroupName;

    /**
     * No read threshold.
     */
    @Column(name = "noread_threshold")
    private Integer noReadThreshold;

    /**
     * Date added.
     */
    @Column(name = "date_added")
    private Instant dateAdded;

    /**
     * Last modified.
     */
    @Column(name = "last_modified")
    private Instant lastModified;

    /**
     * Device group statistics set.
     */
    @JsonIgnore
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "device_group_id")
    private Set<DeviceGroupStatistic> deviceGroupStatistics;

    /**
     * Assigned statistics. For each condition id a map of statistic ids and
     * expected threshold.
     */
    @Transient
    private Map<String, Map<String, Float>> assignedStatistics = new HashMap<>();

    /**
     * Devices assigned to this device group.
     */
    @JsonIgnore
    @ManyToMany(fetch = FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinTable(name = "device_device_group", 
                joinColumns = @JoinColumn(name = "device_group_id", referencedColumnName = "id"), 
                inverseJoinColumns = @JoinColumn(name = "device_id", referencedColumnName = "id"))
    private Set<Device> devices;

    /**
     * A Map of assigned devices.
     */
    @Transient
    private Map<String, String> assignedDevices = new HashMap<>();

    /**
     * Device group statistic map.
     */
    @JsonIgnore
    @Transient
    private Map<DeviceGroupStatisticKey, DeviceGroupStatistic> deviceGroupStatisticMap = new HashMap<>();

    /*
     * (non-Javadoc)
     * 
     * @see com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig#
     * getDeviceGroupName()
     */
    @Override
    public String getDeviceGroupName() {
        return deviceGroupName;
    }

    /**
     * @param deviceGroupName
     *            the deviceGroupName to set
     */
    public void setDeviceGroupName(String deviceGroupName) {
        this.deviceGroupName = deviceGroupName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig#
     * getNoReadThreshold()
     */
    @Override
    public Integer getNoReadThreshold() {
        return noReadThreshold;
    }

    /**
     * @param noReadThreshold
     *            the noReadThreshold to set
     */
    public void setNoReadThreshold(Integer noReadThreshold) {
        this.noReadThreshold = noReadThreshold;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig#
     * getDateAdded()
     */
    @Override
    public Instant getDateAdded() {
        return dateAdded;
    }

    /**
     * @param dateAdded
     *            the dateAdded to set
     */
    public void setDateAdded(Instant dateAdded) {
        this.dateAdded = dateAdded;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig#
     * getLastModified()
     */
    @Override
    public Instant getLastModified() {
        return lastModified;
    }

    /**
     * @param lastModified
     *            the lastModified to set
     */
    public void setLastModified(Instant lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Get the device group statistics.
     * 
     * @return the device group statistics set.
     */
    public Set<DeviceGroupStatistic> getDeviceGroupStatistics() {
        return deviceGroupStatistics;
    }

    /**
     * Set the device group statistics set.
     * 
     * @param deviceGroupStatistics
     *            the device group statistics set.
     */
    public void setDeviceGroupStatistics(Set<DeviceGroupStatistic> deviceGroupStatistics) {
        // The assigned-statistics view is emptied and rebuilt from the new set, so it never mixes
        // entries from two sets.
        this.deviceGroupStatistics = deviceGroupStatistics;
        this.assignedStatistics.clear();
        populateStatistics();
    }

    /**
     * Get the assigned devices.
     * 
     * @return set of assigned devices.
     */
    public Set<Device> getDevices() {
        return devices;
    }

    /**
     * Set the assigned devices.
     * 
     * @param devices
     *            - set of assigned devices.
     */
    public void setDevices(Set<Device> devices) {
        // The assigned-devices view is rebuilt from the new set.
        this.devices = devices;
        assignedDevices.clear();
        populateDevices();
    }

    @Override
    public String getDeviceGroupId() {
        // Returns the text "null" for an unsaved group.
        return String.valueOf(this.getId());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig#
     * getAssignedDevices()
     */
    @Override
    public Map<String, String> getAssignedDevices() {
        // The transient view starts empty after loading. It is rebuilt on first read whenever
        // devices are present.
        if (assignedDevices.isEmpty() && devices != null && !devices.isEmpty()) {
            populateDevices();
        }

        return assignedDevices;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig#
     * getAssignedStatistics()
     */
    @Override
    public Map<String, Map<String, Float>> getAssignedStatistics() {
        // Rebuilt on every read while empty. This costs little when the group has no statistics,
        // since populateStatistics returns at once.
        if (assignedStatistics.isEmpty()) {
            populateStatistics();
        }

        return assignedStatistics;
    }

    /**
     * Get the device group configuration.
     * 
     * @return the device group configuration.
     */
    public String getDeviceGroupConfiguration() {
        // A group without devices has no configuration string.
        if (devices == null || devices.isEmpty()) {
            return null;
        }

        // A TreeMap orders entries by device number text, so "10" sorts before "2". Devices with
        // the same number text keep only the last id.
        Map<String, String> map = new TreeMap<>();
        devices.forEach(device -> {
            map.put(device.getDeviceNumber(), device.getDeviceId());
        });
        StringBuilder configuration = new StringBuilder();

        // Produces alternating number and id separated by "^". For example, device 2 with id 7 and
        // device 10 with id 5 give "10^5^2^7" once the trailing "^" is dropped.
        map.forEach((deviceNumber, deviceId) -> configuration.append(deviceNumber).append("^").append(deviceId)
                .append("^"));

        // Safe because the map holds at least one device here, so at least one "^" was appended.
        configuration.deleteCharAt(configuration.length() - 1);
        return configuration.toString();
    }

    /**
     * Get a DeviceGroupStatistic.
     * 
     * @param deviceId
     *            the device group id.
     * 
     * @param statisticId
     *            the statistic id.
     * 
     * @return DeviceGroupStatistic object.
     */
    public DeviceGroupStatistic getDeviceStatistic(Short deviceId, Short statisticId) {
        // The index is rebuilt from the current set on each call. Returns null when the group has no
        // statistics.
        deviceGroupStatisticMap.clear();
        populateDeviceStatisticMap();

        return deviceGroupStatisticMap.isEmpty() ? null
                : deviceGroupStatisticMap.get(new DeviceGroupStatisticKey(deviceId, statisticId));
    }

    /**
     * Populate the device statistic map.
     */
    private void populateDeviceStatisticMap() {
        if (deviceGroupStatistics == null || deviceGroupStatistics.isEmpty()) {
            return;
        }

        deviceGroupStatistics.forEach(deviceStat -> {
            if (deviceStat == null || deviceStat.getStatistic() == null) {
                return;
            }

            // The key pairs this group's id with the statistic id. It is bound to this group
            // through the inner key class.
            deviceGroupStatisticMap.put(
                    new DeviceGroupStatisticKey(getId(), deviceStat.getStatistic().getId()),
                    deviceStat);
        });
    }

    /**
     * Populate assigned devices map.
     */
    private void populateDevices() {
        if (devices == null || devices.isEmpty()) {
            return;
        }

        devices.forEach(device -> {
            // Keys are the device id text ("null" for unsaved devices), and values are the device
            // number text.
            assignedDevices.put(String.valueOf(device.getId()), device.getDeviceNumber());
        });
    }

    /**
     * Populate statistics map.
     */
    private void populateStatistics() {
        if (deviceGroupStatistics == null || deviceGroupStatistics.isEmpty()) {
            return;
        }

        deviceGroupStatistics.forEach(this::addStatisticToMap);
    }

    /**
     * Add a statistic to the statistics map.
     * 
     * @param statistic
     *            the statistic to add.
     */
    private void addStatisticToMap(DeviceGroupStatistic statistic) {
        // Entries lacking a statistic, a condition id or a statistic id are left out of the view.
        if (statistic == null || statistic.getStatistic() == null || statistic.getStatistic().getConditionId() == null
                || statistic.getStatistic().getId() == null) {
            return;
        }

        if (!assignedStatistics.containsKey(statistic.getStatistic().getConditionId())) {
            assignedStatistics.put(statistic.getStatistic().getConditionId(), new HashMap<>());
        }

        // For each condition id, maps statistic id to expected threshold. A repeated statistic
        // overwrites the earlier threshold.
        Map<String, Float> statisticMap = assignedStatistics.get(statistic.getStatistic().getConditionId());
        statisticMap.put(statistic.getStatistic().getStatisticId(), statistic.getExpectedThreshold());
    }

    /**
     * Clear devices.
     */
    public void clearDevices() {
        if (!ObjectUtils.isEmpty(devices)) {
            devices.clear();
        }

        if (!ObjectUtils.isEmpty(assignedDevices)) {
            assignedDevices.clear();
        }
    }

    /**
     * Add a device.
     * 
     * @param device
     *            the device to add.
     */
    public void add(IDeviceConfig device) {
        // The set is created on first use so that a group built without devices can still accept
        // them.
        if (devices == null) {
            devices = new HashSet<>();
        }

        // Only Device instances are accepted; any other implementation throws ClassCastException.
        devices.add((Device) device);

        if (assignedDevices == null) {
            assignedDevices = new HashMap<>();
        }

        // Only persisted devices are listed in the assigned devices map.
        if (!ObjectUtils.isEmpty(((Device) device).getId())) {
            assignedDevices.put(device.getDeviceId(), device.getDeviceNumber());
        }
    }

    /**
     * Remove device from assigned devices.
     * 
     * @param device
     *            the device to remove.
     */
    public void remove(IDeviceConfig device) {
        if (!ObjectUtils.isEmpty(devices)) {
            // Removal from the set uses Device equality: the id when both have one, otherwise the
            // device number.
            devices.remove((Device) device);
        }

        if (!ObjectUtils.isEmpty(assignedDevices)) {
            // An unsaved device has a null id text, so no assigned-devices entry is found for it.
            assignedDevices.remove(device.getDeviceId());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig#
     * clearStatistics()
     */
    @Override
    public void clearStatistics() {
        // Collections are cleared in place, so the persistent set keeps its identity.
        if (deviceGroupStatistics != null) {
            deviceGroupStatistics.clear();
        }

        if (assignedStatistics != null) {
            assignedStatistics.clear();
        }
    }

    /**
     * Add a statistic to the device group statistic set.
     * 
     * @param statistic
     *            the statistic to add.
     * @param expectedThreshold
     *            the expected threshold.
     */
    public void add(ISystemStatisticConfig statistic, Float expectedThreshold) {
        // The new link carries this group, the statistic and its threshold. Cascade ALL persists
        // it with the group.
        DeviceGroupStatistic groupStatistic = new DeviceGroupStatistic();
        groupStatistic.setDeviceGroup(this);
        groupStatistic.setStatistic((SystemStatistic) statistic);
        groupStatistic.setExpectedThreshold(expectedThreshold);

        if (deviceGroupStatistics == null) {
            deviceGroupStatistics = new HashSet<>();
        }

        deviceGroupStatistics.add(groupStatistic);

        if (assignedStatistics == null) {
            assignedStatistics = new HashMap<>();
        }

        addStatisticToMap(groupStatistic);
    }

    /**
     * Remove a statistic from the device group statistic set.
     * 
     * @param statistic
     *            the statistic to remove.
     */
    public void remove(ISystemStatisticConfig statistic) {
        // A probe with only the group and statistic set. It matches an existing entry only through
        // DeviceGroupStatistic equality.
        DeviceGroupStatistic stat = new DeviceGroupStatistic();
        stat.setDeviceGroup(this);
        stat.setStatistic((SystemStatistic) statistic);

        if (deviceGroupStatistics != null) {
            deviceGroupStatistics.remove(stat);
        }

        // Without both ids the statistic cannot be in the assigned view, since addStatisticToMap
        // skips it.
        if (stat.getStatistic().getConditionId() == null || stat.getStatistic().getId() == null) {
            return;
        }

        Map<String, Float> statisticMap = assignedStatistics.get(stat.getStatistic().getConditionId());

        if (!ObjectUtils.isEmpty(statisticMap)) {
            statisticMap.remove(stat.getStatistic().getStatisticId());
        }
    }

    @Override
    public int hashCode() {
        // equals may match by id or by name and the id is assigned on save, so the hash must depend on neither
        return getClass().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final DeviceGroup other = (DeviceGroup) obj;

        // Ids are compared only when both sides have one. Otherwise names are compared, ignoring
        // case.
        if (getId() != null && other.getId() != null) {
            return getId().equals(other.getId());
        }

        if (deviceGroupName != null) {
            return deviceGroupName.equalsIgnoreCase(other.getDeviceGroupName());
        }

        return false;
    }

    @Override
    public String toString() {
        return "DeviceGroup [deviceGroupName=" + deviceGroupName + ", noReadThreshold=" + noReadThreshold
                + ", dateAdded=" + dateAdded + ", lastModified=" + lastModified + ", deviceGroupStatistics="
                + deviceGroupStatistics + ", devices=" + devices + ", getId()=" + getId() + "]";
    }

    /**
     * Device/Statistic.
     */
    private class DeviceGroupStatisticKey {

        Short deviceGroupId;
        Short statisticId;

        DeviceGroupStatisticKey(Short deviceGroupId, Short statisticId) {
            super();
            this.deviceGroupId = deviceGroupId;
            this.statisticId = statisticId;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Folds in the owning group's hash so that keys are spread per group.
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((deviceGroupId == null) ? 0 : deviceGroupId.hashCode());
            result = prime * result + ((statisticId == null) ? 0 : statisticId.hashCode());
            result = prime * result + ((deviceGroupName == null) ? 0 : deviceGroupName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            if (getClass() != obj.getClass()) {
                return false;
            }

            DeviceGroupStatisticKey other = (DeviceGroupStatisticKey) obj;

            // Keys match only when their owning groups are equal under DeviceGroup.equals.
            if (!getOuterType().equals(other.getOuterType())) {
                return false;
            }

            if (deviceGroupId == null) {
                if (other.deviceGroupId != null) {
                    return false;
                }

            } else if (!deviceGroupId.equals(other.deviceGroupId)) {
                return false;
            }

            if (statisticId == null) {
                if (other.statisticId != null) {
                    return false;
                }
            } else if (!statisticId.equals(other.statisticId)) {
                return false;
            }

            return true;
        }

        private DeviceGroup getOuterType() {
            return DeviceGroup.this;
        }

        @Override
        public String toString() {
            return "DeviceGroupStatisticKey [deviceGroupId=" + deviceGroupId + ", statisticId=" + statisticId + "]";
        }

    }
}
