/*
 * Converts system configuration between several shapes: the stored ISystemConfig entity, the
 * detailed SystemConfigDTO, a UI DTO, a list summary and an import/export DTO. The main
 * entity-to-DTO path copies the scalar fields first. It then builds sets of devices, device
 * groups, statistics and conditions through per-item converters; each set drops duplicates and
 * logs them. Device DTOs are then tagged with the groups that list them, using a device-to-group
 * map built from the same entity. Barcode-level statistics, and barcode-level conditions in
 * convert, are included only when the license service reports the BARCODE feature; the import-form
 * export converts barcode-level conditions regardless.
 */
package com.galrivio.ilcore.util.convertor;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.dao.entity.config.IStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.IUdfConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceGroupDTO;
import com.galrivio.il.commons.model.global.config.DeviceTypeDTO;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.il.commons.model.global.config.SystemGroupSimplifiedDTO;
import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;
import com.galrivio.ilcore.visualization.model.config.SystemListDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class SystemConfigConvertor {

	private static final Logger LOG = LoggerFactory.getLogger(SystemConfigConvertor.class);

	/**
	 * Padded with spaces on both sides so a duplicate message reads like "Duplicate device D found
	 * in the system S".
	 */
	private static final String FOUND_IN_SYSTEM = " found in the system ";
    /**
     * Builds locale-aware DateDTOs for the added and modified dates; injected lazily through
     * setUtility.
     */
    IConvertorUtility utility;
	/**
	 * One ModelMapper shared by every instance. It copies properties whose names match and is used
	 * only by convertToSystemList and the UI overload of convert.
	 */
	static final ModelMapper MODEL_MAPPER = new ModelMapper();

	private ConditionConvertor conditionConvertor;

	DeviceConvertor deviceConvertor;

	DeviceGroupConvertor deviceGroupConvertor;

	private StatisticsConvertor statisticsConvertor;

	UdfConvertor udfConvertor;

	SystemGroupConvertor systemGroupConvertor;

	ImageServerConverter imageServerConverter;

	/**
	 * Supplies SystemGroupDTOs by group id and locale in convert; injected into the field, unlike
	 * most collaborators, which use setters.
	 */
	@Autowired
	ISystemGroupConfigurationCache systemGroupConfigCache;

	/**
	 * Decides whether barcode-level statistics and conditions are produced.
	 */
	@Autowired
	ILicenseService licenseService;
	
	/**
	 * Logs each call and its timing at DEBUG under the "profiler" logger, leaving out the
	 * arguments and the result.
	 */
	@Loggable(skipArgs = true, logThis = true, skipResult = true, name = "profiler", value = Loggable.DEBUG)
	public SystemListDTO convertToSystemList(final ISystemConfig systemConfig) {
		// The mapper fills the fields whose names match; the created date is copied by hand from
		// dateAdded because the names differ.
		final SystemListDTO result = MODEL_MAPPER.map(systemConfig, SystemListDTO.class);
		result.setCreatedDate(systemConfig.getDateAdded());
		return result;
	}

	@Loggable(skipArgs = true, logThis = true, skipResult = true, name = "profiler", value = Loggable.DEBUG)
	public SystemGroupSimplifiedDTO convertToSimpleGroupDTO(final ISystemGroupConfig systemGroup) {
		// Copies only the id and the name; no cache or locale lookup is involved.
		final SystemGroupSimplifiedDTO dto = new SystemGroupSimplifiedDTO();
		dto.setSystemGroupId(systemGroup.getSystemGroupId());
		dto.setSystemGroupName(systemGroup.getSystemGroupName());
		return dto;
	}
	
	@Loggable(skipArgs = true, logThis = true, skipResult = true, name = "profiler", value = Loggable.DEBUG)
	public SystemConfigDTO convert(final ISystemConfig systemConfig, final String locale) {

		final SystemConfigDTO result = new SystemConfigDTO();
		// Precondition: the argument must be a SystemConfig instance, or this cast throws
		// ClassCastException; the cast is needed only to read the system type.
		SystemConfig system = (SystemConfig)systemConfig;
		result.setFacilityId(systemConfig.getFacilityId());
		result.setMinReadCycles(systemConfig.getMinReadCycles());
		result.setMovingAverageLength(systemConfig.getMovingAverageLength());
		result.setMovingAverageWarningThreshold(systemConfig.getMovingAverageWarningThreshold());
		result.setNoreadThreshold(systemConfig.getNoreadThreshold());
		result.setFileNameMilliSecondRequired(systemConfig.getFileNameMilliSecondRequired());
		result.setSystemLabel(systemConfig.getSystemLabel());
		result.setSystemName(systemConfig.getSystemName());
		result.setSystemType(system.getSystemType());
		
		final Set<ISystemGroupConfig> groups = systemConfig.getSystemGroups();
		// ObjectUtils.isEmpty is also true for null, so this branch runs only for a non-empty set;
		// otherwise systemGroups is left unset.
		if (groups != null && !ObjectUtils.isEmpty(groups)) {
			List<SystemGroupDTO> systemGroupsList = new ArrayList<>();
			for (ISystemGroupConfig group : groups) {
				// Null entries and groups without a config id are skipped. Each kept group is
				// fetched from the cache by its system group id, not copied from the entity.
				if (group != null && group.getConfigId() != null) {
					systemGroupsList.add(systemGroupConfigCache.getSystemGroupDTO(group.getSystemGroupId(), locale));
				}
			}
			result.setSystemGroups(systemGroupsList);
		}
		
		
		if (systemConfig.getDateAdded() != null) {
        	// Each date is converted only when present, so a missing date leaves the DTO field
        	// unset instead of holding an empty DateDTO.
        	final DateDTO dateAdded = utility.createDateDTO(systemConfig.getDateAdded(), true, false, locale);
        	result.setDateAdded(dateAdded);
		}
		if (systemConfig.getDateModified() != null) {
        	final DateDTO dateModified = utility.createDateDTO(systemConfig.getDateModified(), true, false, locale);
        	result.setLastModified(dateModified);
		}
		
		// The UDF map is set only when it has entries; an empty source leaves the field unset.
		if (systemConfig.getUdfMap() != null && !systemConfig.getUdfMap().isEmpty()) {
			final Map<String, IUdfConfig> udfMap = systemConfig.getUdfMap();
			result.setUdfMap(udfConvertor.convertMap(udfMap));
		}
		
		
		final Set<DeviceDTO> devices = convertDevices(systemConfig,locale);
		// Tags each device DTO in place with its group map, so the same objects placed in the
		// result carry their groups.
		addDeviceGroupTodeviceDTO(systemConfig, devices);
		result.setAssignedDevices(devices);
		
		final Set<DeviceGroupDTO> deviceGroups = convertDeviceGroups(systemConfig,locale);
		result.setDeviceGroups(deviceGroups);

		final Set<StatisticDTO> statistics = convertStatistics(systemConfig,locale);
		result.setStatistics(statistics);

		// Without the BARCODE feature, barcodeLevelConditions stays unset. objectLevelConditions
		// below is always set, possibly to an empty set.
		if (licenseService.hasFeature("BARCODE")) { 
			final Set<ConditionDTOV2> blcConditions = convertConditions(systemConfig, EvaluationConditionLevel.BLC, locale);
			result.setBarcodeLevelConditions(blcConditions);
		}
		
		final Set<ConditionDTOV2> olcConditions = convertConditions(systemConfig, EvaluationConditionLevel.OLC, locale);
		result.setObjectLevelConditions(olcConditions);

		result.setSystemId(systemConfig.getSystemId());
		
		// The image server is converted only when one is present.
		if (systemConfig.getImageServer() != null && !ObjectUtils.isEmpty(systemConfig.getImageServer())) {
			ImageServerDTO imageServerDTO = imageServerConverter.convert(systemConfig.getImageServer(), locale);
			result.setImageServer(imageServerDTO);
		}
		return result;
	}
	
	/**
	 * Gives each device the map of groups (id to name) that list it. A device in no group receives
	 * null from the lookup. An empty device set or an empty map returns early and leaves every
	 * device untouched.
	 */
	final void addDeviceGroupTodeviceDTO(final ISystemConfig systemConfig, final Set<DeviceDTO> devices) {
		if (devices == null || devices.isEmpty()) {
			return;
		}
		// Example: group G1 "Dock" assigns D1 and D2, and group G2 "Exit" assigns D2. The map
		// becomes D1 → {G1: Dock} and D2 → {G1: Dock, G2: Exit}.
		Map<String, Map<String, String>> deviceGroupMap = getDeviceToDeviceGroupMap(systemConfig);
		if (ObjectUtils.isEmpty(deviceGroupMap)) {
			return;
		}
		devices.forEach(device -> {
			device.setDeviceGroups(deviceGroupMap.get(device.getDeviceId()));
		});
		
	}

	/**
	 * Inverts group membership. Each key of a group's assignedDevices map is a device id, and the
	 * result maps that id to the group ids and names that contain it. No groups gives an empty
	 * map, never null.
	 */
	private Map<String, Map<String,String>> getDeviceToDeviceGroupMap(final ISystemConfig systemConfig) {
		Map<String, Map<String,String>> deviceGroupMap = new HashMap<>();
		if (!ObjectUtils.isEmpty(systemConfig.getDeviceGroups()))
			systemConfig.getDeviceGroups().values().forEach(group -> {
				if (group.getAssignedDevices() != null && !group.getAssignedDevices().isEmpty()) {
					group.getAssignedDevices().keySet().forEach(deviceId -> {
						// The inner map is created the first time a device is seen; later groups
						// add entries to it. The same group id seen twice keeps the last name.
						if (!deviceGroupMap.containsKey(deviceId)) {
							deviceGroupMap.put(deviceId, new HashMap<>());
						}
						deviceGroupMap.get(deviceId).put(group.getDeviceGroupId(), group.getDeviceGroupName());

					});
				}
			});
		return deviceGroupMap;
	}
	
	@Loggable(skipArgs = true, logThis = true, skipResult = true, name = "profiler", value = Loggable.DEBUG)
	public SystemConfigUIDTO convert(final SystemConfigDTO systemConfig, final  Map<String,DeviceTypeDTO> types) {
		// The mapper copies the matching fields first. Devices and device groups are then replaced
		// by the dedicated converters, which need the device types.
		final SystemConfigUIDTO result = MODEL_MAPPER.map(systemConfig, SystemConfigUIDTO.class);
		
		// types must be non-null. The device converter receives all type values, while the group
		// converter receives the keyed map.
		result.setAssignedDevices(deviceConvertor.convert(systemConfig.getAssignedDevices(), types.values()));
		result.setDeviceGroups(deviceGroupConvertor.convertDeviceGroupDTOtoUI(systemConfig.getDeviceGroups(), types));
		return result;
	}

	@Loggable(skipArgs = true, logThis = true, skipResult = true, name = "profiler", value = Loggable.DEBUG)
	final Set<DeviceGroupDTO> convertDeviceGroups(final ISystemConfig systemConfig,final String locale) {
		// Returns one DTO per group value. An empty set comes back, never null, when the system
		// has no groups.
		final Set<DeviceGroupDTO> deviceGroups = new HashSet<DeviceGroupDTO>();
		if (systemConfig.getDeviceGroups() != null && !systemConfig.getDeviceGroups().isEmpty()) {
			systemConfig.getDeviceGroups().values().forEach(group -> {
				IDeviceGroupConfig udtDeviceGroup = group;
				// The group converter also receives the whole system, not just the group.
				deviceGroups.add(deviceGroupConvertor.convert(systemConfig, udtDeviceGroup, locale));
			});
		}
		return deviceGroups;
	}

	@Loggable (skipArgs = true, logThis = true, skipResult = true, name = "profiler", value = Loggable.DEBUG)
	final Set<DeviceDTO> convertDevices(final ISystemConfig systemConfig,final String locale) {
		// Only the map values are converted; the keys are ignored. The false flag is passed to
		// every device conversion.
		final Set<DeviceDTO> results = new HashSet<DeviceDTO>();
		if (systemConfig.getDevices() != null && !systemConfig.getDevices().isEmpty()) {
			systemConfig.getDevices().entrySet().stream().forEach(entry -> {
				/*
				 * If a duplicate object is found in Set, the add method returns false, log
				 * this message at error level
				 */
				final Entry<String, IDeviceConfig> udtDeviceEntry = entry;
				// The add sits left of && so it runs at every log level; the level check only
				// avoids building the message. Whether two DTOs count as duplicates is decided by
				// DeviceDTO's equals and hashCode, and the first one added is the one kept.
				if (!results.add(deviceConvertor.convert(udtDeviceEntry.getValue(), systemConfig,false,locale)) && LOG.isErrorEnabled()) {
					LOG.error("Duplicate device " + udtDeviceEntry.getValue() + FOUND_IN_SYSTEM
							+ systemConfig.getSystemName());
				}
			});
		}
		return results;
	}

	@Loggable (skipArgs = true, logThis = true, skipResult = true, name = "profiler", value = Loggable.DEBUG)
	final Set<StatisticDTO> convertStatistics(final ISystemConfig systemConfig, final String locale) {
		final Set<StatisticDTO> results = new HashSet<StatisticDTO>();
		if (systemConfig.getStatistics() != null && !systemConfig.getStatistics().isEmpty()) {
			// Keys are condition-level names. OLC is always processed and BLC only under the
			// BARCODE feature; any other key is ignored. Example: keys {OLC, BLC} without the
			// feature yield only OLC statistics.
			systemConfig.getStatistics().keySet().forEach(key -> {

				final String conditionLevel = key;

				if (conditionLevel.equals(EvaluationConditionLevel.OLC.name()) ||
						(licenseService.hasFeature("BARCODE") && conditionLevel.equals(EvaluationConditionLevel.BLC.name()))) {
					// Each level maps to further maps of statistics; all of them are flattened
					// into the one results set.
					systemConfig.getStatistics().get(conditionLevel).values().forEach(statisticsMap -> {
						processStatisticsMap(systemConfig.getSystemName(), statisticsMap, results, locale);
					});
				}

			});
		}
		return results;
	}

	@Loggable (skipArgs = true, logThis = true, skipResult = true, name = "profiler", value = Loggable.DEBUG)
	private void processStatisticsMap(final String systemName, final Map<String, IStatisticConfig> statisticsMap,
			final Set<StatisticDTO> results, final String locale) {
		if (!statisticsMap.isEmpty()) {
			statisticsMap.values().forEach(value -> {
				final IStatisticConfig udtStatistic = value;
				/* If a duplicate object is found in Set, the add method returns false */
				if (!results.add(statisticsConvertor.convert((ISystemStatisticConfig) udtStatistic, locale)) && LOG.isErrorEnabled()) {
					LOG.error("Duplicate statistic " + udtStatistic + FOUND_IN_SYSTEM + systemName);
				}
			});
		}
	}

	@Loggable (skipArgs = true, logThis = true, skipResult = true, name = "profiler", value = Loggable.DEBUG)
	final Set<ConditionDTOV2> convertConditions(final ISystemConfig systemConfig, final EvaluationConditionLevel level, final String locale) {
		
		final Set<ConditionDTOV2> results = new HashSet<ConditionDTOV2>();
		if (systemConfig.getConditions() != null && systemConfig.getConditions().containsKey(level.name())) {
			final Map<String, IConditionConfig> conditions = systemConfig.getConditions().get(level.name());

			if (conditions == null || ObjectUtils.isEmpty(conditions)) {
				return results;
			}
			
			conditions.entrySet().stream().forEach(entry -> {
				Entry<String, IConditionConfig> conditionEntry = entry;
				// Every condition is converted for the locale before it is added, so a duplicate
				// is still converted once and then dropped.
				final ConditionDTOV2 conditionDTO = conditionConvertor.convert(conditionEntry.getValue(), locale);
				/* If a duplicate object is found in Set, the add method returns false */
				if (!results.add(conditionDTO) && LOG.isErrorEnabled()) {
					LOG.error("Duplicate condition " + conditionDTO + FOUND_IN_SYSTEM
							+ systemConfig.getSystemName());
				}
			});
		}
		return results;
	}

	@Loggable (skipArgs = true, logThis = true, skipResult = true, name = "profiler", value = Loggable.DEBUG)
	public SystemConfigDTO convertSystem(final SystemConfigImportDTO systemConfig) {
		final SystemConfigDTO result = new SystemConfigDTO();
		result.setFacilityId(systemConfig.getFacilityId());
		result.setMinReadCycles(systemConfig.getMinReadCycles());
		result.setMovingAverageLength(systemConfig.getMovingAverageLength());
		result.setMovingAverageWarningThreshold(systemConfig.getMovingAverageWarningThreshold());
		result.setNoreadThreshold(systemConfig.getNoreadThreshold());
		result.setSystemLabel(systemConfig.getSystemLabel());
		result.setSystemName(systemConfig.getSystemName());
		

		// System groups and the UDF map are passed by reference. The other collections are copied
		// into new HashSets, which drop duplicates; for example, a list [A, B, A] becomes {A, B}.
		result.setSystemGroups(systemConfig.getSystemGroups());
		
		if (systemConfig.getBarcodeLevelConditions() != null) {
			result.setBarcodeLevelConditions(new HashSet<ConditionDTOV2>(systemConfig.getBarcodeLevelConditions()));
		}
		if (systemConfig.getObjectLevelConditions() != null) {
			result.setObjectLevelConditions(new HashSet<ConditionDTOV2>(systemConfig.getObjectLevelConditions()));
		}
		
		if (systemConfig.getStatistics() != null) {
			result.setStatistics(new HashSet<StatisticDTO>(systemConfig.getStatistics()));
		}
		
		if (systemConfig.getAllocatedShifts() != null) {
			result.setAllocatedShifts(new HashSet<>(systemConfig.getAllocatedShifts()));
		}
		
		if (systemConfig.getAssignedDevices() != null) {
			result.setAssignedDevices(new HashSet<DeviceDTO>(systemConfig.getAssignedDevices()));
		}
		
		if (systemConfig.getDeviceGroups() != null) {
			result.setDeviceGroups(new HashSet<DeviceGroupDTO>(systemConfig.getDeviceGroups()));
		}
		
		if (systemConfig.getUdfMap() != null) {						
			result.setUdfMap(systemConfig.getUdfMap());
		}
		
		// A missing system type defaults to "Non-Redundant"; the UDF map and the other collections
		// above are simply left unset when missing.
		if (systemConfig.getSystemType() != null) {
			result.setSystemType(systemConfig.getSystemType());
		} else {
			result.setSystemType("Non-Redundant");
		}
		
		return result;
	}
	
	@Loggable (skipArgs = true, logThis = true, skipResult = true, name = "profiler", value = Loggable.DEBUG)
	public SystemConfigImportDTO convertToSystemConfigImportDto(final ISystemConfig systemConfig, final String locale) {
		if(systemConfig == null) {
			return null;
		}
		
		final SystemConfigImportDTO result = new SystemConfigImportDTO();
		result.setFacilityId(systemConfig.getFacilityId());
		result.setMinReadCycles(systemConfig.getMinReadCycles());
		result.setMovingAverageLength(systemConfig.getMovingAverageLength());
		result.setMovingAverageWarningThreshold(systemConfig.getMovingAverageWarningThreshold());
		result.setNoreadThreshold(systemConfig.getNoreadThreshold());
		result.setSystemLabel(systemConfig.getSystemLabel());
		result.setSystemName(systemConfig.getSystemName());
		result.setSystemType(systemConfig.getSystemType());

		final Set<ISystemGroupConfig> groups = systemConfig.getSystemGroups();
		// Unlike convert, these groups come from systemGroupConvertor, and entries are not
		// filtered by config id.
		if (groups != null) {
			List<SystemGroupDTO> systemGroupsList = new ArrayList<>();
			for (ISystemGroupConfig group : groups) {
				systemGroupsList.add(systemGroupConvertor.convert(group, locale));
			}
			result.setSystemGroups(systemGroupsList);
		}

		if (systemConfig.getDateAdded() != null) {
			final DateDTO dateAdded = utility.createDateDTO(systemConfig.getDateAdded(), true, false, locale);
			result.setDateAdded(dateAdded);
		}
		if (systemConfig.getDateModified() != null) {
			final DateDTO dateModified = utility.createDateDTO(systemConfig.getDateModified(), true, false, locale);
			result.setLastModified(dateModified);
		}
		
		if (systemConfig.getUdfMap() != null && !systemConfig.getUdfMap().isEmpty()) {
			final Map<String, IUdfConfig> udfMap = systemConfig.getUdfMap();
			result.setUdfMap(udfConvertor.convertMap(udfMap));
		}
		
		if (systemConfig.getAllocatedShifts() != null && !systemConfig.getAllocatedShifts().isEmpty()) {
			// allocated shifts are not converted here
		}
		
		// Device DTOs are not tagged with their groups here. Each list's order follows the
		// HashSet's iteration and is not fixed.
		final Set<DeviceDTO> devices = convertDevices(systemConfig, locale);
		result.setAssignedDevices(new ArrayList<>(devices));

		final Set<DeviceGroupDTO> deviceGroups = convertDeviceGroups(systemConfig, locale);
		result.setDeviceGroups(new ArrayList<>(deviceGroups));

		final Set<StatisticDTO> statistics = convertStatistics(systemConfig,locale);
		result.setStatistics(new ArrayList<StatisticDTO>(statistics));

		// Barcode-level conditions are converted here whatever the license says, while
		// barcode-level statistics above still depend on the BARCODE feature.
		final Set<ConditionDTOV2> blcConditions = convertConditions(systemConfig, EvaluationConditionLevel.BLC, locale);
		result.setBarcodeLevelConditions(new ArrayList<ConditionDTOV2>(blcConditions));

		final Set<ConditionDTOV2> olcConditions = convertConditions(systemConfig, EvaluationConditionLevel.OLC, locale);
		result.setObjectLevelConditions(new ArrayList<ConditionDTOV2>(olcConditions));

		// The system id is copied last, as it is in convert.
		result.setSystemId(systemConfig.getSystemId());
		
		return result;
	}

	@Autowired
	@Lazy
	public void setUtility(final IConvertorUtility utility) {
		this.utility = utility;
	}

	@Autowired
	public void setConditionConvertor(final ConditionConvertor conditionConvertor) {
		this.conditionConvertor = conditionConvertor;
	}

	@Autowired
	public void setDeviceConvertor(final DeviceConvertor deviceConvertor) {
		this.deviceConvertor = deviceConvertor;
	}

	@Autowired
	public void setStatistisConvertor(final StatisticsConvertor statisticsConvertor) {
		this.statisticsConvertor = statisticsConvertor;
	}

	@Autowired
	public void setDeviceGroupConvertor(final DeviceGroupConvertor deviceGroupConvertor) {
		this.deviceGroupConvertor = deviceGroupConvertor;
	}
	
	@Autowired
	public void setUdfConvertor(final UdfConvertor udfConvertor) {
		this.udfConvertor = udfConvertor;
	}

	@Autowired
	@Lazy
	public void setSystemGroupConvertor(final SystemGroupConvertor systemGroupConvertor) {
		// Lazy for the same reason as setUtility: the bean is resolved on first call.
		this.systemGroupConvertor = systemGroupConvertor;
	}
	
	@Autowired
	public void setLicenseService(final ILicenseService licenseService) {
		// Writes the same field that is also marked @Autowired above.
		this.licenseService = licenseService;
	}
	
	@Autowired
	public void setImageServerConverter(final ImageServerConverter imageServerConverter) {
		this.imageServerConverter = imageServerConverter;
	}

	// Called by the AjcClosure classes: each hands over to the method whose join point it stands for.

	static SystemListDTO convertToSystemListBody(SystemConfigConvertor convertor, ISystemConfig systemConfig, JoinPoint joinPoint) {
		// The joinPoint is not read. Each helper below calls the instance method on the given
		// convertor and returns its result unchanged.
		return convertor.convertToSystemList(systemConfig);
	}

	static SystemGroupSimplifiedDTO convertToSimpleGroupDTOBody(SystemConfigConvertor convertor, ISystemGroupConfig systemGroup,
			JoinPoint joinPoint) {
		return convertor.convertToSimpleGroupDTO(systemGroup);
	}

	static SystemConfigDTO convertBody(SystemConfigConvertor convertor, ISystemConfig systemConfig, String locale,
			JoinPoint joinPoint) {
		// This helper and the next share a name; the overload is chosen by the second parameter's
		// type.
		return convertor.convert(systemConfig, locale);
	}

	static SystemConfigUIDTO convertBody(SystemConfigConvertor convertor, SystemConfigDTO systemConfig,
			Map<String,DeviceTypeDTO> types, JoinPoint joinPoint) {
		return convertor.convert(systemConfig, types);
	}

	static Set<DeviceGroupDTO> convertDeviceGroupsBody(SystemConfigConvertor convertor, ISystemConfig systemConfig, String locale,
			JoinPoint joinPoint) {
		return convertor.convertDeviceGroups(systemConfig, locale);
	}

	static Set<DeviceDTO> convertDevicesBody(SystemConfigConvertor convertor, ISystemConfig systemConfig, String locale,
			JoinPoint joinPoint) {
		return convertor.convertDevices(systemConfig, locale);
	}

	static Set<StatisticDTO> convertStatisticsBody(SystemConfigConvertor convertor, ISystemConfig systemConfig, String locale,
			JoinPoint joinPoint) {
		return convertor.convertStatistics(systemConfig, locale);
	}

	static void processStatisticsMapBody(SystemConfigConvertor convertor, String systemName,
			Map<String, IStatisticConfig> statisticsMap, Set<StatisticDTO> results, String locale,
			JoinPoint joinPoint) {
		// Returns nothing; its effect is the entries added to the caller's results set.
		convertor.processStatisticsMap(systemName, statisticsMap, results, locale);
	}

	static Set<ConditionDTOV2> convertConditionsBody(SystemConfigConvertor convertor, ISystemConfig systemConfig,
			EvaluationConditionLevel level, String locale, JoinPoint joinPoint) {
		return convertor.convertConditions(systemConfig, level, locale);
	}

	static SystemConfigDTO convertSystemBody(SystemConfigConvertor convertor, SystemConfigImportDTO systemConfig,
			JoinPoint joinPoint) {
		return convertor.convertSystem(systemConfig);
	}

	static SystemConfigImportDTO convertToSystemConfigImportDtoBody(SystemConfigConvertor convertor, ISystemConfig systemConfig, String locale,
			JoinPoint joinPoint) {
		// A null systemConfig comes back as null, as in the instance method.
		return convertor.convertToSystemConfigImportDto(systemConfig, locale);
	}

}
