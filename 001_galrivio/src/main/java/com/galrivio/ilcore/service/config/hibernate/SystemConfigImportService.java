/*
 * Copies chosen sections of a system configuration from a source DTO into an existing target
 * system. For each section, the current contents are cleared and rebuilt. importSystem is the
 * transactional entry point and runs the sections in a fixed order: settings, conditions,
 * statistics, devices, device groups, then UDFs. Each add method clears the target's assigned
 * Hibernate collections and creates entities through a config service. It then finds the new
 * entity by name or number and attaches links that were resolved against entities already on the
 * target. Because of this, statistics need their conditions already imported, and devices and
 * groups need their statistics. When importSystem finishes, it refreshes the configuration cache
 * and the system group cache, even if an exception was thrown.
 */
package com.galrivio.ilcore.service.config.hibernate;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.services.decryption.service.IDecryptionService;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.UdfDTO;
import com.galrivio.ilcore.dao.ISystemConfigurationDao;
import com.galrivio.ilcore.dao.entity.hibernate.config.Condition;
import com.galrivio.ilcore.dao.entity.hibernate.config.Device;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroup;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroupStatistic;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceStatistic;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemStatistic;
import com.galrivio.ilcore.dao.service.IConditionConfigService;
import com.galrivio.ilcore.dao.service.IDeviceConfigService;
import com.galrivio.ilcore.dao.service.IDeviceGroupConfigService;
import com.galrivio.ilcore.dao.service.IStatisticConfigService;
import com.galrivio.ilcore.dao.service.ISystemConfigService;
import com.galrivio.ilcore.dao.service.IUdfConfigService;
import com.galrivio.ilcore.service.config.BaseConfigService;
import com.galrivio.ilcore.service.config.ISystemConfigImportService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.util.convertor.SystemConfigConvertor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;

/**
 * Spring bean that works directly on the Hibernate SystemConfig entity: each public method casts
 * the ISystemConfig it receives, so any other implementation fails with a ClassCastException.
 */
@Component
public class SystemConfigImportService extends BaseConfigService implements ISystemConfigImportService {

	@Autowired
	private ISystemConfigService configService;

	@Autowired
	private IConditionConfigService conditionConfigService;

	@Autowired
	private IStatisticConfigService statisticConfigService;

	@Autowired
	private IDeviceConfigService deviceConfigService;

	@Autowired
	private IDeviceGroupConfigService deviceGroupConfigService;

	@Autowired
	private IUdfConfigService udfConfigService;

	/**
	 * Turns the target entity into a DTO so that addSystemSettings can overwrite only some fields
	 * before updating.
	 */
	@Autowired
	private SystemConfigConvertor systemConvertor;

	@Autowired
	ISystemConfigurationDao systemDao;

	@Autowired
	ISystemConfigurationCache systemConfigCache;

	/**
	 * Used to decrypt each source device's FTP password before the device is recreated.
	 */
	@Autowired
	private IDecryptionService decryptionService;

	/**
	 * Add UDF's
	 *
	 * @param sourceSystemDTO
	 * @param targetSystem
	 * @throws BaseException
	 */

	@Override
	public void addUdfs(SystemConfigDTO sourceSystemDTO, ISystemConfig targetSystem) throws BaseException {
		SystemConfig systemConfig = (SystemConfig) targetSystem;
		// Both the assigned UDF entities and the UDF map are cleared, so the source UDFs replace
		// the existing ones instead of being merged with them.
		if (!ObjectUtils.isEmpty(systemConfig.getAssignedUdfs())) {
			systemConfig.getAssignedUdfs().clear();
		}
		if (!ObjectUtils.isEmpty(systemConfig.getUdfMap())) {
			systemConfig.getUdfMap().clear();
		}
		// A null source map leaves the target with no UDFs at all.
		if (sourceSystemDTO.getUdfMap() != null) {
			for (Map.Entry<String, UdfDTO> udfDTOMap : sourceSystemDTO.getUdfMap().entrySet()) {
				UdfDTO udfDto = udfDTOMap.getValue();
				// The map key is ignored and the name comes from the value; the data index is held
				// as a string and parsed here, so "3" becomes 3 and a non-numeric index throws
				// NumberFormatException.
				udfConfigService.addUdf(targetSystem, udfDto.getName(), udfDto.getDataType(), Integer.parseInt(udfDto.getDataIndex()), udfDto.getOptions());
			}
		}
	}

