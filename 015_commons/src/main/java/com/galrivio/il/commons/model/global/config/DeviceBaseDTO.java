/*
 * Keeps the device settings common to both device forms as protected fields, so subclasses can
 * read them directly. Because it is abstract, it is only created through a subclass. It defines no
 * toString of its own, so any text form comes from the subclass.
 */
package com.galrivio.il.commons.model.global.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;

import java.util.Map;
import java.util.Set;

/**
 * Fields shared by DeviceDTO and DeviceUIDTO; the subclasses add the device type in their own
 * form.
 */
public abstract class DeviceBaseDTO {

    /**
     * String identifier of the device, held separately from the numeric deviceNumber below.
     */
    protected String deviceId;

    protected Integer deviceNumber;

    protected String deviceName;

    /**
     * Boxed, so null means no threshold was set rather than a threshold of zero.
     */
    protected Integer noreadThreshold;

    /**
     * Device group id to device group name.
     */
    protected Map<String, String> deviceGroups;

    /**
     * DateDTO values set from outside; this class never fills or updates them itself, and the same
     * holds for lastModified.
     */
    protected DateDTO dateAdded;

    protected DateDTO lastModified;

    /**
     * Stored together with ftpUserId as the device's FTP login, and the getter returns it
     * unchanged.
     */
    protected String ftpPassword;

    protected String ftpUserId;

    /**
     * Plain string with no format check.
     */
    protected String ipAddress;

    /**
     * With NON_EMPTY, Jackson leaves statistics out of the JSON when the set is null or empty, so
     * a reader must treat a missing field as having no statistics.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    protected Set<StatisticDTO> statistics;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(Integer deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getNoreadThreshold() {
        return noreadThreshold;
    }

    public void setNoreadThreshold(Integer noreadThreshold) {
        this.noreadThreshold = noreadThreshold;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes this object.
     */
    public Map<String, String> getDeviceGroups() {
        return deviceGroups;
    }

    public void setDeviceGroups(Map<String, String> deviceGroups) {
        this.deviceGroups = deviceGroups;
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

    public String getFtpPassword() {
        return ftpPassword;
    }

    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }

    public String getFtpUserId() {
        return ftpUserId;
    }

    public void setFtpUserId(String ftpUserId) {
        this.ftpUserId = ftpUserId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Set<StatisticDTO> getStatistics() {
        return statistics;
    }

    public void setStatistics(Set<StatisticDTO> statistics) {
        this.statistics = statistics;
    }
}
