/*
 * UI-facing system configuration that keeps assigned devices and device groups as sets and builds
 * an index of the assigned devices by device number on demand. getDeviceMap fills the index from
 * the current set when it is empty. setAssignedDevices empties the index, so the next call
 * rebuilds it from the new set. One shared lock object guards both the fill and the clear.
 */
package com.galrivio.il.commons.model.global.config;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.persistence.Transient;

import org.springframework.util.ObjectUtils;

public class SystemConfigUIDTO extends SystemConfigDTOBase {


    /**
     * The field is marked transient for JPA. The final ConcurrentHashMap is filled in place, so
     * callers always get the same instance.
     */
    @Transient
    private final Map<Integer, DeviceUIDTO> deviceMap = new ConcurrentHashMap<>();

    private final Object lock = new Object();

    private Set<DeviceUIDTO> assignedDevices;

    private Set<DeviceGroupUIDTO> deviceGroups;

    private String systemType;

    public SystemConfigUIDTO() {
    }

    public Map<Integer, DeviceUIDTO> getDeviceMap() {
        // lazy loading the devices
        if (ObjectUtils.isEmpty(deviceMap) && !ObjectUtils.isEmpty(getAssignedDevices())) {
            // The inner re-check stops a thread that waited on the lock from filling the index a
            // second time after another thread already filled it.
            synchronized (lock) {
                if (ObjectUtils.isEmpty(deviceMap) && !ObjectUtils.isEmpty(getAssignedDevices())) {
                    // If two devices share a number, Collectors.toMap throws
                    // IllegalStateException. With devices numbered 3 and 7, the map becomes 3 to
                    // device 3 and 7 to device 7.
                    deviceMap.putAll(getAssignedDevices().
                            stream()
                            .collect(Collectors.toMap(DeviceBaseDTO::getDeviceNumber, Function.identity())));
                }
            }
        }
        return deviceMap;
    }

    /**
     * Get assigned devices
     * @return  a SET of assigned devices
     *          Pay attention when using the method if the devices in deviceMap are altered
     */
    public Set<DeviceUIDTO> getAssignedDevices() {
        return assignedDevices;
    }

    public void setAssignedDevices(Set<DeviceUIDTO> assignedDevices) {
        this.assignedDevices = assignedDevices;
        synchronized (lock) {
            // The field is assigned before the index is cleared, so the next getDeviceMap call
            // rebuilds from the new set. Changing the set in place, without this setter, leaves
            // the index as it was.
            deviceMap.clear();
        }
    }

    public Set<DeviceGroupUIDTO> getDeviceGroups() {
        return deviceGroups;
    }

    public void setDeviceGroups(Set<DeviceGroupUIDTO> deviceGroups) {
        this.deviceGroups = deviceGroups;
    }

    @Override
    public String toString() {
        return "SystemConfigUIDTO{" +
                "assignedDevices=" + assignedDevices +
                ", deviceGroups=" + deviceGroups +
                ", facilityId='" + facilityId + '\'' +
                ", systemId='" + getSystemId() + '\'' +
                ", systemName='" + getSystemName() + '\'' +
                ", systemLabel='" + getSystemLabel() + '\'' +
                ", minReadCycles=" + minReadCycles +
                ", movingAverageLength=" + movingAverageLength +
                ", noreadThreshold=" + noreadThreshold +
                ", barcodeLevelConditions=" + barcodeLevelConditions +
                ", objectLevelConditions=" + objectLevelConditions +
                ", allocatedShifts=" + allocatedShifts +
                ", statistics=" + statistics +
                ", movingAverageWarningThreshold=" + movingAverageWarningThreshold +
                ", disabled=" + disabled +
                ", dateAdded=" + dateAdded +
                ", lastModified=" + lastModified +
                '}';
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