	/**
	 * Add Device Groups
	 *
	 * @param sourceSystemDTO
	 * @param targetSystem
	 * @throws ParameterValidationException
	 */

	@Override
	public void addDeviceGroups(SystemConfigDTO sourceSystemDTO, ISystemConfig targetSystem) throws ParameterValidationException {
		SystemConfig targetSystemConfig = (SystemConfig) targetSystem;
		if (!ObjectUtils.isEmpty(targetSystemConfig.getAssignedDeviceGroups())) {
			targetSystemConfig.getAssignedDeviceGroups().clear();
		}
		// A null or empty source list leaves the target with no device groups.
		if (!ObjectUtils.isEmpty(sourceSystemDTO.getDeviceGroups())) {
			for (DeviceGroupDTO dto : sourceSystemDTO.getDeviceGroups()) {
				addNewDeviceGroup(targetSystem, dto);
			}
		}
	}

	/**
	 * This method is used to add new Device Group to the configuration. After adding it,
	 * the new device group is looked up by the name from the DTO and gets the copied
	 * statistics and devices assigned.
	 *
	 * @param targetSystem
	 * @param dto
	 * @throws ParameterValidationException 
	 */

	private void addNewDeviceGroup(ISystemConfig targetSystem, DeviceGroupDTO dto) throws ParameterValidationException {
		SystemConfig targetSystemConfig = (SystemConfig) targetSystem;
		Set<DeviceGroupStatistic> result = new HashSet<>();
		Set<Device> deviceResult = new HashSet<>();
		// Statistic and device links are collected from the target's current assigned entities
		// before the group is created, so statistics and devices must already be in place on the
		// target.
		getDeviceGroupStatisticsForCopy(dto, targetSystemConfig, result);
		getDeviceTOCopyDeviceGroup(dto, targetSystemConfig, deviceResult);
		deviceGroupConfigService.addDeviceGroup(targetSystem, dto);
		// The new group is found by exact name match; only the first match in iteration order gets
		// the links, and if none matches, the collected links are dropped.
		if (!ObjectUtils.isEmpty(targetSystemConfig.getAssignedDeviceGroups())) {
			for (DeviceGroup device : targetSystemConfig.getAssignedDeviceGroups())
				if (dto.getName().equals(device.getDeviceGroupName())) {
					device.setDeviceGroupStatistics(result);
					device.setDevices(deviceResult);
					break;
				}
		}
	}

	/**
	 * Collects the target's Device entities whose name equals any device name in the group DTO;
	 * the inner break adds each device at most once, and the group DTO's device list must be
	 * non-null whenever the target has devices.
	 */
	private void getDeviceTOCopyDeviceGroup(DeviceGroupDTO dto, SystemConfig systemConfig, Set<Device> deviceResult) {
		if (!ObjectUtils.isEmpty(systemConfig.getAssignedDevices())) {
			Iterator<Device> deviceItr = systemConfig.getAssignedDevices().iterator();
			while (deviceItr.hasNext()) {
				Device device = deviceItr.next();
				Iterator<DeviceDTO> dtoItr = dto.getDevices().iterator();
				while (dtoItr.hasNext()) {
					DeviceDTO oldDto = dtoItr.next();
					if (oldDto.getDeviceName().equals(device.getDeviceName())) {
						deviceResult.add(device);
						break;
					}
				}
			}
		}
	}

