/*
 * Edits the device groups held in a system configuration. Every method first converts the incoming
 * ISystemConfig to the Hibernate SystemConfig through the inherited convert. It then changes
 * either the configuration's set of assigned groups or the device set of one group. Where a group
 * is touched, a single Instant is taken and written to both that group and the configuration, so
 * their lastModified values match. Group and device ids are passed to isValidId before any lookup.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.Device;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroup;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.service.IDeviceGroupConfigService;

import java.time.Instant;
import java.util.HashSet;

import org.springframework.stereotype.Service;

/**
 * @see IDeviceGroupConfigService
 */
@Service
public class DeviceGroupConfigService extends BaseConfigService implements IDeviceGroupConfigService {

    /**
     * @see IDeviceGroupConfigService#addDeviceGroup(ISystemConfig, DeviceGroupDTO)
     */
    @Override
    public void addDeviceGroup(final ISystemConfig iSystemConfig, final DeviceGroupDTO deviceGroupDTO) throws ParameterValidationException {
        SystemConfig systemConfig = convert(iSystemConfig);
        // Creates the set on first use so that the add further down has a collection to insert
        // into.
        if (systemConfig.getAssignedDeviceGroups() == null) {
            systemConfig.setAssignedDeviceGroups(new HashSet<>());
        }
        
        // Clears any id the caller supplied, and passes null as the existing entity, so the
        // convertor builds a new group rather than mapping onto an old one.
        deviceGroupDTO.setDeviceGroupId(null);
        DeviceGroup deviceGroup = getConvertor().convert(deviceGroupDTO, null);
        
        // One timestamp is used for dateAdded and both lastModified fields, so a freshly added
        // group shows identical added and modified times.
        Instant now = Instant.now();
        deviceGroup.setDateAdded(now);
        deviceGroup.setLastModified(now);
        systemConfig.getAssignedDeviceGroups().add(deviceGroup);
        systemConfig.setLastModified(now);
    }

    /**
     * @see IDeviceGroupConfigService#updateDeviceGroup(ISystemConfig, String,
     *      DeviceGroupDTO)
     */
    @Override
    public void updateDeviceGroup(final ISystemConfig iSystemConfig, final String deviceGroupId, final DeviceGroupDTO deviceGroupDTO) throws ParameterValidationException {
        SystemConfig systemConfig = convert(iSystemConfig);
        
        isValidId(deviceGroupId);
        DeviceGroup originalDevicegroup = systemConfig.getDeviceGroups().get(deviceGroupId);
        // The convertor receives the stored group, which lets unchanged state carry over. The
        // creation time is then copied back explicitly so an update never resets when the group
        // was first added.
        DeviceGroup updatedDeviceGroup = getConvertor().convert(deviceGroupDTO, originalDevicegroup);
        updatedDeviceGroup.setDateAdded(originalDevicegroup.getDateAdded());
        
        Instant now = Instant.now();
        updatedDeviceGroup.setLastModified(now);
        // A HashSet keeps the element already present when an equal one is added. Removing first
        // makes sure the updated instance, not the stale one, ends up in the set.
        systemConfig.getAssignedDeviceGroups().remove(updatedDeviceGroup);
        systemConfig.getAssignedDeviceGroups().add(updatedDeviceGroup);
        systemConfig.setLastModified(now);
    }

    /**
     * @see IDeviceGroupConfigService#deleteDeviceGroup(ISystemConfig, String)
     */
    @Override
    public void deleteDeviceGroup(final ISystemConfig iSystemConfig, final String deviceGroupId) throws BaseException {
        SystemConfig systemConfig = convert(iSystemConfig);
        
        isValidId(deviceGroupId);
        // Looks the group up through getDeviceGroup, whereas the other methods index the
        // getDeviceGroups map directly.
        IDeviceGroupConfig deviceGroup = systemConfig.getDeviceGroup(deviceGroupId);
        systemConfig.getAssignedDeviceGroups().remove(deviceGroup);
        systemConfig.setLastModified(Instant.now());
    }

    /**
     * @see IDeviceGroupConfigService#deleteDeviceFromDeviceGroup(ISystemConfig,
     *      String, String)
     */
    @Override
    public void deleteDeviceFromDeviceGroup(final ISystemConfig iSystemConfig, final String deviceGroupId, final String deviceId) throws BaseException {
        SystemConfig systemConfig = convert(iSystemConfig);
        
        isValidId(deviceGroupId);
        isValidId(deviceId);
        DeviceGroup devicegroup = systemConfig.getDeviceGroups().get(deviceGroupId);
        Device device = systemConfig.getDevice(deviceId);
        // Only this group's device set changes; the device itself remains in the configuration.
        devicegroup.getDevices().remove(device);
        Instant now = Instant.now();
        devicegroup.setLastModified(now);
        
        // The shared cleanup runs over the whole configuration after the removal, before the
        // configuration timestamp is set.
        cleanEmptyDeviceGroups(systemConfig);
        systemConfig.setLastModified(now);
    }

    /**
     * @see IDeviceGroupConfigService#addDeviceToDeviceGroup(ISystemConfig,
     *      String, String)
     */
    @Override
    public void addDeviceToDeviceGroup(final ISystemConfig iSystemConfig, final String deviceGroupId, final String deviceId) throws BaseException {
        SystemConfig systemConfig = convert(iSystemConfig);
        
        isValidId(deviceGroupId);
        isValidId(deviceId);
        DeviceGroup devicegroup = systemConfig.getDeviceGroups().get(deviceGroupId);
        Device device = systemConfig.getDevice(deviceId);
        // Adding a device the group already contains leaves the set unchanged, yet both timestamps
        // are still refreshed.
        devicegroup.getDevices().add(device);
        Instant now = Instant.now();
        devicegroup.setLastModified(now);
        systemConfig.setLastModified(now);
    }

}
