/*
 * Adds, updates and deletes devices inside a SystemConfig entity. It resolves each device's type
 * from the facility config, keeps device group membership in step, and mirrors IP address changes
 * to the bridge through mwcService. Each public method returns true only when its bridge step ran
 * and raised no exception. addDevice and updateDevice log bridge failures and keep their config
 * changes. deleteDevice instead turns a failure into BridgeUpdateFailureException, after the
 * device has already been removed from the config.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ap.services.encryption.service.IEncryptionService;
import com.galrivio.il.commons.dao.entity.config.IDeviceType;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.exception.BridgeUpdateFailureException;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.Device;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroup;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceType;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.service.IDeviceConfigService;
import com.galrivio.ilcore.dao.service.IImageServerCommonService;
import com.galrivio.ilcore.service.config.IFacilityConfigService;
import com.galrivio.ilcore.service.config.IMaxwellConnectService;

import java.time.Instant;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service()
public class DeviceConfigService extends BaseConfigService implements IDeviceConfigService {
    private static final Logger LOG = LoggerFactory.getLogger(DeviceConfigService.class);

    /**
     * Used only by deleteDevice, to remove the device from the system's image server list.
     */
    private IImageServerCommonService service;

    @Autowired
    private IEncryptionService encryptionService;

    @Autowired
    private IMaxwellConnectService mwcService;

    @Autowired
    private IFacilityConfigService facilityConfigService;

    public DeviceConfigService() {
        super();
    }

    @Autowired
    public void setService(IImageServerCommonService service) {
        this.service = service;
    }

    @Override
    public boolean addDevice(ISystemConfig iSystemConfig, DeviceDTO deviceDTO, String authorization) throws BaseException {

        if(deviceDTO==null){
            throw new ParameterValidationException("Device to add is null");
        }

        boolean bridgeUpdated = false;
        // Any id the caller supplied is discarded, which writes null into the caller's DTO.
        deviceDTO.setDeviceId(null);
        SystemConfig systemConfig = convert(iSystemConfig);
        Device deviceToAdd = (Device)getConvertor().convert(deviceDTO, null);

        Instant now = Instant.now();
        deviceToAdd.setDateAdded(now);
        deviceToAdd.setLastModified(now);
        // getDeviceType throws if the type name is not configured for the system's facility,
        // before the device joins any group or the system.
        deviceToAdd.setType(this.getDeviceType(systemConfig, deviceDTO.getDeviceType()));
        addDeviceToDeviceGroup(systemConfig, deviceDTO.getDeviceGroups(), deviceToAdd);

        systemConfig.add(deviceToAdd);
        systemConfig.setLastModified(now);
        String ipAddress = deviceDTO.getIpAddress();
        // The bridge is called only for a non-empty IP. On a failure the error is logged and the
        // method returns false, with the device already added to the config.
        if(!(StringUtils.isEmpty(ipAddress))) {
            try {
                mwcService.addDevice(ipAddress, authorization);
                bridgeUpdated = true;
            } catch (Exception ex) {
                LOG.trace(ex.getMessage());
                LOG.error("DeviceConfigService.addDeviceError in the Bridge Access \n {} ",ex);
            }
        }

        return bridgeUpdated;
    }

    @Override
    public boolean updateDevice(ISystemConfig iSystemConfig, DeviceDTO deviceDTO, String authorization) throws BaseException {

        boolean bridgeUpdated = false;
        if(deviceDTO==null){
            throw new ParameterValidationException("Device to update is null");
        }

        this.isValidId(deviceDTO.getDeviceId());
        SystemConfig systemConfig = convert(iSystemConfig);
        Device originalDevice = systemConfig.getDevice(deviceDTO.getDeviceId());
        Instant now = Instant.now();
        originalDevice.setDeviceName(deviceDTO.getDeviceName());
        // byteValue narrows the number: if it is an Integer, 300 becomes 44 (300 - 256).
        originalDevice.setDeviceNumber(deviceDTO.getDeviceNumber().byteValue());
        originalDevice.setLastModified(now);
        originalDevice.setType(this.getDeviceType(systemConfig, deviceDTO.getDeviceType()));

        // The password is re-encrypted only when a non-empty value differs from the one stored on
        // the device.
        if(!StringUtils.isEmpty(deviceDTO.getFtpPassword()) && !deviceDTO.getFtpPassword().equals(originalDevice.getFtpPassword())){
            originalDevice.setFtpPassword(encryptionService.encryptTextUsingPlatformKey(deviceDTO.getFtpPassword()));
        }

        originalDevice.setFtpUserId(deviceDTO.getFtpUserId());
        // When both the user id and the password are empty, the stored password is replaced by the
        // DTO's empty or null value, which clears the credential.
        if((StringUtils.isEmpty(deviceDTO.getFtpUserId())) && (StringUtils.isEmpty(deviceDTO.getFtpPassword()))) {
            originalDevice.setFtpPassword(deviceDTO.getFtpPassword());
        }

        String ipAddress = deviceDTO.getIpAddress();

        // IP changes are applied only when an authorization is present; otherwise the stored IP
        // stays as it was. With old IP A and new IP B, A is deleted from the bridge and B is
        // added. With the same IP neither call runs, yet the result is true. The new IP is stored
        // even when a bridge call fails.
        if(!(StringUtils.isEmpty(authorization))) {

            try {
                //If the new Ip Address is not equal to first deleting the old one in the Bridge.
                if ((!StringUtils.isEmpty(originalDevice.getIpAddress())) && (!originalDevice.getIpAddress().equals(ipAddress))) {
                    mwcService.deleteDevice(originalDevice.getIpAddress(), authorization);
                }
                if ((!StringUtils.isEmpty(ipAddress)) && !(ipAddress.equals(originalDevice.getIpAddress()))) {
                    mwcService.addDevice(ipAddress, authorization);
                }
                bridgeUpdated = true;

            } catch (Exception ex) {
                LOG.trace(ex.getMessage());
                LOG.error("DeviceConfigService.updateDevice:: Error in the Bridge Access \n {} ", ex);
            }
            originalDevice.setIpAddress(deviceDTO.getIpAddress());
        }
        originalDevice.setNoReadThreshold(deviceDTO.getNoreadThreshold());

        // Statistics are cleared in place rather than replaced, then refilled from the converted
        // DTO, so the device keeps only the statistics the request carries.
        if(originalDevice.getDeviceStatistics()!=null){
            originalDevice.getDeviceStatistics().clear();
        }else{
            originalDevice.setDeviceStatistics(new HashSet<>());
        }

        // Membership is rebuilt: the device leaves every group, rejoins the groups named in the
        // DTO, and any group left with no devices is then dropped by cleanEmptyDeviceGroups.
        systemConfig.getAssignedDeviceGroups().forEach(group -> {
            group.remove(originalDevice);
        });

        // The converted copy serves only as a source of statistics, since its other fields were
        // already applied above.
        Device deviceToUpdate = (Device)getConvertor().convert(deviceDTO, null);
        if(!ObjectUtils.isEmpty(deviceToUpdate.getDeviceStatistics())){
            originalDevice.getDeviceStatistics().addAll(deviceToUpdate.getDeviceStatistics());
        }

        addDeviceToDeviceGroup(systemConfig, deviceDTO.getDeviceGroups(), originalDevice);
        cleanEmptyDeviceGroups(systemConfig);
        systemConfig.setLastModified(now);
        return bridgeUpdated;
    }

    @Override
    public boolean deleteDevice(ISystemConfig iSystemConfig, String deviceId,String authorization) throws BaseException {

        boolean bridgeUpdated = false;
        this.isValidId(deviceId);
        SystemConfig systemConfig = convert(iSystemConfig);
        Device device = systemConfig.getDevice(deviceId);
        // removeDeviceFromSystem does nothing when the device is not among the assigned devices,
        // and it clears group membership only when the device was there.
        removeDeviceFromSystem(systemConfig, device);
        // The image server is told to drop the device only when the system has an image server and
        // lists the device among its image server devices.
        if((systemConfig.getImageServer() != null) && (systemConfig.getImageServerDevices().contains(systemConfig.getDevice(deviceId)))){
            service.deleteImageServerDevice(systemConfig.getSystemId(), deviceId);
        }
        String ipAddress = device.getIpAddress();
        cleanEmptyDeviceGroups(systemConfig);
        systemConfig.setLastModified(Instant.now());
        // Unlike add and update, a bridge failure here throws BridgeUpdateFailureException, and
        // the in-memory removal above has already taken place.
        if(!(StringUtils.isEmpty(authorization)) && !(StringUtils.isEmpty(ipAddress))){
            try{
                mwcService.deleteDevice(ipAddress,authorization);
                bridgeUpdated = true;
            }catch (Exception ex){
                LOG.trace(ex.getMessage());
                LOG.error("DeviceConfigService.deleteDevice:: Error in deleting the Device in Bridge \n {} ",ex);
                throw new BridgeUpdateFailureException("deleteDeviceBridgeFailureMsg");
            }
        }
        return bridgeUpdated;
    }

    /**
     * Keys of deviceGroups are group ids; values are names and appear only in the error message. A
     * null or empty map leaves membership unchanged, while a non-empty map on a system without
     * groups throws ResourceNotFoundException. An unknown id throws partway through, after earlier
     * groups in the map have already received the device.
     */
    private void addDeviceToDeviceGroup(SystemConfig systemConfig, Map<String, String> deviceGroups, Device device) throws BaseException {

        if(deviceGroups == null || deviceGroups.isEmpty()){
            return;
        }

        if(systemConfig.getAssignedDeviceGroups()==null || systemConfig.getAssignedDeviceGroups().isEmpty()){
            throw new ResourceNotFoundException("Unconfigured device groups present in request.");
        }

        for (Map.Entry<String, String> group : deviceGroups.entrySet()) {
            if (systemConfig.getDeviceGroup(group.getKey()) == null) {
                throw new ResourceNotFoundException("Unconfigured device group " + group.getValue() + " for system " + systemConfig.getSystemName());
            }

            systemConfig.getDeviceGroups().get(group.getKey()).add(device);
        }
    }

    private void removeDeviceFromSystem(SystemConfig systemConfig, Device device) throws ResourceNotFoundException{
        if(systemConfig.getAssignedDevices()!= null && systemConfig.getAssignedDevices().contains(device)){
            systemConfig.getAssignedDevices().remove(device);
            removeDeviceFromDeviceGroups(systemConfig, device);
        }
    }

    /**
     * Groups with null or empty device collections are skipped, and returning from the lambda
     * moves on to the next group.
     */
    private void removeDeviceFromDeviceGroups(final SystemConfig systemConfig, final Device device){
        if(systemConfig.getAssignedDeviceGroups()==null || systemConfig.getAssignedDeviceGroups().isEmpty()){
            return ;
        }

        systemConfig.getAssignedDeviceGroups().forEach(group ->{

            if(group.getDevices()==null || group.getDevices().isEmpty()){
                return;
            }
            group.remove(device);
        });
    }

    /**
     * Matches deviceTypeName exactly against the facility's device types and returns the first
     * match cast to DeviceType. A null system, a missing facility config or a missing type list
     * gives ResourceNotFoundException, and no match gives ParameterValidationException.
     */
    private DeviceType getDeviceType(SystemConfig systemConfig, String deviceTypeName) throws BaseException {

        if((systemConfig == null) || (facilityConfigService.getFacilityConfig(systemConfig.getFacilityId())==null) ||
                (facilityConfigService.getFacilityConfig(systemConfig.getFacilityId()).getDeviceTypes()==null)){
            throw new ResourceNotFoundException("Error loading system or facility details.");
        }

        for (IDeviceType type : facilityConfigService.getFacilityConfig(systemConfig.getFacilityId()).getDeviceTypes()) {
            if (type.getName().equals(deviceTypeName)) {
                return (DeviceType)type;
            }
        }
        throw new ParameterValidationException("Unconfigured device type "+ deviceTypeName+" in request.");
    }
}