	private void getDeviceGroupStatisticsForCopy(DeviceGroupDTO dto, SystemConfig systemConfig, Set<DeviceGroupStatistic> result) {
		// Example: the target has statistics A and B, and the DTO lists B with threshold 5; the
		// result is one link to B with expected threshold 5. Names are compared case-sensitively.
		if (!ObjectUtils.isEmpty(systemConfig.getAssignedStatistics()) && !ObjectUtils.isEmpty(dto.getStatistics())) {
			Iterator<SystemStatistic> statistisItr = systemConfig.getAssignedStatistics().iterator();
			while (statistisItr.hasNext()) {
				SystemStatistic statistics = statistisItr.next();
				Iterator<StatisticDTO> dtoItr = dto.getStatistics().iterator();
				while (dtoItr.hasNext()) {
					StatisticDTO oldDto = dtoItr.next();
					if (oldDto.getName().equals(statistics.getName())) {
						DeviceGroupStatistic ds = new DeviceGroupStatistic();
						ds.setStatistic(statistics);
						ds.setExpectedThreshold(oldDto.getThreshold());
						result.add(ds);
						break;
					}
				}
			}
		}
	}

	/**
	 * Add devices
	 *
	 * @param sourceSystemDTO
	 * @param targetSystem
	 * @param authorization
	 * @throws BaseException
	 */

	@Override
	public void addDevices(SystemConfigDTO sourceSystemDTO, ISystemConfig targetSystem, String authorization) throws BaseException {
		SystemConfig systemConfig = (SystemConfig) targetSystem;
		// Device groups are cleared along with devices, so importing devices without also
		// importing groups leaves the target with no groups.
		deleteDeviceFromSystem(systemConfig);
		if (sourceSystemDTO.getAssignedDevices() != null) {
			for (DeviceDTO dto : sourceSystemDTO.getAssignedDevices())
				addNewDevices(targetSystem, dto, authorization);
		}
	}

	private void deleteDeviceFromSystem(SystemConfig systemConfig) {
		if (!ObjectUtils.isEmpty(systemConfig.getAssignedDevices())) {
			systemConfig.getAssignedDevices().clear();
		}

		if (!ObjectUtils.isEmpty(systemConfig.getAssignedDeviceGroups())) {
			systemConfig.getAssignedDeviceGroups().clear();

		}
	}

	private void addNewDevices(ISystemConfig targetSystem, DeviceDTO dto, String authorization) throws BaseException {
		SystemConfig systemConfig = (SystemConfig) targetSystem;
		Set<DeviceStatistic> result = new HashSet<>();
		getDeviceStatisticsForCopy(dto, systemConfig, result);

		// Builds a fresh DTO with only the fields set below, so no other field of the source
		// device is copied.
		DeviceDTO deviceDTO = new DeviceDTO();
		deviceDTO.setDeviceName((dto.getDeviceName()));
		deviceDTO.setDeviceType(dto.getDeviceType());
		String pwd = dto.getFtpPassword();
		// The password is first decrypted with the platform keys; if that throws or gives an empty
		// result, the source value is used unchanged. If both are empty, the password stays unset.
		try {
			pwd = decryptionService.decryptTextUsingPlatformKeys(pwd);
		} catch (Exception ex) {
			pwd = dto.getFtpPassword();
		}
		if (StringUtils.isEmpty(pwd)) {
			pwd = dto.getFtpPassword();
		}
		if (!StringUtils.isEmpty(pwd)) {
			deviceDTO.setFtpPassword(pwd);
		}
		deviceDTO.setFtpUserId(dto.getFtpUserId());
		deviceDTO.setNoreadThreshold(dto.getNoreadThreshold());
		deviceDTO.setDeviceNumber(dto.getDeviceNumber());
		String ipAddress=dto.getIpAddress();
		// If isIpAdded returns true for a non-empty address, the copy gets an empty address;
		// otherwise the source address is kept as it is, including null.
		if(!StringUtils.isEmpty(ipAddress) && isIpAdded(ipAddress, systemConfig)) {
			deviceDTO.setIpAddress("");
		}else {
			deviceDTO.setIpAddress(ipAddress);
		}
		deviceConfigService.addDevice(targetSystem, deviceDTO, authorization);
		// The new device is found by device number: the DTO holds an Integer and the entity a
		// string, so 7 matches "7". A null DTO number or a non-numeric entity number throws, and
		// only the first match gets the statistic links.
		Iterator<Device> iterator = systemConfig.getAssignedDevices().iterator();
		while (iterator.hasNext()) {
			Device device = iterator.next();
			if (dto.getDeviceNumber().intValue() == Integer.parseInt(device.getDeviceNumber())) {
				device.setDeviceStatistics(result);
				break;
			}
		}

	}

