/*
 * Manages the devices inside a facility's system configuration: it lists them, adds, updates,
 * deletes and copies them, and undoes those changes. Reads take the configuration from the
 * system-config cache with getSystemById. Writes take it with getSystemForModification, check the
 * DTO through the validateDevice chain, pass the change to configService, and then store the
 * configuration again with saveSystemConfig. Undo operations read a stored "systemConfig" snapshot
 * through getPreviousSystem, decrypt its FTP password, replay the change through the normal add or
 * update path, and then drop the snapshot with removePreviousConfig. Validation errors carry
 * message keys that getLocalizedMessage translates, falling back to the key itself.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.components.mediaserver.exception.MediaServerValidationException;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ap.global.exception.ValidationException;
import com.galrivio.ap.services.decryption.service.IDecryptionService;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceTypeDTO;
import com.galrivio.il.commons.model.global.config.DeviceUIDTO;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.il.commons.util.CommonConstants;
import com.galrivio.ilcore.dao.entity.hibernate.config.Device;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceStatistic;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemStatistic;
import com.galrivio.ilcore.dao.service.IDeviceConfigService;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.image.IImageServerSettingsService;
import com.galrivio.ilcore.util.ValidationUtil;
import com.galrivio.ilcore.util.convertor.DeviceConvertor;
import com.galrivio.ilcore.util.validators.ImageServerDeviceValidator;
import com.galrivio.ilcore.visualization.model.config.DeviceInfoDTO;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * Inherits getSystemConfigCache, savePreviousConfig, getPreviousSystem and removePreviousConfig
 * from BaseConfigService; the write and undo methods below depend on those helpers.
 */
@Service
public class DeviceService extends BaseConfigService implements IDeviceService {

	private static final Logger LOG = LoggerFactory.getLogger(DeviceService.class);
	
	/**
	 * DEVICE_ID and ERROR_MSG_NOT_CONFIGURED are joined around a device id and a system id to
	 * build not-found messages, e.g. "the device id D1 is not configured in the system - S1".
	 */
	private static final String DEVICE_ID="the device id ";
	private static final String ERROR_MSG_NOT_CONFIGURED=" is not configured in the system - ";
	/**
	 * Both public keys are resolved in the "bip-services" message sub-category through
	 * getLocalizedMessage.
	 */
	public static final String IP_ALREADY_ADDED_FOR_DEVICE = "IP_ALREADY_ADDED_FOR_DEVICE";
	public static final String DEVICE_FTP_USERNAME_PASSWORD_VALIDATION_ERROR = "DEVICE_FTP_USERNAME_PASSWORD_VALIDATION_ERROR";
	@Autowired
	@Lazy
	private IImageServerSettingsService imageServerSettingsService;
	@Autowired
	private IDeviceConfigService configService;

	@Autowired
	private IFacilityService facilityService;
	@Autowired
	private ImageServerDeviceValidator imageServerDeviceValidator;
	@Autowired
	private IStatisticsConfigService statisticsService;
	@Autowired
	private IDecryptionService decryptionService;
	
	/**
	 * Set through the setter below rather than by field injection; every entity-to-DTO conversion
	 * in this service goes through it.
	 */
	private DeviceConvertor deviceConvertor;

	@Autowired
	public void setDeviceConvertor(DeviceConvertor deviceConvertor) {
		this.deviceConvertor = deviceConvertor;
	}

	@Autowired
	private ILocalizedMessagesService localizedMessagesService;
	
	/**
	 * Returns an empty set when the system or its device map is null. Each stored device is
	 * converted with the flag false, unlike getDevicesBase, and then group names are filled into
	 * the DTOs.
	 */
	public Set<DeviceDTO> getDevices(final String facilityId, final String systemId, final String locale)
			throws BaseException{
		ISystemConfig systemConfig = getSystemConfigCache().getSystemById(facilityId, systemId);
		Set<DeviceDTO> devices = new HashSet<>();
		if(systemConfig!=null && systemConfig.getDevices()!=null) {
			systemConfig.getDevices().forEach((deviceId, udtDevice) -> {
				devices.add(this.deviceConvertor.convert(udtDevice, systemConfig,false, locale));
			});
			// Now set the group names also
			addDeviceGroupTodeviceDTO(systemConfig, devices);
		}
		return devices;
	}
	
