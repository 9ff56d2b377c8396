/*
 * Device group whose member devices are DeviceDTO objects, built on the shared group fields from
 * DeviceGroupDTOBase.
 */
package com.galrivio.il.commons.model.global.config;

import java.util.Set;

/**
 * Device group with its devices as DeviceDTO, whereas DeviceGroupUIDTO holds DeviceUIDTO.
 */
public class DeviceGroupDTO extends DeviceGroupDTOBase {

    private Set<DeviceDTO> devices;

    public Set<DeviceDTO> getDevices() {
        return devices;
    }

    public void setDevices(Set<DeviceDTO> devices) {
        this.devices = devices;
    }

    /**
     * Reads the inherited protected fields directly and prints every device in full, so the output
     * grows with the size of the group.
     */
    @Override
    public String toString() {
        return "DeviceGroupDTO [deviceGroupId=" + deviceGroupId + ", name=" + name + ", noreadThreshold=" + noreadThreshold
                + ", statistics=" + statistics + ", dateAdded=" + dateAdded + ", lastModified=" + lastModified + ", devices=" + devices + "]";
    }
}
