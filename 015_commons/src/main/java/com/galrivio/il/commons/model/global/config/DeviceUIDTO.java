/*
 * Its deviceType is a full DeviceTypeDTO object rather than the string that DeviceDTO uses.
 */
package com.galrivio.il.commons.model.global.config;

/**
 * Device Object to display devices in the UI
 *
 */
public class DeviceUIDTO extends DeviceBaseDTO {

    private DeviceTypeDTO deviceType;

    public DeviceTypeDTO getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceTypeDTO deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        // The output is prefixed "DeviceDTO", shows lastModified as "dateModified", and leaves out
        // the FTP and address fields.
        return "DeviceDTO [deviceId=" + deviceId + ", deviceName=" + deviceName + ", deviceType=" + deviceType + ", noreadThreshold=" + noreadThreshold
                + ", dateAdded=" + dateAdded + ", dateModified=" + lastModified + ", statistics=" + statistics + "]";
    }

}