	/**
	 * The systemName argument is passed on as the system id to getDevicesBase; the facility's
	 * device types are given to the convertor so the UI DTOs can be built from both.
	 */
	public Set<DeviceUIDTO> getDevicesForUI(final String facilityId, final String systemName, final String locale)
			throws BaseException {
		Map<String, DeviceTypeDTO> types = this.facilityService.getDeviceTypes(facilityId, locale);
		return this.deviceConvertor.convert(this.getDevicesBase(facilityId, systemName, locale), types.values());
	}
	
	/**
	 * Steps run in this order: field validation, id reset, system lookup, statistic check, number
	 * uniqueness, IP uniqueness, bridge add, save. The return value is true only when
	 * configService.addDevice did not throw; the configuration is saved in both cases.
	 */
	public boolean addNewDevice(final String facilityId, final String systemId, final DeviceDTO device,
			final String authorization, final String locale) throws BaseException {
		boolean bridgeUpdated = false;
		this.validateDevice(facilityId, device,null, locale);
		if(!StringUtils.isEmpty(device.getDeviceId())){
			LOG.warn("Device Id Id cannot be customized & will be application generated. Ignoring the device id set by user.");
		}
		// DeviceId will be system generated; setting null so that it's not accidentally populated by UI
		device.setDeviceId(null);
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
		if(systemConfig==null) {
			throw new ResourceNotFoundException("System Config is null");
		}
		this.validateStatistics(device.getStatistics(), systemConfig, locale);
		this.validDeviceNumberUnique(systemConfig, device);
		String ipAddress = device.getIpAddress();
		// An empty IP skips the duplicate-IP lookup entirely; a non-empty IP already known to
		// isIpAdded raises a localized validation error with the IP as its argument.
		if(!StringUtils.isEmpty(ipAddress) && (StringUtils.isEmpty(ipAddress) || isIpAdded(ipAddress, systemConfig))) {
			Object[] args = {ipAddress};
			String localizedMsg = getLocalizedMessage(IP_ALREADY_ADDED_FOR_DEVICE, "bip-services", locale, args);
			ValidationException ve = new ValidationException(localizedMsg);
			throw ve;
		}

		// Only BaseException from the bridge is caught and logged; any other exception propagates
		// and skips the save below.
		try {
			this.configService.addDevice(systemConfig, device, authorization);
			bridgeUpdated=true;
		} catch (BaseException ex) {
			// A failure in the bridge does not stop the device from being saved locally
			LOG.error("Failure in Adding Device in Bridge (Maxwell Connect) : ", ex);
		}
		getSystemConfigCache().saveSystemConfig(systemConfig);
		return bridgeUpdated;
	}
	
	/**
	 * oldDeviceId identifies the device. The DTO id may be empty or must match it, otherwise the
	 * call fails. Unlike addNewDevice, a bridge failure here aborts the call before the save.
	 */
	public void updateDevice(final String facilityId, final String systemId, final DeviceDTO deviceDTO,
			String oldDeviceId, final String authorization, final String locale) throws BaseException {
		if(StringUtils.isEmpty(oldDeviceId)) {
			throw new ParameterValidationException("Device Id must be not be null");
		}
		if(!StringUtils.isEmpty(deviceDTO.getDeviceId()) && !deviceDTO.getDeviceId().equals(oldDeviceId)) {
			throw new ParameterValidationException("Device Id is immutable and must match.");
		}
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
		// The old FTP user id is read before configService.updateDevice changes the device, so
		// imageServerSettingsService later receives the value from before the update.
		String oldFtpUserId = Optional.ofNullable(systemConfig).map(sc -> systemConfig.getDevices())
			.map(devices -> devices.get(oldDeviceId)).map(IDeviceConfig::getFtpUserId).orElse(null);

		// An id missing from the device map raises ResourceNotFoundException, e.g. "the device id
		// D9 is not configured in the system - S1".
		if(systemConfig.getDevices()==null || !systemConfig.getDevices().containsKey(oldDeviceId)) {
			throw new ResourceNotFoundException(DEVICE_ID+oldDeviceId+ERROR_MSG_NOT_CONFIGURED+systemId);
		}

		IDeviceConfig originalDevice = systemConfig.getDevice(oldDeviceId);
		// The stored password is passed on so validateDeviceFTPConfig skips re-checking a password
		// the caller sent back unchanged.
		String originalPassword = originalDevice.getFtpPassword();
		this.validateDevice(facilityId, deviceDTO, originalPassword, locale);
		// The id is set before the image-server membership test and the uniqueness check, so both
		// can match the device to itself and the uniqueness check does not flag its own number.
		deviceDTO.setDeviceId(oldDeviceId);
		// Validate UserName and Password only for devices which belong to the image server devices
		if(systemConfig.getImageServerDevices()!=null && systemConfig.getImageServerDevices().stream().
				anyMatch(d -> d.getDeviceId().equals(deviceDTO.getDeviceId()))) {
			try {
				this.imageServerDeviceValidator.validateDevice(deviceDTO);
			} catch (MediaServerValidationException e) {
				String localizedMsg = getLocalizedMessage(DEVICE_FTP_USERNAME_PASSWORD_VALIDATION_ERROR, "bip-services", locale, e.getMessageArgs());
				throw new ValidationException(localizedMsg);		
			}
		}
		this.validDeviceNumberUnique(systemConfig, deviceDTO);
		this.validateStatistics(deviceDTO.getStatistics(), systemConfig, locale);
		String ipAddress = deviceDTO.getIpAddress();
		// Keeping the current IP is allowed: the check runs only when the trimmed incoming IP
		// differs from the stored one and isIpAdded finds it in the system.
		if(!StringUtils.isEmpty(ipAddress) && !ipAddress.trim().equals(originalDevice.getIpAddress()) && isIpAdded(ipAddress, systemConfig)) {
			Object[] args = {ipAddress};
			String localizedMsg = getLocalizedMessage(IP_ALREADY_ADDED_FOR_DEVICE, "bip-services", locale, args);
			ValidationException ve = new ValidationException(localizedMsg);
			throw ve;
		}

		this.configService.updateDevice(systemConfig, deviceDTO, authorization);
		getSystemConfigCache().saveSystemConfig(systemConfig);
		// Runs only after the bridge update and the save have succeeded, passing the previous FTP
		// user id captured above.
		this.imageServerSettingsService.updateDevices(systemConfig, deviceDTO, oldFtpUserId);
	}

