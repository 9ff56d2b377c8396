package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.hibernate.BaseConfigEntity;

import java.io.Serializable;
import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.springframework.util.ObjectUtils;

/**
 * Represents a Device in the IL system.
 * 
 * @see IDeviceConfig
 * @see BaseConfigEntity
 * @see Serializable
 */
@Entity
@Table(name = "system_device", uniqueConstraints = @UniqueConstraint(columnNames = { "system_id",
        "number" }))
public class Device extends BaseConfigEntity implements IDeviceConfig, Serializable {
   
    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 3181042491893836507L;

    /**
     * Device type.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "device_type_id", foreignKey = @ForeignKey(name = "device_type_id_fk"))
    private DeviceType type;

    /**
     * Device name.
     */
    @Column(name = "name")
    private String deviceName;

    /**
     * Device number.
     */
    @Column(name = "number")
    private Byte deviceNumber;

    /**
     * No read threshold.
     */
    @Column(name = "noread_threshold")
    private Integer noReadThreshold;

    /**
     * FTP password.
     */
    @Column(name = "ftpPassword")
    private String ftpPassword;

    /**
     * FTP user id.
     */
    @Column(name = "ftpUserId")
    private String ftpUserId;

    /**
     * IP address.
     */
    @Column(name = "ipAddress")
    private String ipAddress;

    /**
     * Date added.
     */
    @Column(name = "date_added")
    private Instant dateAdded;

    /**
     * Last modified
     */
    @Column(name = "last_modified")
    private Instant lastModified;

