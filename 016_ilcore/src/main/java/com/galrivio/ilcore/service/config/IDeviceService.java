package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceUIDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.ilcore.visualization.model.config.DeviceInfoDTO;

import java.util.List;
import java.util.Set;

/**
 * Interface for DeviceService/Question Service
 * 
 */

public interface IDeviceService {

    /**
     * Returns the list of configured devices used in a system.
     * 
     * @param executor   QR Value
     * @param systemId   System ID
     * @param qrValue QR value
     * @return devices devices list
     * @throws BaseException
     */
    Set<DeviceDTO> getDevices(String executor, String systemId, String qrValue) throws BaseException;

    /**
     * This method returns a list of devices to the UI.
     * 
     * @param executor
     * @param systemId
     * @param qrValue
     * @return Set of UI Devices *
     * @throws BaseException
     */
    Set<DeviceUIDTO> getDevicesForUI(String executor, String systemId, String qrValue) throws BaseException;

    /**
     * Adds a device to a system from UI.
     * 
     * @param executor      QRValue
     * @param systemId      systemId in which we add a system
     * @param deviceForUIDTO DTO is recieved from UI is added to a system.
     * @param userName username
     * @param contextPath context path
     * @return boolean flag
     * @throws BaseException
     */
    boolean addNewDevice(String executor, String systemId, DeviceDTO deviceForUIDTO, String userName, String contextPath)
            throws BaseException;

    /**
     * Updates a device to a system from UI.
     * 
     * @param executor      QR Value
     * @param systemId      system id
     * @param deviceForUIDTO device DTO
     * @param deviceId      self-id of device
     * @param userName username
     * @param contextPath context path
     * @throws BaseException
     */
    void updateDevice(String executor, String systemId, DeviceDTO deviceForUIDTO, String deviceId, String userName, String contextPath)
            throws BaseException;

    /**
     * Removes a device from a system based on its id.
     * 
     * @param executor QR Value
     * @param systemId system id
     * @param deviceId self-id of device
     * @param userName username
     * @throws BaseException
     */
    void deleteDevice(String executor, String systemId, String deviceId, String userName) throws BaseException;

    /**
     * Validates system Devices before system import.
     * 
     * @param deviceDTOList DTO List Of system Devices
     * @param systemConfigImportDTO dto
     * @param qrValue qr value
     * @throws BaseException
     */
    void validateDeviceBeforeImport(List<DeviceDTO> deviceDTOList, 
    		SystemConfigImportDTO systemConfigImportDTO, String qrValue) throws BaseException;

    /**
     * Copies devices in a system to other system in the same facility
     * 
     * @param executor      QR value
     * @param systemId      System Id
     * @param deviceId      Device Id
     * @param targetSystems targetSystems
     * @param userName username
     * @throws BaseException
     */
    void copyDevice(String executor, String systemId, String deviceId, Set<String> targetSystems, String userName)
            throws BaseException;

    /**
     * Sets the device which needs to be updated in subscriber.
     * 
     * @param executor QR Value
     * @param deviceId self id of device
     * @throws BaseException
     */
    void savePreviousDevice(String executor, String deviceId) throws BaseException;

    /**
     * To revert update of a device.
     * 
     * @param executor QR Value
     * @param systemId system id
     * @param deviceId self id of device
     * @param userName username
     * @param contextPath
     * @throws BaseException
     */
    void undoUpdate(String executor, String systemId, String deviceId, String userName, String contextPath) throws BaseException;

    /**
     * Delete A device from SubScriber.
     * 
     * @param executor QR Value
     * @param systemId system id
     * @param deviceId self id of device
     * @param userName username
     * @param contextPath
     * @throws BaseException
     */
    boolean undoDelete(String executor, String systemId, String deviceId, String userName, String contextPath) throws BaseException;

    /**
     * Adds statistics to Device DTO from the system.
     * 
     * @param systemConfig system config
     * @param deviceDTOSet set of device dtos
     * @param statistic stat
     * @throws BaseException
     */
    void addStatisticsToDeviceDtoForUndo(ISystemConfig systemConfig, Set<DeviceDTO> deviceDTOSet,
            StatisticDTO statistic) throws BaseException;

    /**
     * To undo the copied device from systems of a facility.
     * 
     * @param executor      QR Value
     * @param systemId      system id
     * @param deviceId      device id
     * @param targetSystems target system
     * @param userName username
     * @throws BaseException if no target system id found to perform undo.
     */
    void undoCopyDevice(String executor, String systemId, Set<String> targetSystems, String deviceId, String userName)
            throws BaseException;

    /**
     * Delete A device from SubScriber.
     * 
     * @param executor QR Value
     * @param systemId system id
     * @param deviceId device id
     * @param userName username
     * @throws BaseException
     */
    boolean undoAddNewDevice(String executor, String systemId, String deviceId, String userName) throws BaseException;

    /**
     * It returns the set of device info of a system.
     * 
     * @param executor a executor
     * @param systemId a system id
     * @param qrValue  a qr value
     * @return the set of device info dtos.
     * @throws BaseException General base exception
     */
    Set<DeviceInfoDTO> getDeviceInfo(String executor, String systemId, String qrValue) throws BaseException;

}