	/**
	 * Compares the stored number string with the DTO's Integer in text form and skips the device
	 * with the same id. Example: DTO id D2, number 5, against a stored device D1 with "5" gives
	 * ResourceAlreadyExistException. This assumes a non-null device map and number;
	 * validateRequiredFields ensures the number.
	 */
	private static void validDeviceNumberUnique(ISystemConfig systemConfig, final DeviceDTO deviceDTO) throws ResourceAlreadyExistException {
		for (IDeviceConfig device : systemConfig.getDevices().values()) {
			if (!device.getDeviceId().equals(deviceDTO.getDeviceId()) &&
					device.getDeviceNumber().equals(deviceDTO.getDeviceNumber().toString())) {
				throw new ResourceAlreadyExistException("a device with number " + deviceDTO.getDeviceNumber() +
						" already exist!");
			}
		}
	}

	/**
	 * saveSystemConfig runs in finally, so the cached configuration is stored even when the bridge
	 * delete throws; the exception still reaches the caller.
	 */
	public void deleteDevice(final String facilityId, final String systemId, final String deviceId,
			final String authorization) throws BaseException {
		if(StringUtils.isEmpty(deviceId)) {
			throw new ParameterValidationException("Device Id must not be null");
		}
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
		try {
			this.configService.deleteDevice(systemConfig, deviceId, authorization);
		}
		finally {
			getSystemConfigCache().saveSystemConfig(systemConfig);
		}
	}

	/**
	 * Same as getDevices except that the convertor is called with the flag true; getDevicesForUI
	 * builds on this set.
	 */
	private Set<DeviceDTO> getDevicesBase(final String facilityId, final String systemId,
                                          final String locale) throws BaseException {
		ISystemConfig systemConfig = getSystemConfigCache().getSystemById(facilityId, systemId);
		Set<DeviceDTO> devices = new HashSet<>();
		if (systemConfig != null && systemConfig.getDevices() != null) {
			systemConfig.getDevices().forEach((deviceId, udtDevice) -> {
				devices.add(this.deviceConvertor.convert(udtDevice, systemConfig, true, locale));
			});
			// Now set the group names also
			addDeviceGroupTodeviceDTO(systemConfig, devices);
		}
		return devices;
	}
	
	/**
	 * A null device fails Assert.notNull with the key INVALID_DEVICE, which is localized here. The
	 * required-field check runs first, so the later checks can rely on a non-null name, number and
	 * type. Any ParameterValidationException key from the chain is localized with its arguments
	 * and rethrown with the original as cause. Other BaseExceptions, such as those from the
	 * facility service, pass through untranslated.
	 */
	private void validateDevice(final String facilityId, final DeviceDTO device, String originalPassword, final String locale)
			throws BaseException {
		try {
			Assert.notNull(device, "INVALID_DEVICE");
		}catch (IllegalArgumentException | IllegalStateException e) {
			String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(), "bip-services", locale, null);
			throw new ParameterValidationException(localizedMsg);
		}