	/**
	 * Same name matching as the group version, but there is no emptiness check on the DTO's list,
	 * so a device DTO with null statistics throws here when the target has statistics.
	 */
	private void getDeviceStatisticsForCopy(DeviceDTO dto, SystemConfig systemConfig, Set<DeviceStatistic> result) {
		if (!ObjectUtils.isEmpty(systemConfig.getAssignedStatistics())) {
			Iterator<SystemStatistic> iterator = systemConfig.getAssignedStatistics().iterator();
			while (iterator.hasNext()) {
				SystemStatistic statistics = iterator.next();
				Iterator<StatisticDTO> statisticSet = dto.getStatistics().iterator();
				while (statisticSet.hasNext()) {
					StatisticDTO oldDto = statisticSet.next();
					if (oldDto.getName().equals(statistics.getName())) {
						DeviceStatistic ds = new DeviceStatistic();
						ds.setStatistic(statistics);
						ds.setExpectedThreshold(oldDto.getThreshold());
						result.add(ds);
						break;
					}
				}
			}
		}
	}

	/**
	 * Add system settings
	 *
	 * @param sourceSystemConfig
	 * @param targetSystemConfig
	 * @throws ParameterValidationException
	 */

	public void addSystemSettings(SystemConfigDTO sourceSystemConfig, ISystemConfig targetSystemConfig) throws ParameterValidationException {
		// Starts from the target's own values so that fields not listed below keep what the target
		// already has; only the copied settings and the system type are overwritten.
		SystemConfigDTO targetSystemDto = systemConvertor.convert(targetSystemConfig, null);
		targetSystemDto.setMinReadCycles(sourceSystemConfig.getMinReadCycles());
		targetSystemDto.setMovingAverageLength(sourceSystemConfig.getMovingAverageLength());
		targetSystemDto.setMovingAverageWarningThreshold(sourceSystemConfig.getMovingAverageWarningThreshold());
		targetSystemDto.setNoreadThreshold(sourceSystemConfig.getNoreadThreshold());
		targetSystemDto.setFileNameMilliSecondRequired(sourceSystemConfig.getFileNameMilliSecondRequired());
		targetSystemDto.setSystemGroups(sourceSystemConfig.getSystemGroups());
		// A source without a system type gets "Non-Redundant" rather than keeping the target's
		// type.
		if (sourceSystemConfig.getSystemType() != null) {
			targetSystemDto.setSystemType(sourceSystemConfig.getSystemType());
		} else {
			targetSystemDto.setSystemType("Non-Redundant");
		}

		configService.updateSystem(targetSystemConfig, targetSystemDto);

	}

	/**
	 * Add Condition
	 *
	 * @param sourceSystemDTO
	 * @param targetSystemConfig
	 * @throws BaseException
	 */

	@Override
	public void addConditions(SystemConfigDTO sourceSystemDTO, ISystemConfig targetSystemConfig) throws BaseException {
		// Barcode-level and object-level conditions are merged into one set, so entries that are
		// equal under ConditionDTOV2 equality are added only once.
		Set<ConditionDTOV2> conditionDTOs = new HashSet<>();
		SystemConfig systemConfig = (SystemConfig) targetSystemConfig;
		if (!ObjectUtils.isEmpty(sourceSystemDTO.getBarcodeLevelConditions())) {
			conditionDTOs.addAll(sourceSystemDTO.getBarcodeLevelConditions());
		}
		if (!ObjectUtils.isEmpty(sourceSystemDTO.getObjectLevelConditions())) {
			conditionDTOs.addAll(sourceSystemDTO.getObjectLevelConditions());
		}

		// Statistics and their device and group links are removed before conditions are cleared,
		// because statistics point to conditions through their evaluation condition. Importing
		// conditions therefore also leaves the target without statistics unless statistics are
		// imported after them.
		deleteStatisticsFromSystem(systemConfig);
		deleteDeviceStatisticsFromSystem(systemConfig);
		deleteDeviceGroupStatisticsFromSystem(systemConfig);
		deleteConditionFromSystem(systemConfig);

		// A HashSet gives no fixed order, so conditions are added in an unspecified order.
		Iterator<ConditionDTOV2> conditionItr = conditionDTOs.iterator();
		while (conditionItr.hasNext()) {
			ConditionDTOV2 dto = conditionItr.next();
			conditionConfigService.addCondition(targetSystemConfig, dto);
		}
	}

