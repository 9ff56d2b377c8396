/*
 * UI view of a device group that adds its member devices, as DeviceUIDTO objects, to the fields of
 * DeviceGroupDTOBase.
 */
package com.galrivio.il.commons.model.global.config;

import java.util.Set;

public class DeviceGroupUIDTO extends DeviceGroupDTOBase {

    private Set<DeviceUIDTO> devices;

    public Set<DeviceUIDTO> getDevices() {
        return devices;
    }

    public void setDevices(Set<DeviceUIDTO> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        // Prints the inherited lastModified under the label "dateModified".
        return "DeviceGroupUIDTO{" +
               "devices=" + devices +
               ", name='" + name + '\'' +
               ", noreadThreshold=" + noreadThreshold +
               ", statistics=" + statistics +
               ", dateAdded=" + dateAdded +
               ", dateModified=" + lastModified +
               '}';
    }
}
