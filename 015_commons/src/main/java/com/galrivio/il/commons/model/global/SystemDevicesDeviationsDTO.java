/*
 * Groups a system name with a list of DeviceDeviationDTO entries and a Boolean deviceDeviated
 * flag. The flag is set on its own, not computed from the list, so nothing here keeps the two in
 * step; all three fields start null.
 */
package com.galrivio.il.commons.model.global;

import java.util.List;

/**
 * DTO for SystemDevices deviations for the given object item
 *
 */
public class SystemDevicesDeviationsDTO {

    private String                      systemName;
    private Boolean deviceDeviated;
    private List<DeviceDeviationDTO>    devices;
    
    public String getSystemName() {
        return systemName;
    }
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
    public List<DeviceDeviationDTO> getDevices() {
        return devices;
    }
    public void setDevices(List<DeviceDeviationDTO> devices) {
        this.devices = devices;
    }
    public Boolean getDeviceDeviated() {
        return deviceDeviated;
    }
    public void setDeviceDeviated(Boolean deviceDeviated) {
        this.deviceDeviated = deviceDeviated;
    }
}