	private void deleteConditionFromSystem(SystemConfig systemConfig) {
		if (!ObjectUtils.isEmpty(systemConfig.getAssignedConditions())) {
			systemConfig.getAssignedConditions().clear();
		}

	}

	private void deleteStatisticsFromSystem(SystemConfig systemConfig) {
		// Clears both the statistic map and the assigned entity set, so the two views stay
		// consistent.
		if (!ObjectUtils.isEmpty(systemConfig.getStatistics())) {
			systemConfig.getStatistics().clear();
		}

		if (!ObjectUtils.isEmpty(systemConfig.getAssignedStatistics())) {
			systemConfig.getAssignedStatistics().clear();
		}
	}

	/**
	 * this will delete device statistics from system if already added before re-adding the statistics
	 *
	 * @param systemConfig
	 */
	private void deleteDeviceStatisticsFromSystem(SystemConfig systemConfig) {
		
		// Clears the interface-level statistic assignments of every device, then empties each
		// entity's link set. Setting the device to null before removing a link means the removed
		// link no longer points back at its device.
		if (!ObjectUtils.isEmpty(systemConfig.getDevices())) {
			for (IDeviceConfig device : systemConfig.getDevices().values()) {
				device.getAssignedStatistics().clear();
			}
		}

		if (!ObjectUtils.isEmpty(systemConfig.getAssignedDevices())) {
			Iterator<Device> deviceItr = systemConfig.getAssignedDevices().iterator();
			while (deviceItr.hasNext()) {
				Device device = deviceItr.next();
				Iterator<DeviceStatistic> itr = device.getDeviceStatistics().iterator();
				while (itr.hasNext()) {
					itr.next().setDevice(null);
					itr.remove();
				}
			}
		}
	}

	/**
	 * this will delete device group statistics from system if already added before re-adding the statistics 
	 * @param systemConfig
	 */
	private void deleteDeviceGroupStatisticsFromSystem(SystemConfig systemConfig) {
		
		// Same two-step clearing as for devices, applied to device groups and their statistic
		// links.
		if (!ObjectUtils.isEmpty(systemConfig.getDeviceGroups())) {
			for (IDeviceGroupConfig deviceGroup : systemConfig.getDeviceGroups().values()) {
				deviceGroup.getAssignedStatistics().clear();
			}
		}

		if (!ObjectUtils.isEmpty(systemConfig.getAssignedDeviceGroups())) {
			Iterator<DeviceGroup> groupItr = systemConfig.getAssignedDeviceGroups().iterator();
			while (groupItr.hasNext()) {
				DeviceGroup group = groupItr.next();
				Iterator<DeviceGroupStatistic> itr = group.getDeviceGroupStatistics().iterator();
				while (itr.hasNext()) {
					itr.next().setDeviceGroup(null);
					itr.remove();
				}
			}
		}
	}

	/**
	 * Add Statistics
	 *
	 * @param sourceSystemDTO
	 * @param targetSystemConfig
	 * @throws BaseException
	 */

	@Override
	public void addStatistics(SystemConfigDTO sourceSystemDTO, ISystemConfig targetSystemConfig) throws BaseException {
			// Existing statistics and their links are cleared, but assigned conditions are kept so
			// that new statistics can be linked to them.
			SystemConfig systemConfig = (SystemConfig) targetSystemConfig;
			deleteStatisticsFromSystem(systemConfig);
			deleteDeviceStatisticsFromSystem(systemConfig);
			deleteDeviceGroupStatisticsFromSystem(systemConfig);

		if (sourceSystemDTO.getStatistics() != null) {
			for (StatisticDTO dto : sourceSystemDTO.getStatistics()) {
				// Resolved before the statistic is created; the result is null when no assigned
				// condition has a matching name.
				Condition condition = getConditionForStatisticsCopy(dto, systemConfig);
				addNewStatistics(targetSystemConfig, dto, condition);
			}
		}
	}