		try {
			validateRequiredFields(device);
			validateDeviceName(device.getDeviceName());
			validateDeviceNumber(device.getDeviceNumber());
			validateDeviceType(facilityId, device);
			validateNoReadThreshold(device.getNoreadThreshold());
			validateDeviceFTPConfig(device, originalPassword);
		}catch (ParameterValidationException e) {
			String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(), "bip-services", locale, e.getMessageArgs());
			throw new ParameterValidationException(localizedMsg, e);
		}
	}

	/**
	 * Assert.state throws IllegalStateException whose message is the key; the key itself becomes
	 * the ParameterValidationException message and is localized later in validateDevice.
	 */
	private static void validateDeviceName(String deviceName) throws ParameterValidationException {
		try{
			Assert.state(ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(deviceName), "DEVICE_NAME_SPACE_ERROR");
			Assert.state(ValidationUtil.isNameHasValidCharsAndLength(deviceName), "DEVICE_NAME_EXCEED_LENGTH_ERROR");
		}catch (IllegalArgumentException | IllegalStateException e) {
			throw new ParameterValidationException( e.getLocalizedMessage()); 
		}
	}

	/**
	 * Accepts 1 to 64 inclusive: null, 0, -3 or 65 are rejected, and the bounds 1 and 64 are
	 * passed as message arguments.
	 */
	private static void validateDeviceNumber(Integer deviceNumber) throws ParameterValidationException {
		if(ObjectUtils.isEmpty(deviceNumber) || deviceNumber > 64 || deviceNumber <= 0) {
			throw new ParameterValidationException("DEVICE_NUMBER_INVALID_ERROR", new Object[] {1, 64});
		}
	}

	/**
	 * The type must be a key of the facility's device-type map. A type whose readsBarcode is
	 * explicitly false must have no statistics, no no-read threshold and no device groups. A null
	 * readsBarcode adds no restriction.
	 */
	private void validateDeviceType(final String facilityId, final DeviceDTO device) throws BaseException {
		if(StringUtils.isEmpty(device.getDeviceType())) {
			throw new ParameterValidationException("INVALID_DEVICE_TYPE");
		}
		FacilityConfigDTO facilityDTO =this.facilityService.getFacilityDTO(facilityId);

		if(facilityDTO==null || facilityDTO.getDeviceTypes()==null || 
				!facilityDTO.getDeviceTypes().containsKey(device.getDeviceType())) {
			throw new ParameterValidationException("DEVICE_TYPE_CONFIGURE_ERROR", new Object[] {device.getDeviceType()});
		}else {
			DeviceTypeDTO deviceType = facilityDTO.getDeviceTypes().get(device.getDeviceType());
			if(deviceType.getReadsBarcode()!=null && !deviceType.getReadsBarcode()){
				try {
					Assert.state(CollectionUtils.isEmpty(device.getStatistics()), "NON_BARCODE_DEVICE_STATISTIC_ERROR");
					Assert.state(ObjectUtils.isEmpty(device.getNoreadThreshold()), "NON_BARCODE_DEVICE_NO_READ_ERROR");
					Assert.state(CollectionUtils.isEmpty(device.getDeviceGroups()), "NON_BARCODE_DEVICE_GROUP_ERROR");
				}catch (IllegalArgumentException | IllegalStateException e) {
					throw new ParameterValidationException(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Assert.notNull and Assert.hasText throw IllegalArgumentException carrying the key. For the
	 * number, only the null check can fail, because a non-null Integer always renders as non-empty
	 * text.
	 */
	private static void validateRequiredFields (DeviceDTO device) throws ParameterValidationException{
		try{
			Assert.notNull(device.getDeviceName(), "DEVICE_NAME_NULL_EMPTY_ERROR");
			Assert.hasText(device.getDeviceName(), "DEVICE_NAME_NULL_EMPTY_ERROR");
			Assert.notNull(device.getDeviceNumber(), "DEVICE_NUMBER_NULL_EMPTY_ERROR");
			Assert.hasText(device.getDeviceNumber().toString(), "DEVICE_NUMBER_NULL_EMPTY_ERROR");
			Assert.notNull(device.getDeviceType(), "DEVICE_TYPE_NAME_NULL_EMPTY_ERROR");
			Assert.hasText(device.getDeviceType(), "DEVICE_TYPE_NAME_NULL_EMPTY_ERROR");
		}catch (IllegalArgumentException | IllegalStateException e) {
			throw new ParameterValidationException(e.getMessage());
		}
	}

	/**
	 * Applies only when the device type is one of CommonConstants.getDeviceTypes(). Empty IP,
	 * password and user id values are accepted. A non-empty password is checked only when it
	 * differs from originalPassword, so a null original means every non-empty password is checked.
	 */
	private void validateDeviceFTPConfig(DeviceDTO deviceDTO, String originalPassword) throws ParameterValidationException {
		String deviceType = deviceDTO.getDeviceType();
        String NOT_VALID = " is not valid ! ";
        if (deviceType == null)
            return;
		for(String connectionPossibleTypes : CommonConstants.getDeviceTypes()) {
            if(deviceType.equals(connectionPossibleTypes) ) {
               if ((!StringUtils.isEmpty(deviceDTO.getIpAddress()) && !ValidationUtil.isIpAddressValid(deviceDTO.getIpAddress()))) {
                   throw new ParameterValidationException("DEVICE_IP_INVALID", new Object[] {deviceDTO.getIpAddress()});
               }
               if ((!StringUtils.isEmpty(deviceDTO.getFtpPassword()) &&
							// An unchanged stored password is not validated again
							!deviceDTO.getFtpPassword().equals(originalPassword)  &&
							(!ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(deviceDTO.getFtpPassword())
                       || !ValidationUtil.isNameHasValidCharsAndLength(deviceDTO.getFtpPassword())
                       || !ValidationUtil.isValidWithNoSpaceInBetween(deviceDTO.getFtpPassword())))) {
                   throw new ParameterValidationException("DEVICE_FTP_PASSWORD_INVALID", new Object[] {deviceDTO.getFtpPassword()});
               }
               if ((!StringUtils.isEmpty(deviceDTO.getFtpUserId()) && (!ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(deviceDTO.getFtpUserId())
                       || !ValidationUtil.isNameHasValidCharsAndLength(deviceDTO.getFtpUserId())
                       || !ValidationUtil.isValidWithNoSpaceInBetween(deviceDTO.getFtpUserId()))))
                       		throw new ParameterValidationException("DEVICE_FTP_USER_ID_INVALID", new Object[] {deviceDTO.getFtpUserId()});
            }
        }
	}

	/**
	 * Entries that are null are skipped. For each device, the password is decrypted, the device is
	 * validated with no original password, its id is cleared, and its number must be unique within
	 * this import list. Statistics are checked against the import configuration, and device groups
	 * require the imported system to define at least one group.
	 */
	@Override
	public void validateDeviceBeforeImport(List<DeviceDTO> devices, SystemConfigImportDTO systemConfig, final String locale) throws BaseException{
		Set<Integer> uniqueDevicesNumbers = new HashSet<>();
		for (DeviceDTO deviceDTO : devices) {
			if (deviceDTO != null) {
				// Decrypt the imported password; keep it as it is when decryption fails
				if(!StringUtils.isEmpty(deviceDTO.getFtpPassword())) {
					String pwd = deviceDTO.getFtpPassword();
					try {
						// When decryption throws or returns an empty value, the imported password
						// is kept as it came, so a plain-text password also passes through.
						pwd = this.decryptionService.decryptTextUsingPlatformKeys(pwd);
					}catch(Exception ex) {
						pwd = deviceDTO.getFtpPassword();
					}
					if(StringUtils.isEmpty(pwd)) {
						pwd = deviceDTO.getFtpPassword();
					}
					if(!StringUtils.isEmpty(pwd)) {
						deviceDTO.setFtpPassword(pwd);
					}
				}
				validateDevice(systemConfig.getFacilityId(), deviceDTO, null, locale);
				deviceDTO.setDeviceId(null);
				// HashSet.add returns false for a number seen earlier: for numbers 3, 7, 3 the
				// third entry fails with DEVICE_DUPLICATE_ERROR and argument 3.
				if (!uniqueDevicesNumbers.add(deviceDTO.getDeviceNumber())) {
					String localizedMsg = getLocalizedMessage("DEVICE_DUPLICATE_ERROR", "bip-services", locale, deviceDTO.getDeviceNumber());
					throw new ParameterValidationException(localizedMsg);
				}
				// validate statistic
				if(!ObjectUtils.isEmpty(deviceDTO.getStatistics())){
					this.validateifStatsExist(systemConfig, deviceDTO.getStatistics());
					this.statisticsService.validateStatisticsBeforeImport(new ArrayList<>(deviceDTO.getStatistics()), systemConfig,locale);
				}
				// validate device groups
				if(!ObjectUtils.isEmpty(deviceDTO.getDeviceGroups()) && ObjectUtils.isEmpty(systemConfig.getDeviceGroups())){
					String localizedMsg = getLocalizedMessage("DEVICE_GROUP_INVALID", "bip-services", locale, null);
					throw new ParameterValidationException(localizedMsg);
				}
			}
		}
	}

	/**
	 * The source may not also be a target. The source is converted with the flag true and given
	 * its group names, then copied onto each target in turn, and the configuration is saved once
	 * at the end. A missing target throws before the save, after earlier targets have already gone
	 * through configService.updateDevice.
	 */
	public void copyDevice(String facilityId, String systemId, String sourceDeviceId, Set<String> deviceIdsForCopy, final String authorization) throws BaseException {
		Device sourceDevice = null;
		if(deviceIdsForCopy.contains(sourceDeviceId)){
			throw new ParameterValidationException("Device id can not be same as device to be copied");
		}
		ISystemConfig iSystemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
		// The cast requires the modifiable configuration to be the hibernate SystemConfig entity;
		// any other implementation raises ClassCastException.
		SystemConfig systemConfig = (SystemConfig) iSystemConfig;
		for(Device device: systemConfig.getAssignedDevices()){
			if(device.getDeviceId().equals(sourceDeviceId)){
				sourceDevice = device;
				break;
			}
		}
		if(sourceDevice !=null){
			DeviceDTO sourceDeviceDto =this.deviceConvertor.convert(sourceDevice, systemConfig, true, null);
			Set<DeviceDTO> devices = new HashSet<>();
			devices.add(sourceDeviceDto);
			addDeviceGroupTodeviceDTO(systemConfig, devices);
			for(String targetDeviceIds: deviceIdsForCopy){
				copyAndUpdateDevice(targetDeviceIds, systemConfig, sourceDeviceDto, authorization);
			}
		}else{
			throw new ResourceNotFoundException(DEVICE_ID+sourceDeviceId+ERROR_MSG_NOT_CONFIGURED+systemConfig.getSystemId());
		}
		getSystemConfigCache().saveSystemConfig(systemConfig);
	}

	/**
	 * Keeps the target's id, name and number. It merges the source's groups over the target's
	 * (source wins on equal keys), copies type, FTP credentials, no-read threshold and statistics,
	 * and blanks the IP, since add and update reject an IP already used by another device. No
	 * validateDevice call is made on the result.
	 */
	private void copyAndUpdateDevice(String targetDeviceIds, SystemConfig systemConfig, DeviceDTO sourceDeviceDto, final String authorization) throws BaseException {
		Device targetDevice = null;
		for(Device device: systemConfig.getAssignedDevices()){
			if(device.getDeviceId().equals(targetDeviceIds)){
				targetDevice = device;
				break;
			}
		}
		if(targetDevice !=null) {
			DeviceDTO resultDto = this.deviceConvertor.convert(targetDevice, systemConfig, false,null);
			Set<DeviceDTO> devices = new HashSet<>();
			devices.add(resultDto);
			// Now set the group names also
			addDeviceGroupTodeviceDTO(systemConfig, devices);

			if (sourceDeviceDto.getDeviceGroups() != null) {
				if (resultDto.getDeviceGroups() == null) {
					resultDto.setDeviceGroups(new HashMap<>());
				}
				resultDto.getDeviceGroups().putAll(sourceDeviceDto.getDeviceGroups());
			}
			resultDto.setDeviceType(sourceDeviceDto.getDeviceType());
			resultDto.setFtpPassword(sourceDeviceDto.getFtpPassword());
			resultDto.setFtpUserId(sourceDeviceDto.getFtpUserId());
			resultDto.setIpAddress("");
			resultDto.setNoreadThreshold(sourceDeviceDto.getNoreadThreshold());
			// Remove and add stats
			if (sourceDeviceDto.getStatistics() != null) {
				setDeviceStatistics(sourceDeviceDto, resultDto);
			}
			this.configService.updateDevice(systemConfig, resultDto, authorization);
		}else{
			throw new ResourceNotFoundException(DEVICE_ID+targetDeviceIds+ERROR_MSG_NOT_CONFIGURED+systemConfig.getSystemId());
		}

	}

	/**
	 * Replaces statistics by statisticId. Example: target {A:10, B:5} and source {B:8, C:2} give
	 * {A:10, B:8, C:2}. Matching entries are removed first because HashSet.addAll keeps an element
	 * already present instead of replacing it.
	 */
	private void setDeviceStatistics(DeviceDTO sourceDeviceDto, DeviceDTO resultDto) {
		if (ObjectUtils.isEmpty(resultDto.getStatistics())) {
			resultDto.setStatistics(new HashSet<>());
		}
		// To avoid concurrent exception first find and remove from resultDto then perform addall.
		Set<StatisticDTO> toRemove = new HashSet<>();
		for (StatisticDTO dto : resultDto.getStatistics()) {
			for (StatisticDTO dt : sourceDeviceDto.getStatistics()) {
				if (dt.getStatisticId().equals(dto.getStatisticId())) {
					toRemove.add(dto);
					break;
				}
			}
		}
		resultDto.getStatistics().removeAll(toRemove);
		resultDto.getStatistics().addAll(sourceDeviceDto.getStatistics());
	}

	/**
	 * Looks up the system statistic by name, which is null if none matches. For each DTO, the
	 * threshold comes from the DTO's statistic of the same name, or 0.0 when absent. A new
	 * DeviceStatistic is appended to the entity with the same device id and its lastModified is
	 * stamped. Each DTO needs a non-null statistics set and a matching device in the
	 * configuration.
	 */
	@Override
	public void addStatisticsToDeviceDtoForUndo(ISystemConfig systemConfig, Set<DeviceDTO> devices, StatisticDTO statDTO) throws BaseException {
		SystemConfig systemConfiguration = (SystemConfig) systemConfig;
		SystemStatistic statistic = systemConfiguration.getAssignedStatistics().stream().filter(stat -> stat.getName().equals(statDTO.getName())).findFirst().orElse(null);
		for (DeviceDTO device : devices) {
			StatisticDTO statis = device.getStatistics().stream().filter(stat -> stat.getName().equals(statDTO.getName())).findFirst().orElse(null);
			Float threshold = statis == null ? 0.0f : statis.getThreshold().floatValue();
			DeviceStatistic ds = new DeviceStatistic();
			ds.setStatistic(statistic);
			ds.setExpectedThreshold(threshold);
			systemConfiguration.getDevice(device.getDeviceId()).getDeviceStatistics().add(ds);
			systemConfiguration.getDevice(device.getDeviceId()).setLastModified(Instant.now());
		}
	}

	/**
	 * Stores the snapshot under the "systemConfig" key. Failures are logged only at debug level
	 * and reported as DataStoreException.
	 */
	public void savePreviousDevice(final String facilityId, final String systemId) throws BaseException {
		try {
			this.savePreviousConfig("systemConfig", facilityId, systemId);	
		}
		catch (BaseException | IOException ex) {
			LOG.debug(ex.getMessage(), ex);
			throw new DataStoreException("Unable to save previous device version");
		}
	}

	@Override
	public Map<Short,SystemConfigDTO> getPreviousSystem(String config, final String facilityId, final String systemId) throws BaseException {
		return super.getPreviousSystem(config, facilityId, systemId);
	}

	/**
	 * Uses the first entry of the snapshot map for both the DTO and the id to remove. The device
	 * is matched by id ignoring case, then fully re-validated through updateDevice. If the update
	 * throws, removePreviousConfig is not reached and the snapshot stays.
	 */
	public void undoUpdate(String facilityId, String systemId, String deviceId, final String authorization, final String locale) throws BaseException {
		Map<Short,SystemConfigDTO> response = getPreviousSystem("systemConfig", facilityId, systemId);
		SystemConfigDTO prevSystem = response.values().iterator().next();
		DeviceDTO deviceDTO = prevSystem.getAssignedDevices().stream().filter(dto -> dto.getDeviceId().equalsIgnoreCase(deviceId)).findFirst().orElse(null);
		if (deviceDTO != null && deviceDTO.getFtpPassword() != null) {
			deviceDTO.setFtpPassword(this.decryptionService.decryptTextUsingPlatformKeys(deviceDTO.getFtpPassword()));
		}
		updateDevice(facilityId, systemId, deviceDTO, deviceId, authorization, locale);
		Short objectId = response.keySet().iterator().next();
		this.removePreviousConfig(objectId);
	}


	/**
	 * addNewDevice clears the id, so the restored device gets a newly generated id rather than the
	 * deleted one. The snapshot is removed only after the add returns.
	 */
	public boolean undoDelete(String facilityId, String systemId, String deviceId, final String authorization, final String locale) throws BaseException {
		Map<Short,SystemConfigDTO> response = getPreviousSystem("systemConfig", facilityId, systemId);
		SystemConfigDTO prevSystem = response.values().iterator().next();
		DeviceDTO deviceDTO = prevSystem.getAssignedDevices().stream().filter(dto -> dto.getDeviceId().equalsIgnoreCase(deviceId)).findFirst().orElse(null);
		if (deviceDTO != null && deviceDTO.getFtpPassword() != null) {
			deviceDTO.setFtpPassword(this.decryptionService.decryptTextUsingPlatformKeys(deviceDTO.getFtpPassword()));
		}
		boolean addSuccess = addNewDevice(facilityId, systemId, deviceDTO, authorization, locale);
		Short objectId = response.keySet().iterator().next();
		this.removePreviousConfig(objectId);
		return addSuccess;
	}

	/**
	 * Finds the first device whose name matches ignoring case; orElse(iDeviceConfig) yields null
	 * there because the variable is still null. The result of configService.deleteDevice is
	 * returned after the save, and no match raises ResourceNotFoundException.
	 */
	public boolean undoAddNewDevice(String facilityId, String systemId, String deviceName, final String authorization) throws BaseException {
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
		IDeviceConfig iDeviceConfig = null;
		boolean result = false;
		if (systemConfig != null  && (iDeviceConfig = systemConfig.getDevices().values().stream().filter(device -> device.getDeviceName().equalsIgnoreCase(deviceName)).findFirst().orElse(iDeviceConfig)) != null) {
			result = this.configService.deleteDevice(systemConfig, iDeviceConfig.getDeviceId(), authorization);
			getSystemConfigCache().saveSystemConfig(systemConfig);
			return result;
		}
		 else {
			 throw new ResourceNotFoundException("Either systemConig is null or Device with name=["+deviceName+"] not found in the systemConfig");
		 }
	}

	/**
	 * Each requested id is looked up in the snapshot and skipped if absent; present devices get a
	 * non-empty password decrypted and are restored through updateDevice. The snapshot is removed
	 * only after every update succeeds.
	 */
	public void undoCopyDevice(String facilityId, String systemId, Set<String> deviceIdsToUndo, final String authorization, final String locale) throws BaseException {
		Map<Short,SystemConfigDTO> response = getPreviousSystem("systemConfig", facilityId, systemId);
		SystemConfigDTO prevSystem = response.values().iterator().next();
		for (String deviceId : deviceIdsToUndo) {
			Optional<DeviceDTO> device = prevSystem.getAssignedDevices().stream().
					filter(dto -> deviceId.equals(dto.getDeviceId())).findAny();
			if (!device.isPresent()) continue;
			if (!ObjectUtils.isEmpty(device.get().getFtpPassword())) {
				device.get().setFtpPassword(this.decryptionService.decryptTextUsingPlatformKeys(device.get().getFtpPassword()));
			}
			updateDevice(facilityId, systemId, device.get(), deviceId, authorization, locale);
		}
		Short objectId = response.keySet().iterator().next();
		this.removePreviousConfig(objectId);
	}

    /**
     * Builds a label "name(number)", e.g. "Scanner(3)", and passes it as both the second and third
     * constructor arguments. Returns an empty set when the system or its devices are missing.
     */
    public Set<DeviceInfoDTO> getDeviceInfo(String facilityId, String systemId, String locale) throws BaseException {
        ISystemConfig systemConfig = getSystemConfigCache().getSystemById(facilityId, systemId);
        Set<DeviceInfoDTO> devicesInfo = new HashSet<>();
        if (systemConfig != null && systemConfig.getDevices() != null) {
            systemConfig.getDevices().forEach((deviceId, udtDevice) -> {
               String key =  udtDevice.getDeviceName() + "(" + udtDevice.getDeviceNumber() + ")";
               devicesInfo.add(new DeviceInfoDTO(udtDevice.getDeviceId(), key, key));
            });
           
        }
        return devicesInfo;
    }
    /**
     * Never throws on a lookup failure: a BaseException from the message service is logged and the
     * raw key is returned. Callers that pass null as the sole argument hand the service a null
     * args array.
     */
    private String getLocalizedMessage(String key, String sub_category, String locale, Object... messageArgs) throws BaseException {
		String message = key;
			// Translate the message
		try {
			message = localizedMessagesService.getLocalizedMessage(key, sub_category, locale, messageArgs);
		}
		catch (BaseException e) {
			LOG.error(e.getLocalizedMessage(), e);
		    message = key;
		}
		return message;
	}
}
