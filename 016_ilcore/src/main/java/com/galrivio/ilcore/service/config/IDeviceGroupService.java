package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;
import com.galrivio.il.commons.model.global.config.DeviceGroupUIDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.ilcore.visualization.model.config.DeviceGroupInfoDTO;

import java.util.List;
import java.util.Set;

/**
 * Interface for Devicegroupservice.
 * 
 **/
public interface IDeviceGroupService {
    /**
     * Returns the list of created DeviceGroups.
     * 
     * @param executor executor
     * @param systemId system id
     * @param qrValue qr value
     * @return DeviceGroups DGs
     * @throws BaseException baseexception
     */
    Set<DeviceGroupDTO> getDeviceGroups(String executor, String systemId, String qrValue) throws BaseException;

    /**
     * This method returns a list of deviceGroups to the UI.
     * 
     * @param qrValue QR value
     * @param systemId system id
     * @param deviceGroupId dg_id
     * @return DeviceGroups
     * @throws BaseException baseexception
     */
    Set<DeviceGroupUIDTO> getDeviceGroupsUI(String qrValue, String systemId, String deviceGroupId)
            throws BaseException;

    /**
     * Add new Condition from the UI.
     * 
     * @param executor       executor
     * @param systemId       system id
     * @param deviceGroupDTO device group DTO
     * @param userName username
     * @throws BaseException baseexception
     */
    void addDeviceGroup(String executor, String systemId, DeviceGroupDTO deviceGroupDTO, String userName)
            throws BaseException;

    /**
     * updates System's Device's Group id from the UI.
     * 
     * @param executor       executor
     * @param systemId       system id
     * @param deviceGroupId dg id
     * @param deviceGroupDTO device group DTO
     * @param userName username
     * @throws BaseException baseexception
     */
    void updateDeviceGroup(String executor, String systemId, String deviceGroupId, DeviceGroupDTO deviceGroupDTO,
            String userName) throws BaseException;

    /**
     * Removes a DeviceGroup from system based on its id.
     * 
     * @param executor executor
     * @param systemId system id
     * @param deviceGroupId dg id
     * @throws BaseException baseexception
     */
    void deleteDeviceGroup(String executor, String systemId, String deviceGroupId) throws BaseException;

    /**
     * Removes a Device From a DeviceGroup.
     * 
     * @param executor executor
     * @param systemId system id
     * @param deviceGroupId dg id
     * @param deviceId device id
     * @throws BaseException baseexception
     */
    void deleteDeviceFromDeviceGroup(String executor, String systemId, String deviceGroupId, String deviceId)
            throws BaseException;

    /**
     * Validates system DeviceGroups before system import.
     * 
     * @param deviceGroupConditionDTOList Set Of Imported System DeviceGroup Object
     * @param systemConfigImportDTO import dto
     * @param qrValue qr value
     * @throws BaseException baseexception
     */
    void validateDeviceGroupBeforeImport(List<DeviceGroupDTO> deviceGroupConditionDTOList,
            SystemConfigImportDTO systemConfigImportDTO, String qrValue) throws BaseException;

    /**
     * To save a device group before update.
     * 
     * @param executor executor
     * @param deviceGroupId dg id
     * @throws BaseException baseexception
     */
    void savePreviousDeviceGroup(String executor, String deviceGroupId) throws BaseException;

    /**
     * To revert update of a device group.
     * 
     * @param executor executor
     * @param systemId system id
     * @param deviceGroupId dg id
     * @param userName username
     * @throws BaseException baseexception
     */
    void undoUpdate(String executor, String systemId, String deviceGroupId, String userName) throws BaseException;

    /**
     * To undo the add device group operation.
     * 
     * @param executor executor
     * @param systemId system id
     * @param deviceGroupId dg id
     * @throws BaseException baseexception
     */

    void undoAddDeviceGroup(String executor, String systemId, String deviceGroupId) throws BaseException;

    /**
     * To revert the delete operation of a device group.
     * 
     * @param executor executor
     * @param systemId system id
     * @param deviceGroupId dg id
     * @param userName username
     * @throws BaseException baseexception
     */
    void undoDeleteDeviceGroup(String executor, String systemId, String deviceGroupId, String userName)
            throws BaseException;

    /**
     * To revert the delete operation of device from device group.
     * 
     * @param executor executor
     * @param systemId system id
     * @param deviceGroupId dg id
     * @param deviceId device id
     * @throws BaseException baseexception
     */
    void undoDeleteDeviceFromDeviceGroup(String executor, String systemId, String deviceGroupId, String deviceId)
            throws BaseException;

    /**
     * It returns the set of all device group info.
     *
     * @param executor   a executor
     * @param systemId   a system id
     * @param qrValue    a qr value
     * @return set of device group infos.
     * @throws BaseException General base exception
     */
    Set<DeviceGroupInfoDTO> getDeviceGroupInfo(String executor, String systemId, String qrValue) throws BaseException;

}