    /**
     * Device statistic set.
     */
    @JsonIgnore
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "device_id")
    private Set<DeviceStatistic> deviceStatistics;

    /**
     * Assigned statistics. For each condition id a map of statistic ids and
     * expected threshold.
     */
    @Transient
    private final Map<String, Map<String, Float>> assignedStatistics = new HashMap<>();

    /**
     * Device statistic map. keyed on statistic Id.
     */
    @JsonIgnore
    @Transient
    private final Map<Short, DeviceStatistic> statisticMap = new HashMap<>();

    /**
     * Lock. Used to synchronize when adding/removing statistics since can
     * manipulate both lists.
     */
    @JsonIgnore
    @Transient
    private final Object lock = new Object[0];

    /**
     * @return the type
     */
    public DeviceType getType() {
        // Eager fetch loads the type with the device, so getDeviceType can read its name after the
        // session has closed.
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(DeviceType type) {
        this.type = type;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galrivio.il.commons.dao.entity.config.IDeviceConfig#
     * getDeviceName()
     */
    @Override
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * @param deviceName the deviceName to set
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    // Returns the text "null" when no number is set, so callers never get a Java null here.
    @Override
    public String getDeviceNumber() {
        return String.valueOf(deviceNumber);
    }

    /**
     * @param deviceNumber the deviceNumber to set
     */
    public void setDeviceNumber(Byte deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galrivio.il.commons.dao.entity.config.IDeviceConfig#
     * getNoReadThreshold()
     */
    @Override
    public Integer getNoReadThreshold() {
        return noReadThreshold;
    }

    /**
     * @param noReadThreshold the noReadThreshold to set
     */
    public void setNoReadThreshold(Integer noReadThreshold) {
        this.noReadThreshold = noReadThreshold;
    }

    /**
     * @param ftpPassword the ftpPassword to set
     */
    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }

    /**
     * @param ftpUserId the ftpUserId to set
     */
    public void setFtpUserId(String ftpUserId) {
        this.ftpUserId = ftpUserId;
    }

    /**
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galrivio.il.commons.dao.entity.config.IDeviceConfig#getDateAdded()
     */
    @Override
    public Instant getDateAdded() {
        return dateAdded;
    }

    /**
     * @param dateAdded the dateAdded to set
     */
    public void setDateAdded(Instant dateAdded) {
        this.dateAdded = dateAdded;
    }

    @Override
    public Instant getLastModified() {
        return lastModified;
    }

    /**
     * @param lastModified the lastModified to set
     */
    public void setLastModified(Instant lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Get the device statistics set.
     * 
     * @return the device statistics set.
     */
    public Set<DeviceStatistic> getDeviceStatistics() {
        return deviceStatistics;
    }

    /**
     * Set the device statistics set.
     * 
     * @param deviceStatistics
     *            the device statistics set.
     */
    public void setDeviceStatistics(Set<DeviceStatistic> deviceStatistics) {
        // The incoming entries are copied before clearing, since the argument may be the held set.
        // The held set is emptied and refilled in place, and both derived maps are then rebuilt.
        Set<DeviceStatistic> incoming = deviceStatistics != null ? new HashSet<>(deviceStatistics) : null;
        clearStatistics();
        if (this.deviceStatistics == null) {
            this.deviceStatistics = deviceStatistics;
        } else if (incoming != null) {
            this.deviceStatistics.addAll(incoming);
        }
        populateStatistics();
    }

    @Override
    public String getDeviceId() {
        // Unsaved devices report null rather than the text "null".
        return getId() != null ? String.valueOf(getId()) : null;
    }

    @Override
    public String getDeviceType() {
        return type != null ? type.getName() : null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galrivio.il.commons.dao.entity.config.IDeviceConfig#getFtpPassword
     * ()
     */
    @Override
    public String getFtpPassword() {
        return ftpPassword;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.galrivio.il.commons.dao.entity.config.IDeviceConfig#getFtpUserId()
     */
    @Override
    public String getFtpUserId() {
        return ftpUserId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galrivio.il.commons.dao.entity.config.IDeviceConfig#getIpAddress()
     */
    @Override
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Add a statistic to the device statistic set.
     * 
     * @param statistic
     *            the statistic to add.
     * @param expectedThreshold
     *            the expected threshold.
     */
    public void add(ISystemStatisticConfig statistic, Float expectedThreshold) {
        // The set and both derived maps change together under one lock, so readers never see one
        // updated without the others.
        synchronized (lock) {
            // Only SystemStatistic instances are accepted; any other implementation throws
            // ClassCastException.
            SystemStatistic statEntity = (SystemStatistic) statistic;
            DeviceStatistic entity = new DeviceStatistic();
            entity.setDevice(this);
            entity.setStatistic(statEntity);
            entity.setExpectedThreshold(expectedThreshold);

            if (deviceStatistics == null) {
                deviceStatistics = new HashSet<>();
            }

            // The derived maps are updated only when the set reports the entry as new.
            if (deviceStatistics.add(entity)) {
                // The statistic map is keyed by statistic id, so a statistic without an id is kept
                // only in the set.
                if (statEntity.getId() != null) {
                    statisticMap.put(statEntity.getId(), entity);
                }
                addStatisticToAssignedStatistics(entity);
            }
        }
    }

    /**
     * Remove a statistic from the device statistic set.
     * 
     * @param stat
     *            the statistic to remove.
     */
    public void remove(ISystemStatisticConfig stat) {
        synchronized (lock) {
            SystemStatistic entity = (SystemStatistic) stat;

            // An unsaved statistic cannot be looked up by id, so nothing is removed.
            if (entity.getId() == null) {
                return;
            }

            DeviceStatistic statistic = getDeviceStatistic(entity.getId());

            if (statistic != null && !ObjectUtils.isEmpty(deviceStatistics)) {
                deviceStatistics.remove(statistic);
                statisticMap.remove(entity.getId());
                assignedStatistics.values().forEach(stats -> stats.remove(entity.getId().toString()));
                assignedStatistics.values().removeIf(Map::isEmpty);
            }
        }
    }

    @Override
    public void clearStatistics() {
        // Collections are cleared in place, so the persistent set keeps its identity.
        synchronized (lock) {
            if (!ObjectUtils.isEmpty(deviceStatistics)) {
                deviceStatistics.clear();
            }

            if (!ObjectUtils.isEmpty(statisticMap)) {
                statisticMap.clear();
            }

            if (!ObjectUtils.isEmpty(assignedStatistics)) {
                assignedStatistics.clear();
            }
        }
    }

    @Override
    public Map<String, Map<String, Float>> getAssignedStatistics() {
        // Transient maps start empty after loading. They are rebuilt on first read whenever the
        // persistent set already holds entries.
        if (!ObjectUtils.isEmpty(deviceStatistics) && ObjectUtils.isEmpty(assignedStatistics)) {
            populateStatistics();
        }

        return assignedStatistics;
    }

    /**
     * Populate assigned statistics and the statistics map.
     */
    private void populateStatistics() {
        // Returns before taking the lock when there is nothing to index.
        if (ObjectUtils.isEmpty(deviceStatistics)) {
            return;
        }

        synchronized (lock) {
            populateAssignedStatistics();
            populateStatisticMap();
        }
    }

    /**
     * Get an DeviceStatistic.
     * 
     * @param statisticId
     *            the statistic id.
     * 
     * @return device statistic.
     */
    public DeviceStatistic getDeviceStatistic(Short statisticId) {
        // Rebuilds the index only while it is empty. Returns null for an unknown id or when the
        // device has no statistics.
        if (!ObjectUtils.isEmpty(deviceStatistics) && ObjectUtils.isEmpty(statisticMap)) {
            populateStatistics();
        }

        return statisticMap.isEmpty() ? null : statisticMap.get(statisticId);
    }

    /**
     * Populate the assigned statistics.
     */
    private void populateAssignedStatistics() {
        deviceStatistics.forEach(this::addStatisticToAssignedStatistics);
    }

    /**
     * Add statistic to the statistics map.
     * 
     * @param deviceStat
     *            the device statistic to add.
     */
    private void addStatisticToAssignedStatistics(DeviceStatistic deviceStat) {
        // Builds the string-keyed view, for example condition 3, statistic 12, threshold 0.5
        // becomes {"3": {"12": 0.5}}.
        Short conditionId = null;
        Short statisticId = null;

        if (deviceStat.getStatistic() != null && deviceStat.getStatistic().getId() != null) {
            // A statistic without an evaluation condition is left out of the view entirely.
            if (deviceStat.getStatistic().getEvalCondition() != null
                    && deviceStat.getStatistic().getEvalCondition().getId() != null) {
                conditionId = deviceStat.getStatistic().getEvalCondition().getId();
            }

            statisticId = deviceStat.getStatistic().getId();
        }

        if (conditionId != null && !assignedStatistics.containsKey(conditionId.toString())) {
            assignedStatistics.put(conditionId.toString(), new HashMap<>());
        }

        if (conditionId != null && statisticId != null) {
            // A later entry for the same condition and statistic overwrites the earlier threshold.
            assignedStatistics.get(conditionId.toString()).put(statisticId.toString(), deviceStat.getExpectedThreshold());
        }
    }

    /**
     * Populate the device statistic map.
     */
    private void populateStatisticMap() {
        deviceStatistics.forEach(deviceStat -> {
            // Null entries and entries without a statistic are skipped. A statistic without an id
            // is stored under the null key.
            if (deviceStat == null || deviceStat.getStatistic() == null) {
                return;
            }

            statisticMap.put(deviceStat.getStatistic().getId(), deviceStat);
        });
    }

    @Override
    public int hashCode() {
        // equals may match by id or by device number and the id is assigned on save, so the hash must depend on neither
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

        final Device other = (Device) obj;

        // Ids are compared only when both sides have one. Otherwise equality falls back to the
        // device number text.
        if (getId() != null && other.getId() != null) {
            return getId().equals(other.getId());

        } else if (!ObjectUtils.isEmpty(getDeviceNumber())) {
            return getDeviceNumber().equals(other.getDeviceNumber());
        }

        return false;
    }

    @Override
    public String toString() {
        return "Device [type=" + type + ", deviceName=" + deviceName + ", deviceNumber=" + deviceNumber
                + ", noReadThreshold=" + noReadThreshold + ", ftpPassword=" + (ftpPassword != null ? "****" : null)
                + ", ftpUserId=" + ftpUserId
                + ", ipAddress=" + ipAddress + ", dateAdded=" + dateAdded + ", lastModified=" + lastModified
                + ", deviceStatistics=" + deviceStatistics + ", assignedStatistics=" + assignedStatistics
                + ", deviceStatisticMap=" + statisticMap + ", getId()=" + getId() + "]";
    }
}
