/*
 * Narrows an aggregated system event to one device by adding that device's number.
 */
package com.galrivio.as.models.enterprise.v1;

/**
 * An aggregated event raised by one device of a system.
 */
public class AggregatedDeviceEventDTO extends AggregatedSystemEventDTO {

    private static final long serialVersionUID = -7398917180829426311L;

    private String deviceNumber;

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    @Override
    public String toString() {
        // Puts the device number first, then the parent's toString output.
        return "AggregatedDeviceEventDTO [deviceNumber=" + deviceNumber + ", " + super.toString() + "]";
    }
}
