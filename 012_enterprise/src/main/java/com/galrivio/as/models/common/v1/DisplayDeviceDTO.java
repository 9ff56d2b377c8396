package com.galrivio.as.models.common.v1;

import java.io.Serializable;
import java.util.Objects;

/**
 * A device that read a barcode: its number in the system and, when configured, its id and name.
 */
public class DisplayDeviceDTO implements Serializable {

    private static final long serialVersionUID = -2243377745766862716L;

    /**
     * Any of the three may be null; equals and hashCode treat two nulls as equal.
     */
    private Integer deviceNumber;
    private String deviceId;
    private String deviceName;

    public Integer getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(Integer deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Equal when number, id and name are equal, so a device listed under several barcodes is kept
     * once in a set.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof lets a subclass equal a plain DisplayDeviceDTO holding the same three values.
        if (!(obj instanceof DisplayDeviceDTO)) {
            return false;
        }
        DisplayDeviceDTO other = (DisplayDeviceDTO) obj;
        return Objects.equals(deviceNumber, other.deviceNumber) && Objects.equals(deviceId, other.deviceId)
                && Objects.equals(deviceName, other.deviceName);
    }

    /**
     * Must hash exactly the fields equals compares; changing a field after adding the device to a
     * set hides it from lookups.
     */
    @Override
    public int hashCode() {
        return Objects.hash(deviceNumber, deviceId, deviceName);
    }

    @Override
    public String toString() {
        return "DisplayDeviceDTO [deviceNumber=" + deviceNumber + ", deviceId=" + deviceId + ", deviceName="
                + deviceName + "]";
    }
}