	private void addNewStatistics(ISystemConfig targetSystemConfig, StatisticDTO dto, Condition condition) throws BaseException {
		SystemConfig systemConfig = (SystemConfig) targetSystemConfig;
		statisticConfigService.addStatistic(targetSystemConfig, dto);
		// The new statistic is found by exact name, and only the first match receives the
		// condition; a null condition is set as it is.
		Iterator<SystemStatistic> iterator = systemConfig.getAssignedStatistics().iterator();
		while (iterator.hasNext()) {
			SystemStatistic originalStatistic = iterator.next();
			if (dto.getName().equals(originalStatistic.getName())) {
				originalStatistic.setEvalCondition(condition);
				break;
			}
		}

	}

	private Condition getConditionForStatisticsCopy(StatisticDTO dto, SystemConfig systemConfig) {
		// Linear search by name over the target's conditions. A statistic DTO without a condition
		// throws NullPointerException once there is at least one condition to compare against.
		Iterator<Condition> conditionItr = systemConfig.getAssignedConditions().iterator();
		while (conditionItr.hasNext()) {
			Condition con = conditionItr.next();
			if (con.getName().equals(dto.getCondition().getName())) {
				return con;
			}
		}
		return null;
	}

	@Override
	@Transactional
	public void importSystem(SystemConfigDTO sourceSystemDTO, ISystemConfig oldSystem, Set<String> configurationkeys, String authorization, Boolean shouldNotify) throws BaseException {
		// True when the latest changes are already stored. The device section stores right away
		// and sets it; the group and UDF sections reset it so a final store follows. Example: keys
		// {device} store once, and keys {device, devicegroup} store twice.
		boolean isSystemUpdated = false;
		ISystemConfig updatedSystem = oldSystem;

		try {
			// Keys must match these lowercase strings exactly; unknown keys are ignored.
			if (configurationkeys.contains("systemsettings")) {
				addSystemSettings(sourceSystemDTO, updatedSystem);
			}
			if (configurationkeys.contains("evaluationconditions")) {
				updatedSystem.clearConditions();
				addConditions(sourceSystemDTO, updatedSystem);
			}
			if (configurationkeys.contains("statistics")) {
				updatedSystem.clearStatistics();
				addStatistics(sourceSystemDTO, updatedSystem);
			}
			if (configurationkeys.contains("device")) {
				updatedSystem.clearDevices();
				addDevices(sourceSystemDTO, updatedSystem, authorization);
				// The stored instance returned here replaces the working reference, so later
				// sections, and the cache refresh, work on it.
				updatedSystem = systemDao.storeSystem(updatedSystem);
				isSystemUpdated = true;
			}
			if (configurationkeys.contains("devicegroup")) {
				updatedSystem.clearDeviceGroups();
				addDeviceGroups(sourceSystemDTO, updatedSystem);
				isSystemUpdated = false;
			}
			if (configurationkeys.contains("userdefinedfield")) {
				updatedSystem.clearUdfs();
				addUdfs(sourceSystemDTO, updatedSystem);
				isSystemUpdated = false;
			}
			if (!isSystemUpdated) {
				updatedSystem = systemDao.storeSystem(updatedSystem);
			}
		} finally {
			// Runs even if a section throws, reloading the cache entry for this facility and
			// system id and passing on the notify flag.
			systemConfigCache.refreshSystemConfig(updatedSystem.getFacilityId(), updatedSystem.getSystemId(), shouldNotify);
			ISystemConfig systemConfig = systemConfigCache.getSystemById(updatedSystem.getFacilityId(), updatedSystem.getSystemId());
			// Groups of the system originally passed in are appended to the cached copy's groups
			// before the system group cache is updated from that copy.
			if (!ObjectUtils.isEmpty(oldSystem.getSystemGroups())) {
				systemConfig.getSystemGroups().addAll(oldSystem.getSystemGroups());

			}
			getSystemGroupConfigCache().updateSystemGroup(systemConfig);
		}

	}
}
