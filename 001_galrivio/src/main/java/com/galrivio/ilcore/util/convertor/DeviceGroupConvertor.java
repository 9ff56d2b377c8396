/*
 * Turns a device group configuration into a DeviceGroupDTO, then into UI objects. convert copies
 * the id, name, threshold and both timestamps. It adds barcode statistics only when the BARCODE
 * feature is licensed. It passes the assigned devices to convertDevices, which resolves each
 * device number against the system configuration and converts it with the injected
 * DeviceConvertor. The UI methods map a DTO with the inherited model mapper and re-convert its
 * devices against the known device types.
 */
package com.galrivio.ilcore.util.convertor;

import com.jcabi.aspects.Loggable;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;
import com.galrivio.il.commons.model.global.config.DeviceGroupUIDTO;
import com.galrivio.il.commons.model.global.config.DeviceTypeDTO;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceGroupConvertor extends BaseConfigDtoConvertor {

    DeviceConvertor deviceConvertor;

    /**
     * Convert IDeviceGroupConfig into DeviceGroupDTO and its related objects.
     */
    @Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public DeviceGroupDTO convert(ISystemConfig systemConfig, IDeviceGroupConfig deviceGroup, String locale) {

        if (deviceGroup == null) {
            return null;
        }

        DeviceGroupDTO deviceGroupDTO = new DeviceGroupDTO();
        deviceGroupDTO.setDeviceGroupId(deviceGroup.getDeviceGroupId());
        deviceGroupDTO.setName(deviceGroup.getDeviceGroupName());
        deviceGroupDTO.setNoreadThreshold(deviceGroup.getNoReadThreshold());

        // Each timestamp is optional, and a missing one leaves the DTO field unset.
        if (deviceGroup.getDateAdded() != null) {
            DateDTO dateOne = getConvertorUtility().createDateDTO(deviceGroup.getDateAdded(), true, false, locale);
            deviceGroupDTO.setDateAdded(dateOne);
        }
        if (deviceGroup.getLastModified() != null) {
            DateDTO dateTwo = getConvertorUtility().createDateDTO(deviceGroup.getLastModified(), true, false, locale);
            deviceGroupDTO.setLastModified(dateTwo);
        }

        // Statistics need both data and a licensed BARCODE feature; otherwise the field stays
        // unset.
        if (deviceGroup.getAssignedStatistics() != null && getLicenseService().hasFeature("BARCODE")) {
            deviceGroupDTO.setStatistics(convertBarcodeStatistics(deviceGroup.getAssignedStatistics(), systemConfig, locale));
        }

        // convertDevices reads the assigned devices again itself, so this check only decides
        // whether the devices field is set at all.
        if (deviceGroup.getAssignedDevices() != null) {
            deviceGroupDTO.setDevices(convertDevices(systemConfig, deviceGroup, locale));
        }

        return deviceGroupDTO;
    }

    public DeviceGroupUIDTO convertDeviceGroupDTOtoUI(DeviceGroupDTO device, Map<String, DeviceTypeDTO> deviceTypeMap) {
        DeviceGroupUIDTO deviceGroup = getModelMapper().map(device, DeviceGroupUIDTO.class);
        // The mapped devices are replaced by ones converted against the device types, so
        // device.getDevices() and deviceTypeMap must not be null.
        deviceGroup.setDevices(deviceConvertor.convert(device.getDevices(), deviceTypeMap.values()));
        return deviceGroup;
    }

    public Set<DeviceGroupUIDTO> convertDeviceGroupDTOtoUI(Set<DeviceGroupDTO> deviceGroups, Map<String, DeviceTypeDTO> deviceTypeMap) {
        // Results are collected into a Set, so UI objects that are equal collapse into one.
        return deviceGroups.stream().map(e -> convertDeviceGroupDTOtoUI(e, deviceTypeMap)).collect(Collectors.toSet());
    }

    /**
     * Convert the devices assigned to the group into DeviceDTOs, tagging each with the group's id and name.
     */
    @Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    final Set<DeviceDTO> convertDevices(ISystemConfig systemConfig, IDeviceGroupConfig deviceGroup, String locale) {

        Map<String, ?> devices = deviceGroup.getAssignedDevices();
        // Returns an immutable empty set, so callers must not add to the result.
        if (devices == null || devices.isEmpty()) {
            return Collections.emptySet();
        }
        Set<DeviceDTO> deviceDTOs = new HashSet<>();

        for (String deviceNumber : devices.keySet()) {
            // Only the map keys are used, and a device number missing from the system
            // configuration is skipped. For example, assigned keys 101 and 102 with only 101
            // configured give one DTO.
            IDeviceConfig device = systemConfig.getDevices().get(deviceNumber);
            if (device != null) {
                DeviceDTO deviceDto =  deviceConvertor.convert(device, systemConfig, false, locale);
                // The converted DTO may carry no group map, so one is created before this group's
                // id is recorded as a key mapped to its name.
                if (deviceDto.getDeviceGroups() == null) {
                    deviceDto.setDeviceGroups(new HashMap<String, String>());
                }
                deviceDto.getDeviceGroups().put(deviceGroup.getDeviceGroupId(), deviceGroup.getDeviceGroupName());

                deviceDTOs.add(deviceDto);
            }
        }

        return deviceDTOs;
    }

    @Autowired
    public void setDeviceConvertor(DeviceConvertor deviceConvertor) {
        this.deviceConvertor = deviceConvertor;
    }
}
