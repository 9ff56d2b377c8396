/*
 * Contract for managing the device groups of a system configuration and the devices that belong to
 * them. Groups are addressed by id and carried as DeviceGroupDTO.
 */
package com.galrivio.ilcore.dao.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;

public interface IDeviceGroupConfigService {
    /**
     * Create and update declare only ParameterValidationException, while the delete and membership
     * operations declare BaseException.
     */
    void addDeviceGroup(ISystemConfig systemConfig, DeviceGroupDTO deviceGroupDTO) throws ParameterValidationException;

    void updateDeviceGroup(ISystemConfig systemConfig, String deviceGroupId, DeviceGroupDTO deviceGroupDTO) throws ParameterValidationException;

    void deleteDeviceGroup(ISystemConfig systemConfig, String deviceGroupId) throws BaseException;

    /**
     * Removes the link between a device and a group; the device id comes before the group id in
     * both membership methods.
     */
    void deleteDeviceFromDeviceGroup(ISystemConfig systemConfig, String deviceId, String deviceGroupId) throws BaseException;

    void addDeviceToDeviceGroup(ISystemConfig systemConfig, String deviceId, String deviceGroupId) throws BaseException;
}
