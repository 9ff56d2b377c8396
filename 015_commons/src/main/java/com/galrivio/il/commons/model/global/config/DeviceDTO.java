/*
 * Device transfer object that adds a plain string device type to the fields of DeviceBaseDTO.
 */
package com.galrivio.il.commons.model.global.config;

public class DeviceDTO extends DeviceBaseDTO {

    private String deviceType;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        // Prints "****" in place of a non-null ftpPassword, so logs show whether a password is set
        // but not what it is.
        return "DeviceDTO [deviceType=" + deviceType + ", deviceId=" + deviceId + ", deviceNumber=" + deviceNumber + ", deviceName=" + deviceName
                + ", noreadThreshold=" + noreadThreshold + ", deviceGroups=" + deviceGroups + ", dateAdded=" + dateAdded + ", lastModified=" + lastModified
                + ", ftpPassword=" + (ftpPassword == null ? null : "****") + ", ftpUserId=" + ftpUserId + ", ipAddress=" + ipAddress + ", statistics=" + statistics + "]";
    }

}
