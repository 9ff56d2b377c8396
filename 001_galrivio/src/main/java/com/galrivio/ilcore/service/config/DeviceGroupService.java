/*
 * Reads, adds, edits and deletes the device groups of a system configuration, and undoes those
 * changes. Each mutating method gets the system config for modification from the system config
 * cache and validates the request against it. It then applies the change through
 * deviceGroupConfigService on that same object and saves the object back through the cache. Undo
 * of an update or a delete reads the snapshot stored by savePreviousDeviceGroup, replays the old
 * group through updateDeviceGroup or addDeviceGroup, and then removes the snapshot by its Short
 * key. Validation errors carry message keys that are translated through the localized messages
 * service, which falls back to the key itself.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;
import com.galrivio.il.commons.model.global.config.DeviceGroupUIDTO;
import com.galrivio.il.commons.model.global.config.DeviceTypeDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.ilcore.dao.service.IDeviceGroupConfigService;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.util.ValidationUtil;
import com.galrivio.ilcore.util.convertor.DeviceGroupConvertor;
import com.galrivio.ilcore.visualization.model.config.DeviceGroupInfoDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;

@Service
public class DeviceGroupService extends BaseConfigService implements IDeviceGroupService {

	/**
	 * Prefix shared by the not-found messages that name a device group.
	 */
	private static final String DEVICE_GROUP_MSG = "Device Group ";
	@Autowired
	private IDeviceGroupConfigService deviceGroupConfigService;

	@Autowired
	private IStatisticsConfigService statisticsService;

	/**
	 * Set through the autowired setter below rather than by field injection.
	 */
	private DeviceGroupConvertor deviceGroupConvertor;

	@Autowired
	private ILocalizedMessagesService localizedMessagesService;

	private static final Logger LOG = LoggerFactory.getLogger(DeviceGroupService.class);

	@Autowired
	public void setDeviceGroupConvertor(DeviceGroupConvertor deviceGroupConvertor) {
		this.deviceGroupConvertor = deviceGroupConvertor;
	}
	

	/**
	 * Get all device groups of the system.
	 */
	@Override
	public Set<DeviceGroupDTO> getDeviceGroups(String facilityId, String systemId, String locale) throws BaseException {

		if (LOG.isDebugEnabled()) {

			LOG.debug("Received request to get DeviceGroups for the System {}", systemId);
		}

		// Read-only lookup; every mutating method uses getSystemForModification instead.
		ISystemConfig systemConfig = getSystemConfigCache().getSystemById(facilityId, systemId);

		// A HashSet, so the returned groups come in no defined order.
		Set<DeviceGroupDTO> groups = new HashSet<>();

		if (systemConfig.getDeviceGroups() != null) {

			// Each configured group is converted with its owning system and the locale, so the
			// convertor can resolve system-level data and localized text.
			systemConfig.getDeviceGroups().values().forEach(deviceGroup -> {
				groups.add(deviceGroupConvertor.convert(systemConfig, deviceGroup, locale));
			});
		} else {

			if (LOG.isDebugEnabled()) {

				LOG.debug("There are No DeviceGroups for the System {}", systemId);
			}
		}

		return groups;
	}

	@Override
	public Set<DeviceGroupUIDTO> getDeviceGroupsUI(String facilityId, String systemName, String locale)
			throws BaseException {
		// The systemName argument is passed as the systemId parameter of getDeviceGroups.
		Set<DeviceGroupDTO> deviceGroups = getDeviceGroups(facilityId, systemName, locale);
		// Facility device types keyed by type let the convertor attach type details to each device
		// in the UI form.
		Map<String, DeviceTypeDTO> types = getFacilityService().getDeviceTypes(facilityId, locale);
		Set<DeviceGroupUIDTO> deviceGroupUIDTOs = deviceGroupConvertor.convertDeviceGroupDTOtoUI(deviceGroups, types);
		return deviceGroupUIDTOs;
	}

	/**
	 * Add new deviceGroup for the System.
	 */
	@Override
	public void addDeviceGroup(String facilityId, String systemId, DeviceGroupDTO deviceGroup, String locale)
			throws BaseException {

		if (LOG.isDebugEnabled()) {

			LOG.debug("Received request to add Device Group {} for the system {}", deviceGroup.getName(), systemId);
		}

		
		// Clearing a supplied id has a second effect: isDeviceGroupNameUnique then compares the
		// name against every configured group, because no configured id equals null.
		if(!StringUtils.isEmpty(deviceGroup.getDeviceGroupId())) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Device group Id cannot be customized, will be application generated. Ignoring the device "
						+ "groupId set by user. ");
			}		
			deviceGroup.setDeviceGroupId(null);
		}
		
		// validate request
		validateDeviceGroup(deviceGroup, locale);
		// Shape checks run first without the config, and checks that need the modifiable config
		// run after; any failure throws before saveSystemConfig, so nothing is saved.
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

		// Throws ResourceAlreadyExistException when another group already has this name, ignoring
		// case.
		isDeviceGroupNameUnique(systemConfig, deviceGroup);
		// May also remove statistics that have a null threshold from the DTO before it is stored.
		validateDeviceGroupStatistics(deviceGroup, systemConfig, locale);
		validateDevicesInGroup(deviceGroup, systemConfig, locale);

		deviceGroupConfigService.addDeviceGroup(systemConfig, deviceGroup);

		// Saves the config object that deviceGroupConfigService.addDeviceGroup has just changed.
		getSystemConfigCache().saveSystemConfig(systemConfig);

	}
	
	/**
	 * Finds the group by name, ignoring case, because no id is passed in; only the first match is
	 * deleted.
	 */
	@Override
	public void undoAddDeviceGroup(String facilityId, String systemId, String deviceGroupName)
			throws BaseException {

		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
		String errorMessage = DEVICE_GROUP_MSG + deviceGroupName + " doesn't exist in the systemConfig";
		if (systemConfig != null && systemConfig.getDeviceGroups() != null) {
			// find the deviceGroup by its name
			IDeviceGroupConfig groupConfig = systemConfig.getDeviceGroups().values().stream()
					.filter(group -> group.getDeviceGroupName().equalsIgnoreCase(deviceGroupName)).findFirst().orElse(null);
			// ObjectUtils.isEmpty(null) is true, so a name with no match ends in
			// ResourceNotFoundException.
			if (ObjectUtils.isEmpty(groupConfig)) {
				throw new ResourceNotFoundException(errorMessage);
			}
			deviceGroupConfigService.deleteDeviceGroup(systemConfig, groupConfig.getDeviceGroupId());
			getSystemConfigCache().saveSystemConfig(systemConfig);
		}else {
			// Also reached when the config exists but has no device-group map.
			throw new ResourceNotFoundException("systemConfig is null");
		}
		
	}


	@Override
	public void savePreviousDeviceGroup(String facilityId, String systemId) throws BaseException {
		try {
			// Stores a snapshot of the current system under the "systemConfig" key; undoUpdate and
			// undoDeleteDeviceGroup later read it back with the same key.
			this.savePreviousConfig("systemConfig", facilityId, systemId);
		} catch (BaseException | IOException ex) {
			// The underlying error is logged only at debug level; callers see a generic
			// DataStoreException.
			LOG.debug(ex.getMessage(), ex);
			throw new DataStoreException("Unable to save previous deviceGroup version");
		}
	}


	/**
	 * Edit the selected deviceGroup.
	 */
	@Override
	public void updateDeviceGroup(String facilityId, String systemId, String deviceGroupId, DeviceGroupDTO newDeviceGroup,
			String locale) throws BaseException {

		if (LOG.isDebugEnabled()) {

			LOG.debug("Received request to edit Device Group  {} for the system {}", deviceGroupId, systemId);
		}

		// validate the given inputs
		validateDeviceGroup(newDeviceGroup, locale);
		// The path id is authoritative. A body id that is set must equal it exactly
		// (case-sensitive), while an empty body id is accepted and filled in below.
		if(!(StringUtils.isEmpty(newDeviceGroup.getDeviceGroupId())) && !deviceGroupId.equals(newDeviceGroup.getDeviceGroupId())) {
			throw new ParameterValidationException("Device Group Id is immutable.");
		} 
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

		// Existence is checked by map key, so deviceGroupId must be the key under which the group
		// is stored.
		if (systemConfig == null || systemConfig.getDeviceGroups() == null
				|| !systemConfig.getDeviceGroups().containsKey(deviceGroupId)) {

			throw new ResourceNotFoundException(DEVICE_GROUP_MSG + deviceGroupId + " does not exist for system - " + systemId);
		}
		
		// Setting the id before the uniqueness check excludes the group itself. Renaming group
		// "Sorter" to "SORTER" therefore passes, but taking the name of a different group fails.
		newDeviceGroup.setDeviceGroupId(deviceGroupId);

		isDeviceGroupNameUnique(systemConfig, newDeviceGroup);

		// validate the request
		validateDevicesInGroup(newDeviceGroup, systemConfig, locale);
		// Validate Group statistics
		validateDeviceGroupStatistics(newDeviceGroup, systemConfig, locale);

		// update device Group
		deviceGroupConfigService.updateDeviceGroup(systemConfig, deviceGroupId, newDeviceGroup);
		// Unlike addDeviceGroup, devices are validated before statistics here, so when both are
		// wrong the reported error can differ.
		getSystemConfigCache().saveSystemConfig(systemConfig);
	}

	@Override
	public void undoUpdate(String facilityId, String systemId, String deviceGroupId, String locale) throws BaseException {

		// The map pairs a snapshot key with the stored system; only its first entry is used.
		Map<Short, SystemConfigDTO> response = this.getPreviousSystem("systemConfig", facilityId, systemId);
		SystemConfigDTO prevSystem = null;
		DeviceGroupDTO groupDTO =  null;
		// The assignments inside the condition set prevSystem to the first snapshot and groupDTO
		// to the group whose id matches, ignoring case. orElse(groupDTO) yields null because
		// groupDTO is still null at that point, so any missing step throws not found.
		if (ObjectUtils.isEmpty(response) || (prevSystem = response.values().iterator().next()) == null
				|| (groupDTO = prevSystem.getDeviceGroups().stream()
						.filter(group -> group.getDeviceGroupId().equalsIgnoreCase(deviceGroupId))
						.findFirst().orElse(groupDTO))==null) {
			throw new ResourceNotFoundException("Could not find previous system group with id = " + deviceGroupId);
		}
				
		// Replays the old group through the normal update path, so all validation runs against the
		// current system; if an old device is gone, the undo throws and the snapshot is kept.
		this.updateDeviceGroup(facilityId, systemId, deviceGroupId, groupDTO, locale);
		
		Short objectId = response.keySet().iterator().next();
		// The snapshot is removed only after the update succeeded.
		this.removePreviousConfig(objectId);
	}

	/**
	 * Deleting a specified deviceGroup.
	 */
	@Override
	public void deleteDeviceGroup(String facilityId, String systemId, String deviceGroupId) throws BaseException {

		if (LOG.isDebugEnabled()) {

			LOG.debug("Received request to delete Device Group {} for the system {}", deviceGroupId, systemId);
		}

		// Existence is checked by map key, as in updateDeviceGroup.
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

		if (systemConfig == null || systemConfig.getDeviceGroups() == null
				|| !systemConfig.getDeviceGroups().containsKey(deviceGroupId)) {

			throw new ResourceNotFoundException(DEVICE_GROUP_MSG + deviceGroupId + " does not exist in the system " + systemId);

		} else {
			// delete device group
			deviceGroupConfigService.deleteDeviceGroup(systemConfig, deviceGroupId);
			// Saved only on the success branch; the not-found branch throws first.
			getSystemConfigCache().saveSystemConfig(systemConfig);
		}

	}
	
	@Override
	public void undoDeleteDeviceGroup(String facilityId, String systemId, String deviceGroupId, String locale) throws BaseException {

		// Same snapshot lookup as undoUpdate, using the first entry of the returned map.
		Map<Short, SystemConfigDTO> response = this.getPreviousSystem("systemConfig", facilityId, systemId);
		SystemConfigDTO prevSystem = null;
		DeviceGroupDTO groupDTO =  null;
		if (ObjectUtils.isEmpty(response) || (prevSystem = response.values().iterator().next()) == null
				|| (groupDTO = prevSystem.getDeviceGroups().stream()
						.filter(group -> group.getDeviceGroupId().equalsIgnoreCase(deviceGroupId))
						.findFirst().orElse(groupDTO))==null) {
			throw new ResourceNotFoundException("Could not find previous system group with id = " + deviceGroupId);
		}
		
		// addDeviceGroup clears the id on this DTO, so the restored group does not keep
		// deviceGroupId as given; name uniqueness and device validation apply again.
		this.addDeviceGroup(facilityId, systemId, groupDTO, locale);
		
		Short objectId = response.keySet().iterator().next();
		// Reached only when the re-add did not throw.
		this.removePreviousConfig(objectId);
	}

	/**
	 * Deleting a specified device for a device Group.
	 */
	@Override
	public void deleteDeviceFromDeviceGroup(String facilityId, String systemId, String deviceGroupId, String deviceId)
			throws BaseException {

		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

		if (systemConfig == null || systemConfig.getDeviceGroups() == null
				|| !systemConfig.getDeviceGroups().containsKey(deviceGroupId)) {

			throw new ResourceNotFoundException(DEVICE_GROUP_MSG + deviceGroupId + " does not exist in the system " + systemId);

		} else {

			IDeviceGroupConfig group = systemConfig.getDeviceGroups().get(deviceGroupId);

			// The device must be assigned to this group under its device id; otherwise
			// ResourceNotFoundException is thrown.
			if (!group.getAssignedDevices().containsKey(deviceId)) {

				throw new ResourceNotFoundException("Device " + deviceId + " is not configured for the group " + deviceGroupId);
			}
			// delete device from the deviceGroup
			deviceGroupConfigService.deleteDeviceFromDeviceGroup(systemConfig, deviceGroupId, deviceId);

			// Re-reads the same group object after the removal. A group left with no devices is
			// deleted, matching validateDevicesInGroup, which rejects empty groups.
			if (group.getAssignedDevices() == null || group.getAssignedDevices().isEmpty()) {

				if (LOG.isInfoEnabled()) {

					LOG.info("Last device is deleted from group {}. Deleting group from system {}", deviceGroupId,
							systemId);
				}
				// After this, undoDeleteDeviceFromDeviceGroup for the group fails with not found,
				// because it requires the group to still exist.
				deviceGroupConfigService.deleteDeviceGroup(systemConfig, deviceGroupId);
			}

			// One save covers both the device removal and any group deletion.
			getSystemConfigCache().saveSystemConfig(systemConfig);
		}

	}
	
	/*
	 * This method will perform a rollback of a removed device from a device group
	 */
	@Override
	public void undoDeleteDeviceFromDeviceGroup(String facilityId, String deviceGroupId, String systemId,
			String deviceId) throws BaseException {
		
		// Parameter order here is facilityId, deviceGroupId, systemId, unlike the other methods;
		// callers must pass them in this order.
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

		// A rollback is only possible while the group still exists in the modifiable config.
		if (systemConfig == null || systemConfig.getDeviceGroups() == null
				|| !systemConfig.getDeviceGroups().containsKey(deviceGroupId)) {

			throw new ResourceNotFoundException(DEVICE_GROUP_MSG + deviceGroupId + " does not exist in the system " + systemId);

		} else {

			// restore the deleted device to the still existing deviceGroup
			deviceGroupConfigService.addDeviceToDeviceGroup(systemConfig, deviceGroupId, deviceId);

			// Saves the config after the device is put back into the group.
			getSystemConfigCache().saveSystemConfig(systemConfig);
		}
		
	}
	

	/**
	 * Throws message keys rather than text; validateDeviceGroup translates them. The space check
	 * runs first, so " Line1" reports the spaces error even if its characters are valid.
	 */
	private void validateDeviceGroupName(String deviceGroupName) throws ParameterValidationException {

		if (!ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(deviceGroupName)) {

			throw new ParameterValidationException("DEVICE_GRPOUP_NAME_SPACES_ERROR");

		} else if (!ValidationUtil.isNameHasValidCharsAndLength(deviceGroupName)) {

			throw new ParameterValidationException("INVALID_DEVICE_GROUP_NAME");
		}
	}

	/**
	 * Despite the name, returns nothing and throws on a clash. A group with the same id is
	 * skipped, so an update never clashes with itself.
	 */
	private void isDeviceGroupNameUnique(ISystemConfig systemConfig, DeviceGroupDTO deviceGroup)
			throws ResourceAlreadyExistException {

		for (IDeviceGroupConfig configuredDeviceGroup : systemConfig.getDeviceGroups().values()) {

			if (!configuredDeviceGroup.getDeviceGroupId().equals(deviceGroup.getDeviceGroupId())
					&& deviceGroup.getName().equalsIgnoreCase(configuredDeviceGroup.getDeviceGroupName())) {

				throw new ResourceAlreadyExistException("Device Group " + deviceGroup.getName()
						+ " already exists in the system " + systemConfig.getSystemId());

			}

		}

	}

	/**
	 * Each requested device must match the configured device with the same id on number, name,
	 * type and no-read threshold, and its type must read barcodes. Messages here are plain text
	 * and are not localized.
	 */
	private void validateDevicesInGroup(DeviceGroupDTO deviceGroupDTO, ISystemConfig systemConfig, String locale)
			throws BaseException {
		IDeviceConfig device;
		String errorMsg1 = " given with the device id ";
		String errorMsg2 = " under the group is not matching with system config ";
		String errorMsg3 = " the device type ";

		// Throws for a null or empty device set before any device types are fetched.
		if (deviceGroupDTO.getDevices() == null || deviceGroupDTO.getDevices().isEmpty()) {

			throw new ParameterValidationException(
					"Device Group with the name " + deviceGroupDTO.getName() + " does not contain any devices");

		}
		// Device types are fetched once per call, with a null locale, and reused for every device.
		Map<String, DeviceTypeDTO> deviceTypes = getFacilityService().getDeviceTypes(systemConfig.getFacilityId(), null);

		for (DeviceDTO deviceDTO : deviceGroupDTO.getDevices()) {

			// A null entry or an empty id stops validation at that device.
			if (deviceDTO == null || StringUtils.isEmpty(deviceDTO.getDeviceId())) {

				throw new ParameterValidationException("Invalid input Device, Device Id cannot be null");
			}

			// Devices are looked up by id in the system's configured devices.
			if (!systemConfig.getDevices().containsKey(deviceDTO.getDeviceId())) {

				throw new ParameterValidationException("the device name " + deviceDTO.getDeviceName() + errorMsg1
						+ deviceDTO.getDeviceId() + " under the group does not exist in system config");

			}

			device = systemConfig.getDevices().get(deviceDTO.getDeviceId());

			// validate device number
			if (deviceDTO.getDeviceNumber() != null
					&& !device.getDeviceNumber().equals(deviceDTO.getDeviceNumber().toString())) {

				throw new ParameterValidationException("the device number " + deviceDTO.getDeviceNumber()
						+ errorMsg1 + deviceDTO.getDeviceId() + errorMsg2 + "device number " + device.getDeviceNumber());

			}

			// The name is mandatory and must match exactly, including case.
			if (!device.getDeviceName().equals(deviceDTO.getDeviceName())) {

				throw new ParameterValidationException("the device name " + deviceDTO.getDeviceName() + errorMsg1
						+ deviceDTO.getDeviceId() + errorMsg2 + "device name " + device.getDeviceName());

			}

			// device type is mandatory

			if (!device.getDeviceType().equals(deviceDTO.getDeviceType())) {

				// The requested type must equal the configured type before the type is looked up
				// in the facility's device types.
				throw new ParameterValidationException(errorMsg3 + deviceDTO.getDeviceType() + errorMsg1
						+ deviceDTO.getDeviceId() + errorMsg2 + "device type " + device.getDeviceType());

			} else {

				// Looked up by the configured type, which equals the requested one at this point.
				DeviceTypeDTO deviceType = deviceTypes.get(device.getDeviceType());

				if (deviceType == null) {

					throw new ParameterValidationException(errorMsg3 + device.getDeviceType() + errorMsg1
							+ device.getDeviceId() + " is not valid ");

				}

				// Only device types that read barcodes may belong to a group.
				if (!deviceType.getReadsBarcode()) {

					throw new ParameterValidationException(errorMsg3 + device.getDeviceType() + errorMsg1
							+ device.getDeviceId() + " does not read barcodes ");
				}

			}

			// noread threshold validation

			if (device.getNoReadThreshold() != null
					&& !device.getNoReadThreshold().equals(deviceDTO.getNoreadThreshold())) {

				// Checked only when the device has a configured threshold: configured 5 with a DTO
				// threshold of null fails, while no configured threshold accepts any DTO value.
				throw new ParameterValidationException(
						"the device no read threshold " + deviceDTO.getNoreadThreshold() + errorMsg1
								+ deviceDTO.getDeviceId() + errorMsg2 + "device no read threshold "
								+ device.getNoReadThreshold());

			}

			// Validate Device statistics

			validateStatistics(deviceDTO.getStatistics(), systemConfig, locale);

		}

	}

	/**
	 * Two stages: a null check whose key is translated without arguments, then field checks whose
	 * keys are translated with the exception's message arguments.
	 */
	private void validateDeviceGroup(DeviceGroupDTO deviceGroupDTO, String locale) throws BaseException {

		try {
			Assert.notNull(deviceGroupDTO, "INVALID_DEVICE_GROUP");

		} catch (IllegalArgumentException | IllegalStateException ex) {
			// The assertion message, "INVALID_DEVICE_GROUP", serves as the lookup key.
			String localizedMsg = getLocalizedMessage(ex.getLocalizedMessage(), "bip-services", locale, (Object[]) null);
			throw new ParameterValidationException(localizedMsg);
		}

		try {

			validateRequiredFields(deviceGroupDTO);
			validateDeviceGroupName(deviceGroupDTO.getName());
			validateNoReadThreshold(deviceGroupDTO.getnoreadThreshold());

		} catch (ParameterValidationException ex) {
			String localizedMsg = getLocalizedMessage(ex.getLocalizedMessage(), "bip-services", locale,
					ex.getMessageArgs());
			// The untranslated exception is kept as the cause.
			throw new ParameterValidationException(localizedMsg, ex);
		}

	}

	/**
	 * Converts Spring assertion failures into ParameterValidationException, keeping the message
	 * key.
	 */
	private void validateRequiredFields(DeviceGroupDTO deviceGroup) throws ParameterValidationException {
		try {
			Assert.notNull(deviceGroup.getName(), "DEVICE_GROUP_NULL_EMPTY_ERROR");
			// hasText also rejects "" and "   ", so blank names get the same key as null names.
			Assert.hasText(deviceGroup.getName(), "DEVICE_GROUP_NULL_EMPTY_ERROR");
			// Rejects a null or empty device set.
			Assert.notEmpty(deviceGroup.getDevices(), "DEVICE_GROUP_DEVICE_NULL_EMPTY_ERROR");

		} catch (IllegalArgumentException | IllegalStateException ex) {

			throw new ParameterValidationException(ex.getMessage());
		}
	}

	/**
	 * Validates group-level statistics, then drops those without a threshold from the DTO itself.
	 */
	private void validateDeviceGroupStatistics(DeviceGroupDTO deviceGroupDTO, ISystemConfig systemConfig, String locale)
			throws BaseException {

		// No statistics means nothing to validate.
		if (deviceGroupDTO.getStatistics() == null || deviceGroupDTO.getStatistics().isEmpty()) {
			return;
		}
		// Runs before the filtering, so statistics with a null threshold are validated too.
		validateBarcodeStatistic(deviceGroupDTO.getStatistics(), systemConfig, locale);

		// drop statistics without a threshold
		Iterator<StatisticDTO> iterator = deviceGroupDTO.getStatistics().iterator();
		// Removes entries in place from the caller's collection, which must therefore be mutable.
		// Thresholds [10, null] leave one statistic.
		while (iterator.hasNext()) {
			StatisticDTO stat = iterator.next();
			if (stat.getThreshold() == null) {
				iterator.remove();
			}
		}
	}


	/**
	 * Checks groups from an import against the import DTO rather than the cached system; nothing
	 * is saved.
	 */
	@Override
	public void validateDeviceGroupBeforeImport(List<DeviceGroupDTO> deviceGroups, SystemConfigImportDTO systemConfig,
			String locale) throws BaseException {

		// Names are compared exactly here, so "A" and "a" both pass, unlike the case-insensitive
		// check in isDeviceGroupNameUnique.
		Set<String> deviceGroupNames = new HashSet<>();
		// Devices are identified by number in the import, not by id.
		Set<Integer> deviceNumberInSystem = new HashSet<>();
		systemConfig.getAssignedDevices().forEach(device -> {
			deviceNumberInSystem.add(device.getDeviceNumber());
		});
		for (DeviceGroupDTO deviceGroup : deviceGroups) {
			validateDeviceGroup(deviceGroup, locale);
			// Ids are cleared as in addDeviceGroup, so imported ids are not kept.
			deviceGroup.setDeviceGroupId(null);
			String localizedMsg = null;
			// A repeated name within the import is reported with the name as the message argument.
			if (deviceGroupNames.contains(deviceGroup.getName())) {
				localizedMsg = getLocalizedMessage("DEVICE_GROUP_DUBLICATE_ERROR", "bip-services",
						locale, deviceGroup.getName());
				throw new ParameterValidationException(localizedMsg);
			}
			deviceGroupNames.add(deviceGroup.getName());

			// Each device number must be among the import's assigned devices.
			validateIfDeviceExistInSystem(deviceGroup.getDevices(), deviceNumberInSystem);
			// validate group level statistics
			if (!ObjectUtils.isEmpty(deviceGroup.getStatistics())) {
				// Statistics are validated only when the group has any; they are copied into a
				// list for the statistics service.
				validateifStatsExist(systemConfig, deviceGroup.getStatistics());
				statisticsService.validateStatisticsBeforeImport(new ArrayList<>(deviceGroup.getStatistics()),systemConfig, locale);
			}
		}
	}

	private void validateIfDeviceExistInSystem(Set<DeviceDTO> devices, Set<Integer> deviceNumberInSystem)
			throws BaseException {
		for (DeviceDTO device : devices) {
			if (!deviceNumberInSystem.contains(device.getDeviceNumber())) {
				// Throws the key "DEVICE_NOT_EXIST" with the offending number as its argument.
				throw new ParameterValidationException("DEVICE_NOT_EXIST",
						new Object[] { device.getDeviceNumber() });
			}
		}
	}

	@Override
	public Map<Short, SystemConfigDTO> getPreviousSystem(String config, String facilityId, String systemId)
			throws BaseException {
		// Delegates to the base class; the undo methods call this through this.
		return super.getPreviousSystem(config, facilityId, systemId);
	}

	@Override
	public Set<DeviceGroupInfoDTO> getDeviceGroupInfo(String facilityId, String systemId, String locale) throws BaseException
	{
		// Read-only lookup, as in getDeviceGroups.
		ISystemConfig systemConfig = getSystemConfigCache().getSystemById(facilityId, systemId);

		Set<DeviceGroupInfoDTO> groupInfo = new HashSet<>();

		if (systemConfig.getDeviceGroups() != null) {
			systemConfig.getDeviceGroups().values().forEach(deviceGroup -> {
				// The group name is passed as both the second and the third constructor argument.
				groupInfo.add(new DeviceGroupInfoDTO(deviceGroup.getDeviceGroupId(),deviceGroup.getDeviceGroupName(),deviceGroup.getDeviceGroupName()));
	        });
		}
		else {

			if (LOG.isDebugEnabled()) {

				LOG.debug("There are No DeviceGroups for the System {}", systemId);
			}
		}
		return groupInfo;
	}

	/**
	 * Translates a key through localizedMessagesService. Any BaseException from the lookup is
	 * logged and the key is returned, so a missing "INVALID_DEVICE_GROUP_NAME" entry comes back
	 * unchanged.
	 */
	private String getLocalizedMessage(String key, String sub_category, String locale, Object... messageArgs)
			throws BaseException {
		String message = key;
		try {
			message = localizedMessagesService.getLocalizedMessage(key, sub_category, locale, messageArgs);
		} catch (BaseException e) {
			LOG.error(e.getLocalizedMessage(), e);
			message = key; // return the key itself
		}
		return message;
	}

}
