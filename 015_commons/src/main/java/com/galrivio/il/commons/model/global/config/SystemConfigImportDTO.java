/*
 * Import-side system configuration that extends BaseSystemConfigDTO directly and holds every
 * collection as a List, so source order and duplicate entries survive, unlike the sets in
 * SystemConfigDTOBase. Besides conditions, shifts, statistics and system groups, it carries
 * assigned devices, device groups and a system type string. Accessors pass the caller's lists
 * through unchanged. getStatistics(String) filters statistics by condition name, and toString
 * renders both local and inherited fields.
 */
package com.galrivio.il.commons.model.global.config;

import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.model.global.ShiftDTO;

import java.util.ArrayList;
import java.util.List;

public class SystemConfigImportDTO extends BaseSystemConfigDTO {

    /**
     * These list fields use the same property names as the set-typed fields of
     * SystemConfigDTOBase, but this class does not inherit from it.
     */
    protected List<ConditionDTOV2> barcodeLevelConditions;

    protected List<ConditionDTOV2> objectLevelConditions;

    protected List<ShiftDTO> allocatedShifts;

    protected List<StatisticDTO> statistics;

    protected List<SystemGroupDTO> systemGroups;

    /**
     * Devices and groups here use the plain DeviceDTO and DeviceGroupDTO types, whereas
     * SystemConfigUIDTO holds the UI variants in sets.
     */
    private List<DeviceDTO> assignedDevices;

    private List<DeviceGroupDTO> deviceGroups;

    private String systemType;


    public SystemConfigImportDTO() {
    }

    public List<ConditionDTOV2> getBarcodeLevelConditions() {
        return barcodeLevelConditions;
    }

    public void setBarcodeLevelConditions(List<ConditionDTOV2> barcodeLevelConditions) {
        this.barcodeLevelConditions = barcodeLevelConditions;
    }

    public List<ConditionDTOV2> getObjectLevelConditions() {
        return objectLevelConditions;
    }

    public void setObjectLevelConditions(List<ConditionDTOV2> objectLevelConditions) {
        this.objectLevelConditions = objectLevelConditions;
    }

    public List<StatisticDTO> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<StatisticDTO> statistics) {
        this.statistics = statistics;
    }

    public List<SystemGroupDTO> getSystemGroups() {
        return systemGroups;
    }

    public void setSystemGroups(List<SystemGroupDTO> systemGroups) {
        this.systemGroups = systemGroups;
    }

    /**
     * Returns a new ArrayList in the order of statistics, keeping duplicates. A null name, or a
     * null or empty statistics list, gives an empty list, never null. Entries with a null
     * condition are skipped, so for conditions A, null, A, a call with A returns both A entries in
     * order.
     */
    public List<StatisticDTO> getStatistics(String conditionName) {
        List<StatisticDTO> conditionStatistics = new ArrayList<>();

        if (conditionName != null && statistics != null && !statistics.isEmpty()) {

            statistics.forEach(s -> {
                if (s.getCondition() != null && s.getCondition().getName().equals(conditionName))
                    conditionStatistics.add(s);
            });

        }

        return conditionStatistics;
    }

    public List<ShiftDTO> getAllocatedShifts() {
        return allocatedShifts;
    }

    public void setAllocatedShifts(List<ShiftDTO> allocatedShifts) {
        this.allocatedShifts = allocatedShifts;
    }

    public List<DeviceDTO> getAssignedDevices() {
        return assignedDevices;
    }

    public void setAssignedDevices(List<DeviceDTO> assignedDevices) {
        this.assignedDevices = assignedDevices;
    }

    public List<DeviceGroupDTO> getDeviceGroups() {
        return deviceGroups;
    }

    public void setDeviceGroups(List<DeviceGroupDTO> deviceGroups) {
        this.deviceGroups = deviceGroups;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    @Override
    public String toString() {
        // The output is labelled SystemConfigDTO, and it does not print systemGroups or
        // systemType. facilityId, minReadCycles and the other bare fields are inherited from
        // BaseSystemConfigDTO and read directly; system id, name and label go through getters.
        return "SystemConfigDTO{" +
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
}
