/*
 * Manages system configurations: it reads systems from a configuration cache and converts them to
 * DTOs, and it creates, updates, deletes, clones, copies, imports and exports them. It also pairs
 * Active/Passive systems into redundant groups. Mutating calls check license state, persist
 * through configService, then write the returned object into the cache; group membership goes
 * through systemGroupsService. A static map shared by every instance holds the disabled system and
 * group ids that disable() computes; the UI listing reads it and deleteSystem prunes it. Undo
 * methods replay a snapshot stored by savePreviousSystem and then remove that history entry.
 */
package com.galrivio.ilcore.service.config;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ap.global.exception.ValidationException;
import com.galrivio.ap.globalformat.core.APUnitConverter;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.common.v1.SystemDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.as.models.enterprise.v2.SystemConfigSimplifiedDTO;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.dao.entity.ISystem;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.exception.ExportException;
import com.galrivio.il.commons.exception.InvalidJsonFileException;
import com.galrivio.il.commons.model.global.config.DeviceBaseDTO;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.ExportSystemsDTO;
import com.galrivio.il.commons.model.global.config.ImportSystemsDTO;
import com.galrivio.il.commons.model.global.config.RedundantSystemCloneDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigListDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.il.commons.model.global.config.SystemCopyDTO;
import com.galrivio.il.commons.model.global.config.SystemTypeDTO;
import com.galrivio.il.commons.util.SystemConfigEnum;
import com.galrivio.ilcore.dao.service.IImageServerCommonService;
import com.galrivio.ilcore.dao.service.ISystemConfigService;
import com.galrivio.ilcore.service.ILocalizedMessagesService;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring singleton that sits between the controllers and the DAO, cache and license services; the
 * caches themselves come from BaseConfigService accessors such as getSystemConfigCache().
 */
@Service
public class SystemConfigurationService extends BaseConfigService implements ISystemConfigurationService {
	private static final Logger LOG = LoggerFactory.getLogger(SystemConfigurationService.class);
	/**
	 * Precision argument passed to APUnitConverter.roundingValue when parseSystemConfig rounds the
	 * moving average warning threshold.
	 */
	private static final int FLOAT_PRECISION = 1;
	/**
	 * Static, so it is shared across instances; disable() clears it and repopulates both keys.
	 * Before the first disable() call both getters return null, and callers test for that.
	 */
	private static Map<String, Set<String>> disableResponseMap = new ConcurrentHashMap<>();
	private static final String DISABLE_GROUP_LIST = "DISABLE_GROUP_LIST";
	private static final String DISABLE_SYSTEM_LIST = "DISABLE_SYSTEM_LIST";

	/**
	 * Passed as the group's duplicateCheck flag when an ACTIVE-ACTIVE pair is created; no shown
	 * code reassigns it.
	 */
	private boolean duplicateCheckForActiveActive = true;

	/**
	 * Passed as the group's duplicateCheck flag when an ACTIVE-PASSIVE pair is created; no shown
	 * code reassigns it.
	 */
	private boolean duplicateCheckForActivePassive = true;

	@Autowired
	private ISystemGroupsService systemGroupsService;

	@Autowired
	private ISystemGroupConfigurationCache systemGroupCacheService;

	@Autowired
	private ILicenseService licenseService;

	@Autowired
	private ISystemConfigService configService;

	@Autowired
	private IDeviceService deviceService;

	@Autowired
	private IDeviceGroupService deviceGroupService;

	@Autowired
	private IConditionService evaluationConditionService;

	@Autowired
	private IStatisticsConfigService statisticsService;

	@Autowired
	private IUdfService udfService;

	@Autowired
	private ISystemConfigImportService systemConfigImportService;

	@Autowired
	private ISystemConfigCloneService systemConfigCloneService;

	@Autowired
	private ISystemConfigImportUtil systemConfigImportUtil;

	@Autowired
	private ISystemConfigUtil systemConfigUtil;

	@Autowired
	private IImageServerService imageServerService;

	@Autowired
	private IImageServerConfigurationCache imageServersCache;

	@Autowired
	private IImageServerCommonService imageServerCommonService;

	@Autowired
	private ILocalizedMessagesService localizedMessagesService;

	/**
	 * Count as reported by the cache; validateTotalAllowedSystem and validateSystems compare it
	 * against the license allowance.
	 */
	public Integer getConfiguredSystemCount() {
		return getSystemConfigCache().getConfiguredSystemCount();
	}

	/**
	 * License-wide disabled flags only; see getAllConfiguredSystemsBase.
	 */
	public List<SystemConfigDTO> getAllConfiguredSystems(String locale) {
		return getAllConfiguredSystemsBase(locale);
	}

	// getAllConfiguredSystems for UI
	public SystemConfigListDTO getAllConfiguredSystemsForUI(String facilityId, String locale) throws BaseException {
		// Retrieving System Config Details when requested by UI
		SystemConfigListDTO response = new SystemConfigListDTO();

		// Setting the number of Allowed Systems (from License)
		int allowedSystemNumber = licenseService.getNumberOfSystemAllowed();
		// Allowance comes straight from the license and does not depend on how many systems exist.
		response.setNumberOfSystemAllowed(allowedSystemNumber);

		// allSystems is a List of SystemConfigUIDTO
		List<SystemConfigUIDTO> allSystems = getSystemConfigCache().getSystemConfigUIDTOList(facilityId, locale);

		// Setting the total number of systems configured
		int length = (allSystems != null ? allSystems.size() : 0);

		// Result of the last disable() run; it stays null until disable() has run once, and in
		// that case the DTOs keep whatever disabled flag the cache gave them.
		Set<String> disableSystemList = getDisableSystemList();

		// Sets each flag in both directions, so a system that an earlier pass marked disabled is
		// re-enabled once it drops out of the set.
		if (disableSystemList != null) {
			for (int i = 0; i < allSystems.size(); i++) {
				if (disableSystemList.contains(allSystems.get(i).getSystemId())) {
					allSystems.get(i).setDisabled(true);
				} else {
					allSystems.get(i).setDisabled(false);
				}
			}
		}

		// Setting The SystemConfig Details
		response.setSystemList(allSystems);

		// Setting The Total Number of Systems Configured
		response.setTotalSystemNumber(length);

		// Adds per-redundancy-type allowed/used counts so the UI can show remaining capacity.
		response.setSystemsAvailabilityInfo(getSystemInfo());
		return response;
	}

	/**
	 * Builds a map with the keys activeActive, activePassive and nonRedundant, each pairing a
	 * license allowance with current usage. Redundant types are counted by groups and
	 * non-redundant by individual systems.
	 */
	private Map<String, SystemTypeDTO> getSystemInfo() {
		Map<String, SystemTypeDTO> systemInfo = new HashMap<>();
		SystemTypeDTO activeActiveInfo = new SystemTypeDTO();
		// The group cache is refreshed before the group-type counts are read, so recent group
		// changes show up in the used numbers.
		getSystemGroupConfigCache().refreshCache(false);
		activeActiveInfo.setTotalSystemsAllowed(getSystemConfigCache().allowedSystemInLicense("active-active"));
		activeActiveInfo.setTotalSystemsUsed(getSystemGroupConfigCache().getSystemGroupTypeCount("active-active"));
		systemInfo.put("activeActive", activeActiveInfo);

		SystemTypeDTO activePassiveInfo = new SystemTypeDTO();
		activePassiveInfo.setTotalSystemsAllowed(getSystemConfigCache().allowedSystemInLicense("active-passive"));
		activePassiveInfo.setTotalSystemsUsed(getSystemGroupConfigCache().getSystemGroupTypeCount("active-passive"));
		systemInfo.put("activePassive", activePassiveInfo);

		SystemTypeDTO nonRedundantInfo = new SystemTypeDTO();
		nonRedundantInfo
				.setTotalSystemsAllowed(getSystemConfigCache().allowedSystemInLicense("Non-Redundant".toLowerCase()));
		nonRedundantInfo.setTotalSystemsUsed(getSystemConfigCache().getSystemTypeCount("Non-Redundant"));
		systemInfo.put("nonRedundant", nonRedundantInfo);
		return systemInfo;
	}

	/**
	 * Returns null when the cache has no such system, because parseSystemConfig maps null to null.
	 */
	@Override
	public SystemConfigDTO getSystemById(String facilityId, String systemId, String locale) throws BaseException {
		return getSystemByIdBase(facilityId, systemId, locale);
	}

	/**
	 * UI form is served directly by the cache, without the device-group and rounding
	 * post-processing of parseSystemConfig.
	 */
	@Override
	public SystemConfigUIDTO getSystemByIdForUI(String facilityId, String systemId, String locale)
			throws BaseException {
		return getSystemConfigCache().getSystemById(facilityId, systemId, locale);
	}

	/**
	 * Shared by every DTO lookup in this class; the locale only affects conversion.
	 */
	private SystemConfigDTO getSystemByIdBase(String facilityId, String systemId, String locale) throws BaseException {
		ISystemConfig systemConfig = getSystemConfigCache().getSystemById(facilityId, systemId);
		return parseSystemConfig(systemConfig, locale);
	}

	/**
	 * Returns the cache's list as is; callers that need barcode filtering use
	 * getAapSystemConfigList.
	 */
	public List<ISystemConfig> getSystemConfigList() {
		return getSystemConfigCache().getAllSystems();
	}

	/**
	 * Without the BARCODE feature, each system's copy() result has its barcode-level conditions
	 * and statistics cleared, and the cache entry itself is left untouched. With the feature,
	 * cached objects are returned as they are. The license feature is checked again for every
	 * element.
	 */
	public synchronized List<ISystemConfig> getAapSystemConfigList() {
		List<ISystemConfig> results = getSystemConfigList();
		List<ISystemConfig> filteredResults = new ArrayList<>();
		for (ISystemConfig result : results) {
			if (!licenseService.hasFeature("BARCODE")) {
				ISystemConfig copy = result.copy();
				filterBarcode(copy);
				filteredResults.add(copy);
			} else {
				filteredResults.add(result);
			}
		}
		return filteredResults;
	}

	/**
	 * Converts every cached system and skips null conversions. The disabled flag reflects only
	 * overall license validity: every DTO is disabled when the license is invalid and none
	 * otherwise, independent of the per-system disable lists.
	 */
	private List<SystemConfigDTO> getAllConfiguredSystemsBase(String locale) {
		List<ISystemConfig> systemConfigList = getSystemConfigCache().getAllSystems();
		List<SystemConfigDTO> systemConfigDTOList = new ArrayList<>();
		if (systemConfigList != null) {
			systemConfigList.stream().forEach(sysConfig -> {
				SystemConfigDTO result = parseSystemConfig(sysConfig, locale);
				if (result != null) {
					systemConfigDTOList.add(result);
				}
			});
		}

		boolean validity = licenseService.isValid();
		for (int i = 0; i < systemConfigDTOList.size(); i++) {
			systemConfigDTOList.get(i).setDisabled(!validity);
		}
		return systemConfigDTOList;
	}

	/**
	 * Single-system counterpart of getAapSystemConfigList: filtering is done on a copy() so the
	 * cached entry keeps its barcode data.
	 */
	public ISystemConfig getSystemConfig(String facilityId, String systemId) throws BaseException {
		if (!licenseService.hasFeature("BARCODE")) {
			ISystemConfig copy = getSystemConfigCache().getSystemById(facilityId, systemId).copy();
			filterBarcode(copy);
			return copy;
		} else {
			return getSystemConfigCache().getSystemById(facilityId, systemId);
		}
	}

	/**
	 * Clears both barcode-level collections in place when present; a null collection is left null.
	 */
	private static void filterBarcode(ISystemConfig system) {
		if (system.getBarcodeLevelConditions() != null) {
			system.getBarcodeLevelConditions().clear();
		}

		if (system.getBarcodeLevelStatistics() != null) {
			system.getBarcodeLevelStatistics().clear();
		}
	}

	/**
	 * Deletes a system and, for Active or Passive systems, every Active/Passive partner found
	 * through shared groups. For each system it leaves its groups, drops group and system disable
	 * entries, removes an image server used by that system alone, and deletes the configuration.
	 * Afterwards the disable lists are recomputed and both caches refreshed.
	 */
	public void deleteSystem(String facilityId, String systemId) throws BaseException {
		// Read before anything is deleted because the refresh at the end still needs this system's
		// facility id, id and name.
		SystemConfigDTO systemConfig = getSystemById(facilityId, systemId, "en_US");

		Set<String> associatedSystemList = new HashSet<>();

		// Captured once; removals during the loop act on these same sets until disable() at 321
		// replaces them.
		Set<String> disableSystemList = getDisableSystemList();
		Set<String> disableGroupList = getDisableGroupList();

		// The requested system is always in the set, so a Non-Redundant system is deleted on its
		// own.
		associatedSystemList.add(systemId);

		if (systemConfig != null && systemConfig.getSystemType() != null && (systemConfig.getSystemType()
				.equalsIgnoreCase("Active")
				|| systemConfig.getSystemType().equalsIgnoreCase("Passive"))) {
			findAssociatedSystemList(facilityId, systemId, associatedSystemList);
		}

		for (String sysId : associatedSystemList) {
			LOG.info("deleteSystem(): begins for systemId {}", sysId);
			// delete system groups
			List<ISystemGroup> systemGroups = systemGroupsService.getSystemGroupBySystemId(sysId);
			if (systemGroups != null) {
				for (ISystemGroup systemGroup : systemGroups) {
					systemGroupsService.removeSystemFromGroup(facilityId, systemGroup.getSystemGroupId(), sysId);

					// Delete group disable list
					if (disableGroupList != null && disableGroupList.contains(systemGroup.getSystemGroupId())) {
						deleteFromDisableGroupList(systemGroup.getSystemGroupId());
					}
				}
			}

			// delete the image server if server only belongs to this system
			IImageServer imageServer = imageServersCache.getImageServerBySystemId(facilityId, sysId);
			// An image server mapped to other systems too is kept; size 1 means this system is its
			// only user.
			if (imageServer != null && imageServer.getSystems().size() == 1) {
				imageServersCache.deleteImageServer(facilityId, imageServer.getImageServerId(),
						new ArrayList<>(imageServer.getSystemIds()));
			}

			// delete the system
			getSystemConfigCache().deleteSystemConfig(facilityId, sysId);
			if (disableSystemList != null && disableSystemList.contains(sysId)) {
				deleteFromDisableSystemList(sysId);
			}
		}

		// Recomputed after removal so that license slots freed by the deletion can re-enable
		// systems that were over the limit.
		disable(facilityId, "en_US"); // check for enable/disable (API and UI both)

		// refresh API cache
		getSystemConfigCache().refreshCacheOnSystemDelete(systemConfig.getFacilityId(), systemConfig.getSystemId(),
				systemConfig.getSystemName());

		getSystemGroupConfigCache().refreshCache(false);
	}

	/**
	 * Adds to the set every Active or Passive member of any group that contains systemId; the set
	 * removes repeats. Example: system 5 shares a group with 6 and both are Active, so the set
	 * becomes {5, 6}. Members of other types are left out.
	 */
	private void findAssociatedSystemList(String facilityId, String systemId, Set<String> associatedSystemList)
			throws BaseException {
		List<ISystemGroup> systemGroups = systemGroupsService.getSystemGroupBySystemId(systemId);
		if (systemGroups != null) {
			for (ISystemGroup systemGroup : systemGroups) {
				if (systemGroup.getSystems() != null) {
					for (String sysId : systemGroup.getSystems()) {
						if (getSystemById(facilityId, sysId, "en_US") != null && (getSystemById(facilityId, sysId, "en_US")
								.getSystemType().equalsIgnoreCase("Active")
								|| getSystemById(facilityId, sysId, "en_US").getSystemType()
										.equalsIgnoreCase("Passive"))) {
							associatedSystemList.add(sysId);
						}
					}
				}
			}
		}
	}

	/**
	 * Any caller-supplied id is cleared because ids are assigned on creation, and
	 * isSystemNameUnique treats a null id as a new system. Then come the license check, name
	 * uniqueness, validation with localized messages, and finally the capacity check before
	 * persisting.
	 */
	public void addSystem(final SystemConfigDTO systemConfigDto, String locale) throws BaseException {
		if (!StringUtils.isEmpty(systemConfigDto.getSystemId())) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("adding system configuration should not contain id");
			}
			systemConfigDto.setSystemId(null);
		}

		licenseService.isLicenseValid();

		// Exact, case-sensitive comparison against every cached system name.
		if (!isSystemNameUnique(systemConfigDto)) {
			throw new ResourceAlreadyExistException(
					"the system name already exists, please choose other system configuration name");
		}
		try {
			systemConfigUtil.validateSystemConfig(systemConfigDto, locale);
		} catch (ParameterValidationException e) {
			// The exception message is used as a message key in the bip-services bundle and
			// resolved for the caller's locale; the original exception is kept as the cause.
			String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(), "bip-services", locale,
					e.getMessageArgs());
			throw new ParameterValidationException(localizedMsg, e);
		}

		// The Non-Redundant count must be below both the general system allowance and the
		// Non-Redundant allowance. Example: allowances 10 and 3 with 3 Non-Redundant systems
		// already present, so 3 < 3 fails and the add is refused.
		if (!licenseService.isExpired() && licenseService.isValid()
				&& getSystemConfigCache().getSystemTypeCount("Non-Redundant") < licenseService
						.getNumberOfSystemAllowed()
				&& getSystemConfigCache()
						.getSystemTypeCount("Non-Redundant") < getSystemConfigCache()
								.allowedSystemInLicense("Non-Redundant")) {
			// Persisted first; the cache entry is built from the returned object, which carries
			// the assigned id.
			ISystemConfig systemConfig = configService.createSystem(systemConfigDto, false);

			getSystemConfigCache().createSystemConfig(systemConfig);
		} else {
			String message = getLocalizedMessage("ADD_SYSTEMS_LIMIT_MSG", "system-config", locale);
			throw new LicenseValidationException(message);
		}
	}

	/**
	 * Expects exactly two DTOs. The first must be Active; the second decides the group type,
	 * Active giving ACTIVE-ACTIVE and Passive giving ACTIVE-PASSIVE. Both systems are validated
	 * before any decision so that both error messages reach the caller. After the license capacity
	 * check they are created in order, their ids are read back by name, and a group named
	 * setupName is saved.
	 */
	public void addRedundantSystems(List<SystemConfigDTO> systems, String locale, String facilityId, String setupName)
			throws BaseException {

		if (systems.size() != 2) {
			throw new ParameterValidationException("Only two systems are allowed");
		}

		licenseService.isLicenseValid();
		// Rejects a setup name already used by an existing group, before anything is created.
		validateSetupName(setupName);

		String groupType = "";
		boolean duplicateCheck = true;

		// The fresh DTOs are replaced immediately by the request's elements; the facility id is
		// later written onto the caller's own objects.
		SystemConfigDTO activeSystem = new SystemConfigDTO();
		SystemConfigDTO passiveSystem = new SystemConfigDTO();
		activeSystem = systems.get(0);
		passiveSystem = systems.get(1);

		if (activeSystem.getSystemType().equalsIgnoreCase("Active")
				&& passiveSystem.getSystemType().equalsIgnoreCase("Active")) {
			activeSystem.setFacilityId(facilityId);
			passiveSystem.setFacilityId(facilityId);

			duplicateCheck = duplicateCheckForActiveActive;
			// Upper-case type is stored on the group; the usage count at 443 lower-cases it, while
			// the license lookup at 444 receives it in upper case.
			groupType = "active-active".toUpperCase();
		} else if (activeSystem.getSystemType().equalsIgnoreCase("Active")
				&& passiveSystem.getSystemType().equalsIgnoreCase("Passive")) {
			activeSystem.setFacilityId(facilityId);
			passiveSystem.setFacilityId(facilityId);
			duplicateCheck = duplicateCheckForActivePassive;
			groupType = "active-passive".toUpperCase();
		} else {
			throw new ParameterValidationException(
					"systems are not valid to be pair of Active-Active/Active-Passive , type is invalid");
		}
		// Collects localized validation messages from both systems so that one response can report
		// problems in each.
		List<String> errorResponse = new ArrayList<>();

		try {
			validateSystemName(activeSystem);
			systemConfigUtil.validateSystemConfig(activeSystem, locale);
		} catch (ParameterValidationException e) {
			String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(), "bip-services", locale,
					e.getMessageArgs());
			errorResponse.add(localizedMsg);
		}

		try {
			validateSystemName(passiveSystem);
			validateSystemName(passiveSystem);
			systemConfigUtil.validateSystemConfig(passiveSystem, locale);
		} catch (ParameterValidationException e) {
			String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(), "bip-services", locale,
					e.getMessageArgs());
			errorResponse.add(localizedMsg);
		}

		// Capacity is checked before collected validation errors are raised, so a license refusal
		// takes precedence over validation messages.
		if (!licenseService.isExpired() && licenseService.isValid() && getSystemGroupConfigCache()
				.getSystemGroupTypeCount(groupType.toLowerCase()) < getSystemConfigCache()
						.allowedSystemInLicense(groupType)) {
			SystemConfigSimplifiedDTO active = new SystemConfigSimplifiedDTO();
			SystemConfigSimplifiedDTO passive = new SystemConfigSimplifiedDTO();

			if (errorResponse.isEmpty()) {

				ISystemConfig systemConfig = configService.createSystem(activeSystem, false);
				active.setSystemLabel(systemConfig.getSystemLabel());
				active.setSystemName(systemConfig.getSystemName());
				getSystemConfigCache().createSystemConfig(systemConfig);

				// The group entries take the id of the cache entry found by name, so the name must
				// already be present in the cache after createSystemConfig.
				ISystemConfig activeSystemConfig = getSystemConfigCache().getSystemByName(facilityId,
						active.getSystemName());
				active.setSystemId(activeSystemConfig.getSystemId());
				ISystemConfig passiveSystemConfig = configService.createSystem(passiveSystem, false);

				passive.setSystemLabel(passiveSystemConfig.getSystemLabel());
				passive.setSystemName(passiveSystemConfig.getSystemName());

				getSystemConfigCache().createSystemConfig(passiveSystemConfig);

				ISystemConfig passiveConfig = getSystemConfigCache().getSystemByName(facilityId, passive.getSystemName());
				passive.setSystemId(passiveConfig.getSystemId());
				// The group starts with an empty set of common statistics.
				createGroup(active, passive, facilityId, setupName, groupType, duplicateCheck, new HashSet<>());
				getSystemGroupConfigCache().refreshCache(false);
			} else {
				// All collected messages are joined by List.toString, e.g. "[msg1, msg2]".
				throw new ParameterValidationException(errorResponse.toString());
			}
		} else {
			String message = getLocalizedMessage("ADD_SYSTEMS_LIMIT_MSG", "system-config", locale);
			throw new LicenseValidationException(message);
		}
	}

	/**
	 * Rejects an already used group name with a ValidationException keyed setupNameAlreadyExsits
	 * in the system-config bundle.
	 */
	private void validateSetupName(String setupName) {
		ISystemGroup systemGroupByName = systemGroupCacheService.getSystemGroupByName(setupName);
		if (systemGroupByName != null) {
			throw new ValidationException("setupNameAlreadyExsits", "system-config", new Object[] {});
		}

	}

	/**
	 * Assembles a two-member group with active listed first and passive second. It gets fresh
	 * DateDTOs for added and modified, and the caller's duplicate-check flag and common
	 * statistics, then hands it to systemGroupsService for saving.
	 */
	private void createGroup(SystemConfigSimplifiedDTO active, SystemConfigSimplifiedDTO passive, String facilityId,
			String setupName, String groupType, boolean duplicateCheck, Set<StatisticDTO> activeSystemConditions)
			throws BaseException {
		List<SystemConfigSimplifiedDTO> groupSystems = new ArrayList<>();
		groupSystems.add(active);
		groupSystems.add(passive);

		SystemGroupDTO groupDto = new SystemGroupDTO();
		groupDto.setCommonStatistics(activeSystemConditions);
		groupDto.setFacilityId(facilityId);
		groupDto.setSystemGroupName(setupName);
		groupDto.setSystems(groupSystems);
		groupDto.setGroupType(groupType);
		groupDto.setDateAdded(new DateDTO());
		groupDto.setDateModified(new DateDTO());
		groupDto.setDuplicateCheck(duplicateCheck);
		systemGroupsService.saveGroup(groupDto);

	}

	/**
	 * Rejects a name already held by any cached system, regardless of id, so it only suits new
	 * systems; a null DTO is accepted without a lookup.
	 */
	private void validateSystemName(SystemConfigDTO system) throws BaseException {
		if (system != null) {
			ISystemConfig systemByName = getSystemConfigCache().getSystemByName(system.getSystemName());
			if (systemByName != null) {
				throw new ValidationException("systemNameAlreadyExsits", "system-config", new Object[] {});
			}
		}

	}

	/**
	 * Null in, null out. Otherwise it converts the config, attaches device-group information to
	 * the assigned devices and rounds the moving average warning threshold when present.
	 */
	private SystemConfigDTO parseSystemConfig(ISystemConfig sysConfig, String locale) {
		if (sysConfig == null) {
			return null;
		}

		SystemConfigDTO sysConfigDTO = getSystemConvertor().convert(sysConfig, locale);

		// add DeviceGroup to device DTO
		addDeviceGroupTodeviceDTO(sysConfig, sysConfigDTO.getAssignedDevices());

		if (sysConfigDTO.getMovingAverageWarningThreshold() != null) {
			sysConfigDTO.setMovingAverageWarningThreshold((float) APUnitConverter
					.roundingValue(sysConfigDTO.getMovingAverageWarningThreshold().floatValue(), FLOAT_PRECISION));
		}
		return sysConfigDTO;
	}

	/**
	 * Registers the system with each group it references; a null config or an empty group
	 * collection does nothing.
	 */
	private void addSystemToSystemGroup(ISystemConfig systemConfig) throws BaseException {
		if (systemConfig != null && !ObjectUtils.isEmpty(systemConfig.getSystemGroups())) {
			for (ISystemGroup systemGroup : systemConfig.getSystemGroups()) {
				systemGroupsService.addSystemToGroup(systemConfig.getFacilityId(), systemConfig.getSystemId(),
						systemGroup.getSystemGroupId());
			}
		}
	}

	/**
	 * Validates the new content, checks that the body id is blank or equals the URL id, and loads
	 * the modifiable instance (missing gives ResourceNotFoundException). It fills in the id,
	 * checks name uniqueness, persists and saves to the cache, then re-links each group listed in
	 * the DTO.
	 */
	public void updateSystem(String facilityId, String oldSystemId, final SystemConfigDTO newSystem,
			String locale) throws BaseException {
		try {
			systemConfigUtil.validateSystemConfig(newSystem, locale);
		} catch (ParameterValidationException e) {
			String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(), "bip-services", locale,
					e.getMessageArgs());
			throw new ParameterValidationException(localizedMsg, e);
		}
		// check that the id in the url matches the id of the passed system
		if (!StringUtils.isEmpty(newSystem.getSystemId()) && !oldSystemId.equals(newSystem.getSystemId())) {
			throw new ParameterValidationException(
					"the system id in url is different from the passing system config id");
		}

		ISystemConfig originSystemConfig = getSystemConfigCache().getSystemForModification(facilityId, oldSystemId);
		if (originSystemConfig == null) {
			throw new ResourceNotFoundException("the updated system does not exists");
		}
		// make sure the systemId is correct, and the new system name is unique.
		if (StringUtils.isEmpty(newSystem.getSystemId())) {
			newSystem.setSystemId(oldSystemId);
		}
		if (!isSystemNameUnique(newSystem)) {
			throw new ResourceAlreadyExistException(
					"the updated system name already exists, please choose another name");
		}
		// The DAO returns the updated object, and that object, not the original, is what the cache
		// stores.
		ISystemConfig systemConfigToUpdate = configService.updateSystem(originSystemConfig, newSystem);
		getSystemConfigCache().saveSystemConfig(systemConfigToUpdate);

		if (!ObjectUtils.isEmpty(newSystem.getSystemGroups())) {
			for (SystemGroupDTO systemGroup : newSystem.getSystemGroups()) {
				systemGroupsService.updateSystemToGroup(facilityId, systemConfigToUpdate.getSystemId(),
						systemGroup.getSystemGroupId());
			}
		}
	}

	/**
	 * A cached system with an exactly equal name conflicts when the DTO has no id (add) or a
	 * different id (update). Example: cache holds id 1 "Line A"; adding "Line A" gives false,
	 * updating id 1 to "Line A" gives true, updating id 2 to "Line A" gives false.
	 */
	private boolean isSystemNameUnique(SystemConfigDTO systemConfig) {
		for (ISystemConfig s : getSystemConfigCache().getAllSystems()) {
			if (s.getSystemName().equals(systemConfig.getSystemName())) {
				if (systemConfig.getSystemId() == null) { // add new system
					return false;

				} else if (systemConfig.getSystemId() != null && !systemConfig.getSystemId().equals(s.getSystemId())) { // update
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Looks up facility "1" only. A BaseException from the cache is logged at trace level and
	 * turned into an empty Optional, so callers cannot tell an error from a missing system.
	 */
	@Override
	public Optional<SystemConfigUIDTO> getSystemByName(String systemName, String locale) {
		try {
			return Optional.ofNullable(getSystemConfigCache().getSystemByName("1", systemName, locale));
		} catch (BaseException e) {
			LOG.trace(e.getMessage(), e);
			return Optional.ofNullable(null);
		}
	}

	/**
	 * Converts each requested system, wraps the list in ExportSystemsDTO and serializes it as
	 * indented JSON; the text is the same shape the import methods read back.
	 */
	public String getSystemForExport(String facilityId, List<String> systemIds, String locale) throws BaseException {
		ExportSystemsDTO expObj = new ExportSystemsDTO();

		ObjectMapper mapper = new ObjectMapper();
		ArrayList<SystemConfigDTO> systemInfo = new ArrayList<>();
		String jsonString = "";
		try {
			for (String systemId : systemIds) {
				SystemConfigDTO system = getSystemById(facilityId, systemId, locale);
				// A zero minimum read cycle count is exported as null, so zero and unset look the
				// same in the file.
				if (system.getMinReadCycles() != null && system.getMinReadCycles() == 0) {
					system.setMinReadCycles(null);
				}
				systemInfo.add(system);
			}
			expObj.setSystems(systemInfo);

			mapper.enable(SerializationFeature.INDENT_OUTPUT);
			jsonString = mapper.writeValueAsString(expObj);
		} catch (JsonProcessingException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Could not write object to json String using object mapper: ", e);
				throw new ExportException("Unable to retrieve system details.");
			}
		}

		return jsonString;
	}

	/**
	 * Import pipeline in order: file check, parsing the systems wrapper (or a single system via
	 * checkSystemType), total license capacity, per-system validation, refusal of a lone
	 * Active/Passive system, then creation and full import of each system. JSON parse and mapping
	 * errors become a localized InvalidJsonFileException.
	 */
	public void addSystemByImport(MultipartFile file, String systemName, String systemLabel, String facilityId,
			String authorization, String locale) throws IOException, BaseException {
		systemConfigUtil.checkJsonFile(file, locale);
		// All six sections are validated and imported; each entry must match a case label in
		// validateSystemBeforeImport or INVALID_KEY is thrown.
		String[] keys = { "systemsettings", "evaluationconditions", "statistics", "userdefinedfield", "device",
				"devicegroup" };
		Set<String> configurationKeys = new HashSet<>(Arrays.asList(keys));

		ObjectMapper mapper = new ObjectMapper();
		ImportSystemsDTO importSystems = null;
		// Unknown properties are ignored so that files carrying extra fields still load.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		try {
			importSystems = mapper.readValue(file.getInputStream(), ImportSystemsDTO.class);

			importSystems = checkSystemType(mapper, file, importSystems, systemName, locale);

			validateTotalAllowedSystem(importSystems, locale);

			validateSystems(importSystems, systemName, systemLabel, facilityId, configurationKeys, locale);

			validateSingleActiveOrPassiveSystem(importSystems, locale);
			// Example: importing 3 systems sets this false, so importSystem is told not to notify
			// per system, and both caches are refreshed once at the end instead.
			boolean shouldNotifyAAPIndividually = true;
			// Check if Systems contain more than 1 system to send notification
			if (importSystems.getSystems().size() > 1) {
				shouldNotifyAAPIndividually = false;
			}
			for (SystemConfigImportDTO systemConfig : importSystems.getSystems()) {
				SystemConfigDTO systemConfigDTO = getSystemConvertor().convertSystem(systemConfig);
				// Systems are created without group membership.
				systemConfigDTO.setSystemGroups(new ArrayList<>());

				// Created before importSystem, which then fills in the configuration sections for
				// the new system.
				ISystemConfig systemConfiguration = configService.createSystem(systemConfigDTO, false);

				systemConfigImportService.importSystem(systemConfigDTO, systemConfiguration, configurationKeys,
						authorization, shouldNotifyAAPIndividually);
			}
			// if more than 1 system was imported, refresh the caches once for all of them
			if (!shouldNotifyAAPIndividually) {
				getSystemConfigCache().refreshCache(false);
				getSystemGroupConfigCache().refreshCache(false);
			}
		} catch (JsonParseException | JsonMappingException e) {
			LOG.debug(e.getMessage(), e);
			String message = getLocalizedMessage("INVALID_JSON", "system-config", locale);
			throw new InvalidJsonFileException(message);
		}
	}

	/**
	 * For each group name with at least two entries, builds a group from the first system of each
	 * entry; ids come from facility "1" by name. The type is taken from the first entry, or
	 * CONVENTIONAL when it has none. Example: "Pair1" mapped to entries for systems A and B saves
	 * a group holding A and B.
	 */
	@Override
	public void createSystemGroup(Map<String, List<SystemGroupDTO>> detailGroupInfo) throws BaseException {
		if (!detailGroupInfo.isEmpty()) {
			for (Map.Entry<String, List<SystemGroupDTO>> entry : detailGroupInfo.entrySet()) {
				String groupName = entry.getKey();
				List<SystemGroupDTO> sysGroup = entry.getValue();
				// Names with a single entry are skipped, so no one-member group is created here.
				if (sysGroup == null || sysGroup.isEmpty() || sysGroup.size() <= 1) {
					continue;
				}
				List<SystemConfigSimplifiedDTO> groupSystems = new ArrayList<>();
				Boolean duplicateCheck = false;
				for (SystemGroupDTO group : sysGroup) {
					if (group.getSystems() != null && !group.getSystems().isEmpty()) {
						SystemConfigSimplifiedDTO systemConfig = new SystemConfigSimplifiedDTO();
						systemConfig.setSystemLabel(group.getSystems().get(0).getSystemLabel());
						systemConfig.setSystemName(group.getSystems().get(0).getSystemName());
						ISystemConfig activeSystemConfig = getSystemConfigCache().getSystemByName("1",
								group.getSystems().get(0).getSystemName());
						systemConfig.setSystemId(activeSystemConfig.getSystemId());
						groupSystems.add(systemConfig);
					}
					// Overwritten on each entry, so the last entry's flag is the one the group
					// gets.
					duplicateCheck = group.isDuplicateCheck();
				}
				SystemGroupDTO groupDto = new SystemGroupDTO();
				Set<StatisticDTO> activeSystemConditions = new HashSet<>();
				groupDto.setCommonStatistics(activeSystemConditions);
				groupDto.setFacilityId("1");
				groupDto.setSystemGroupName(groupName);
				groupDto.setSystems(groupSystems);

				if (sysGroup.get(0) != null && sysGroup.get(0).getGroupType() != null) {
					groupDto.setGroupType(sysGroup.get(0).getGroupType());
				} else {
					groupDto.setGroupType("CONVENTIONAL");
				}
				groupDto.setDateAdded(new DateDTO());
				groupDto.setDateModified(new DateDTO());
				groupDto.setDuplicateCheck(duplicateCheck);
				systemGroupsService.saveGroup(groupDto);

			}
		}
	}

	/**
	 * Adds the system groups of the given system to the map keyed by group name.
	 *
	 * @param systemConfig    the imported system
	 * @param detailGroupInfo group name to the groups collected so far
	 */
	@Override
	public Map<String, List<SystemGroupDTO>> populateSystemGroupDetails(SystemConfigImportDTO systemConfig,
			Map<String, List<SystemGroupDTO>> detailGroupInfo) {

		if (systemConfig != null && systemConfig.getSystemGroups() != null) {
			List<SystemGroupDTO> systemGroupInfo = systemConfig.getSystemGroups();
			// Each group's system list is cut down to the entry naming this imported system, so a
			// map entry collects one group object per imported member; the list is created the
			// first time a name is seen.
			systemGroupInfo.forEach(group -> {
				List<SystemGroupDTO> systemGroupList = null;
				if (detailGroupInfo.get(group.getSystemGroupName()) != null) {
					systemGroupList = detailGroupInfo.get(group.getSystemGroupName());
					group.setSystems(createNewSystemConfigFromExistingSystem(group.getSystems(), systemConfig));
					systemGroupList.add(group);
				} else {
					systemGroupList = new ArrayList<>();
					group.setSystems(createNewSystemConfigFromExistingSystem(group.getSystems(), systemConfig));
					systemGroupList.add(group);
					detailGroupInfo.put(group.getSystemGroupName(), systemGroupList);
				}
			});
		}
		return detailGroupInfo;
	}

	/**
	 * Keeps only entries whose name equals the import system's name, ignoring case, copying id,
	 * label and name into a new DTO; no match yields an empty list.
	 */
	private List<SystemConfigSimplifiedDTO> createNewSystemConfigFromExistingSystem(
			List<SystemConfigSimplifiedDTO> systems, SystemConfigImportDTO systemConfig) {
		List<SystemConfigSimplifiedDTO> newSystem = new ArrayList<>();
		SystemConfigSimplifiedDTO newSystemConfig = new SystemConfigSimplifiedDTO();
		systems.forEach(systemInfo -> {
			if (systemInfo.getSystemName().equalsIgnoreCase(systemConfig.getSystemName())) {
				newSystemConfig.setSystemId(systemInfo.getSystemId());
				newSystemConfig.setSystemLabel(systemInfo.getSystemLabel());
				newSystemConfig.setSystemName(systemInfo.getSystemName());
				newSystem.add(newSystemConfig);
			}
		});
		return newSystem;
	}

	/**
	 * Refuses the import when the license is expired or invalid, or when configured plus incoming
	 * exceeds the allowance. Example: 8 configured, allowance 10; importing 3 gives 11 > 10 and is
	 * refused, importing 2 gives 10 and passes. An empty or missing list skips the check.
	 */
	private void validateTotalAllowedSystem(ImportSystemsDTO importSystems, String locale) throws BaseException {
		if (importSystems != null && importSystems.getSystems() != null && !importSystems.getSystems().isEmpty()) {
			int systemCount = getConfiguredSystemCount();
			if (licenseService.isExpired() || !licenseService.isValid()
					|| (importSystems.getSystems().size() + systemCount) > licenseService.getNumberOfSystemAllowed()) {
				String message = getLocalizedMessage("IMPORT_SYSTEMS_LIMIT_MSG", "system-config", locale);
				throw new LicenseValidationException(message);
			}
		}

	}

	/**
	 * An import of exactly one system typed Active or Passive is refused with a localized message,
	 * so redundant systems can only be imported together with a partner.
	 */
	@Override
	public void validateSingleActiveOrPassiveSystem(ImportSystemsDTO importSystems, String locale)
			throws BaseException {
		if (importSystems.getSystems().size() == 1 && importSystems.getSystems().get(0).getSystemType() != null && (
				"Active".equalsIgnoreCase(importSystems.getSystems().get(0).getSystemType())
						|| "Passive".equalsIgnoreCase(importSystems.getSystems().get(0).getSystemType()))) {
			String message = getLocalizedMessage("IMPORT_SINGLE_SYSTEMS_ERROR_MSG", "system-config", locale);

			throw new LicenseValidationException(message);
		}
	}

	/**
	 * Accepts either a wrapper with a systems list or a bare single-system object. When the
	 * wrapper is empty, a systemName is required and the file is read a second time as one system.
	 * A systemName given with more than one system is refused, since one name cannot rename
	 * several systems.
	 */
	private ImportSystemsDTO checkSystemType(ObjectMapper mapper, MultipartFile file, ImportSystemsDTO importSystems,
			String systemName, String locale) throws BaseException, IOException {

		SystemConfigImportDTO singleImportSystem = null;

		if (importSystems == null || importSystems.getSystems() == null || importSystems.getSystems().isEmpty()) {

			if (systemName == null || systemName.isEmpty()) {

				parameterValidationException(locale);
			} else {
				singleImportSystem = mapper.readValue(file.getInputStream(), SystemConfigImportDTO.class);
				if (singleImportSystem == null) {
					parameterValidationException(locale);
				} else {
					importSystems = new ImportSystemsDTO();
					importSystems.setSystems(Arrays.asList(singleImportSystem));
				}
			}
		} else if (systemName != null && !systemName.isEmpty() && importSystems.getSystems().size() > 1) {
			parameterValidationException(locale);
		}
		return importSystems;
	}

	/**
	 * Always throws; callers rely on this to abort, as the method returns nothing useful.
	 */
	private void parameterValidationException(String locale) throws BaseException {
		String message = getLocalizedMessage("INVALID_JSON", "system-config", locale);
		throw new ParameterValidationException(message);
	}

	/**
	 * For each system it defaults the facility, applies and validates the caller's name and label
	 * overrides, clears the id so uniqueness treats it as new, and refuses duplicate names. It
	 * then checks the license against the current count and validates every configuration section.
	 */
	private void validateSystems(ImportSystemsDTO importSystems, String systemName, String systemLabel,
			String facilityId, Set<String> configurationKeys, String locale) throws BaseException {
		for (SystemConfigImportDTO systemConfig : importSystems.getSystems()) {
			if (StringUtils.isEmpty(systemConfig.getFacilityId())) {
				systemConfig.setFacilityId(facilityId);
			}

			if (!StringUtils.isEmpty(systemName)) {
				systemConfigUtil.validateSystemName(systemName, locale);
				systemConfig.setSystemName(systemName);
			}

			if (!StringUtils.isEmpty(systemLabel)) {
				systemConfigUtil.validateSystemLabel(systemLabel);
				systemConfig.setSystemLabel(systemLabel);
			}
			systemConfig.setSystemId(null);
			systemConfigUtil.validateSystemName(systemConfig.getSystemName(), locale);
			if (!isSystemNameUnique(getSystemConvertor().convertSystem(systemConfig))) {
				String message = getLocalizedMessage("NAME_ALREADY_EXISTS_ERROR", "system-config", locale);
				throw new ResourceAlreadyExistException(message);
			}
			// Nothing is created during this loop, so the count is the same for every system; the
			// batch total was already checked in validateTotalAllowedSystem.
			int systemCount = getConfiguredSystemCount();

			if (!licenseService.isExpired() && licenseService.isValid()
					&& systemCount < licenseService.getNumberOfSystemAllowed()) {
				validateSystemBeforeImport(systemConfig, configurationKeys, locale);
			} else {
				// The message is the raw key, not a localized text.
				throw new LicenseValidationException("LICENSE_INVALID_ERROR");
			}
		}

	}

	/**
	 * Validates the requested sections in key order; keys are trimmed and lower-cased before
	 * matching, and an unknown key raises INVALID_KEY. Three exception types are rethrown with
	 * messages localized from the system-config bundle. Returns true whenever no exception
	 * escapes.
	 */
	public boolean validateSystemBeforeImport(SystemConfigImportDTO systemConfigDTO, Set<String> configurationkeys,
			String locale) throws BaseException {
		try {
			for (String key : configurationkeys) {

				switch (key.trim().toLowerCase()) {
				case "systemsettings": // system settings
					systemConfigImportUtil.validateSystemSettingsBeforeImport(systemConfigDTO);
					break;
				case "evaluationconditions":
					// Barcode-level and object-level conditions are validated together as one list
					// so the service sees all conditions at once.
					List<ConditionDTOV2> evaluationCondition = new ArrayList<>();
					if (!ObjectUtils.isEmpty(systemConfigDTO.getBarcodeLevelConditions())) {
						evaluationCondition.addAll(systemConfigDTO.getBarcodeLevelConditions());
					}
					if (!ObjectUtils.isEmpty(systemConfigDTO.getObjectLevelConditions())) {
						evaluationCondition.addAll(systemConfigDTO.getObjectLevelConditions());
					}
					if (!evaluationCondition.isEmpty()) {
						evaluationConditionService.validateEvaluationConditionsBeforeImport(evaluationCondition, locale);
					}
					break;
				case "statistics":
					if (!ObjectUtils.isEmpty(systemConfigDTO.getStatistics())) {
						statisticsService.validateStatisticsBeforeImport(systemConfigDTO.getStatistics(), systemConfigDTO, locale);
					}
					break;
				case "device":
					if (!ObjectUtils.isEmpty(systemConfigDTO.getAssignedDevices())) {
						deviceService.validateDeviceBeforeImport(systemConfigDTO.getAssignedDevices(), systemConfigDTO, locale);
					}
					break;
				case "devicegroup":
					if (!ObjectUtils.isEmpty(systemConfigDTO.getDeviceGroups())) {
						deviceGroupService.validateDeviceGroupBeforeImport(systemConfigDTO.getDeviceGroups(), systemConfigDTO,
								locale);
					}
					break;
				case "userdefinedfield":
					// Both the map and its values must be non-empty for UDF validation to run.
					if (!ObjectUtils.isEmpty(systemConfigDTO.getUdfMap()) && !systemConfigDTO.getUdfMap().values().isEmpty()) {
						udfService.validateUdfBeforeImport(systemConfigDTO.getUdfMap(), systemConfigDTO);
					}
					break;
				default:
					throw new ValidationException("INVALID_KEY", "bip-services", new Object[] { key });
				}
			}
		} catch (ParameterValidationException e) {
			LOG.debug(e.getLocalizedMessage());
			String message = getLocalizedMessage(e.getLocalizedMessage(), "system-config", locale,
					e.getMessageArgs());
			throw new ParameterValidationException(message, e);
		} catch (ResourceAlreadyExistException e) {
			LOG.debug(e.getLocalizedMessage());
			String message = getLocalizedMessage(e.getLocalizedMessage(), "system-config", locale,
					e.getMessageArgs());
			throw new ResourceAlreadyExistException(message, new Object[] { (Object) e });
		} catch (IllegalArgumentException e) {
			LOG.debug(e.getLocalizedMessage());
			String message = getLocalizedMessage(e.getLocalizedMessage(), "system-config", locale);
			throw new IllegalArgumentException(message, e);
		}
		return true;

	}

	/**
	 * Resolves a key in the given bundle and locale; any failure is logged and the key itself is
	 * returned, so a missing translation shows the raw key instead of failing the request.
	 */
	private String getLocalizedMessage(String key, String sub_category, String locale, Object... messageArgs)
			throws BaseException {

		String message = key;
		try {
			message = localizedMessagesService.getLocalizedMessage(key, sub_category, locale, messageArgs);
		} catch (Exception e) {
			LOG.error(e.getLocalizedMessage(), e);
			message = key;
		}
		return message;
	}

	/**
	 * Validates the requested names and labels, loads the source (missing gives
	 * ResourceNotFoundException), and builds one clone per request entry. Shift configuration is
	 * then cloned for all of them, they are saved as a batch, and Non-Redundant clones are added
	 * to their groups.
	 */
	public void cloneSystem(String facilityId, String systemId, List<SystemDTO> cloneSystemList, String locale)
			throws BaseException {
		licenseService.isLicenseValid();

		validateCloneDto(cloneSystemList, locale);

		ISystemConfig iconfig = getSystemConfigCache().getSystemById(facilityId, systemId);
		if (iconfig == null) {
			throw new ResourceNotFoundException("System not found. SystemId: " + systemId);
		}

		Instant now = Instant.now();
		// A HashSet, so the request order of the clones is not kept when they are saved.
		Set<ISystemConfig> systemCloneList = new HashSet<>();
		for (SystemDTO system : cloneSystemList) {
			ISystemConfig systemConfig = systemConfigCloneService.createCloneObj(system, iconfig, now);
			systemCloneList.add(systemConfig);
			// Each clone gets a timestamp one second earlier than the previous one. Example: three
			// clones get now, now-1s and now-2s, so no two share a time.
			now = now.minusSeconds(1L);
		}
		systemConfigCloneService.cloneShiftConfig(systemCloneList, iconfig);
		getSystemConfigCache().saveSystemConfigList(systemCloneList);
		// add the cloned non-redundant systems to their system groups
		for (ISystemConfig config : systemCloneList) {
			if (config.getSystemType() != null && config.getSystemType().equalsIgnoreCase("Non-Redundant")) {
				addSystemToSystemGroup(config);
			}
		}
	}

	/**
	 * The source must be Active or Passive with exactly one partner, giving a two-element set. For
	 * each request entry, each source system is cloned once and the two clones are grouped under
	 * the entry's setup name.
	 */
	public void cloneRedundantSystem(String facilityId, String systemId,
			List<RedundantSystemCloneDTO> clonedRedundentSystem, String locale) throws BaseException {

		Set<String> associatedSystemList = new HashSet<>();
		licenseService.isLicenseValid();

		validateRedundentSystemClone(facilityId, systemId, clonedRedundentSystem, locale);

		associatedSystemList.add(systemId);

		findAssociatedSystemList(facilityId, systemId, associatedSystemList);

		List<String> systemList = new ArrayList<>(associatedSystemList);
		// A source without a partner, or with more than one, gives INVALID_PARAMS.
		if (associatedSystemList.size() == 2) {
			SystemConfigDTO[] systemConfig = new SystemConfigDTO[2];
			systemConfig[0] = getSystemById(facilityId, systemList.get(0), locale);
			validateSystemConfig(systemConfig[0], systemId);
			systemConfig[1] = getSystemById(facilityId, systemList.get(1), locale);
			validateSystemConfig(systemConfig[1], systemId);

			cloneSystems(clonedRedundentSystem, systemConfig, facilityId, locale);
		} else {
			throw new ParameterValidationException(getInvalidsParamMessage("INVALID_PARAMS", locale));
		}

	}

	/**
	 * Requires non-blank facility and system ids and a non-empty list. Every entry must be
	 * non-null, have a setup name and hold exactly two systems with non-blank names. The source
	 * system must exist with type Active or Passive.
	 */
	private void validateRedundentSystemClone(String facilityId, String systemId,
			List<RedundantSystemCloneDTO> clonedRedundentSystem, String locale) throws BaseException {
		if (!StringUtils.isBlank(facilityId) && !StringUtils.isBlank(systemId) && clonedRedundentSystem != null
				&& !clonedRedundentSystem.isEmpty()) {
			for (RedundantSystemCloneDTO redundantSystemCloneDTO : clonedRedundentSystem) {
				if (redundantSystemCloneDTO != null
						&& !StringUtils.isAllBlank(redundantSystemCloneDTO.getSetupName())) {
					if (redundantSystemCloneDTO.getSystems() != null && !redundantSystemCloneDTO.getSystems().isEmpty()
							&& redundantSystemCloneDTO.getSystems().size() >= 2
							&& redundantSystemCloneDTO.getSystems().size() <= 2) {
						for (SystemDTO SystemDTO1 : redundantSystemCloneDTO.getSystems()) {
							if (SystemDTO1 == null || StringUtils.isBlank(SystemDTO1.getSystemName())) {
								throw new ParameterValidationException(getInvalidsParamMessage("INVALID_PARAMS", locale));
							}
						}
					} else {
						throw new ParameterValidationException(getInvalidsParamMessage("INVALID_PARAMS", locale));
					}
				} else {
					throw new ParameterValidationException(getInvalidsParamMessage("INVALID_PARAMS", locale));
				}
			}
		} else {
			throw new ParameterValidationException(getInvalidsParamMessage("INVALID_PARAMS", locale));
		}
		SystemConfigDTO systemInfo = getSystemById(facilityId, systemId, locale);

		if (systemInfo == null || StringUtils.isBlank(systemInfo.getSystemType())) {
			throw new ParameterValidationException(getInvalidsParamMessage("INVALID_PARAMS", locale));
		} else if (!"Active".equalsIgnoreCase(systemInfo.getSystemType())
				&& !"Passive".equalsIgnoreCase(systemInfo.getSystemType())) {
			throw new ParameterValidationException(getInvalidsParamMessage("INVALID_PARAMS", locale));
		}
	}

	private String getInvalidsParamMessage(String messageKey, String locale) throws BaseException {
		return getLocalizedMessage(messageKey, "system-config", locale);
	}

	/**
	 * The set gives no order, so the Active source is located explicitly: the first requested
	 * system is always cloned from systemConfig[0] when that one is Active, otherwise from
	 * systemConfig[1]. Example: [Passive P, Active A] means the first request entry is cloned from
	 * A and the second from P. Each cloneSystem call repeats the license and name checks.
	 */
	private void cloneSystems(List<RedundantSystemCloneDTO> clonedRedundentSystem, SystemConfigDTO[] systemConfig,
			String facilityId, String locale) throws BaseException {
		for (RedundantSystemCloneDTO redundantSystem : clonedRedundentSystem) {
			List<SystemDTO> cloneSystemList1 = new ArrayList<>();
			cloneSystemList1.add(redundantSystem.getSystems().get(0));
			List<SystemDTO> cloneSystemList2 = new ArrayList<>();
			cloneSystemList2.add(redundantSystem.getSystems().get(1));

			if (systemConfig[0].getSystemType().equalsIgnoreCase("Active")) {
				cloneSystem(facilityId, systemConfig[0].getSystemId(), cloneSystemList1, locale);
				cloneSystem(facilityId, systemConfig[1].getSystemId(), cloneSystemList2, locale);
			} else {
				cloneSystem(facilityId, systemConfig[1].getSystemId(), cloneSystemList1, locale);
				cloneSystem(facilityId, systemConfig[0].getSystemId(), cloneSystemList2, locale);
			}
			createCloneSystemsGroup(facilityId, cloneSystemList1, cloneSystemList2, redundantSystem.getSetupName());
		}
	}

	/**
	 * Looks up the two new clones by name in the cache, copies their label, name and id into group
	 * entries and saves a two-member group with its type derived from their types.
	 */
	private void createCloneSystemsGroup(String facilityId, List<SystemDTO> cloneSystemList1,
			List<SystemDTO> cloneSystemList2, String setupName) throws BaseException {
		SystemConfigSimplifiedDTO system1 = new SystemConfigSimplifiedDTO();
		SystemConfigSimplifiedDTO system2 = new SystemConfigSimplifiedDTO();

		ISystemConfig[] newSystems = new ISystemConfig[2];
		newSystems[0] = getSystemConfigCache().getSystemByName(facilityId, cloneSystemList1.get(0).getSystemName());
		system1.setSystemLabel(newSystems[0].getSystemLabel());
		system1.setSystemName(newSystems[0].getSystemName());
		system1.setSystemId(newSystems[0].getSystemId());

		newSystems[1] = getSystemConfigCache().getSystemByName(facilityId, cloneSystemList2.get(0).getSystemName());
		system2.setSystemLabel(newSystems[1].getSystemLabel());
		system2.setSystemName(newSystems[1].getSystemName());
		system2.setSystemId(newSystems[1].getSystemId());
		boolean duplicateCheck = true;

		// Type comes from the clones' own system types, which createCloneObj takes over from their
		// sources.
		String groupType = checkGroupType(newSystems);

		if (groupType.equalsIgnoreCase("active-passive".toUpperCase())) {
			duplicateCheck = duplicateCheckForActiveActive;
		} else {
			duplicateCheck = duplicateCheckForActivePassive;
		}

		createGroup(system1, system2, facilityId, setupName, groupType, duplicateCheck, new HashSet<>());
	}

	/**
	 * ACTIVE-PASSIVE when either system is Passive, otherwise ACTIVE-ACTIVE.
	 */
	private String checkGroupType(ISystemConfig[] newSystems) {
		if (newSystems[0].getSystemType().equalsIgnoreCase("Passive")) {
			return "active-passive".toUpperCase();
		} else if (newSystems[1].getSystemType().equalsIgnoreCase("Passive")) {
			return "active-passive".toUpperCase();
		} else {
			return "active-active".toUpperCase();
		}
	}

	/**
	 * A system without a type is treated the same as a missing one.
	 */
	private void validateSystemConfig(SystemConfigDTO systemConfig, String systemId) throws ResourceNotFoundException {
		if (systemConfig == null || systemConfig.getSystemType() == null) {
			throw new ResourceNotFoundException("System not found. SystemId: " + systemId);
		}
	}

	/**
	 * Validates each requested name and label and refuses names already used by any cached system,
	 * then refuses repeats within the request. Example: ["X", "Y", "X"] has 3 names but 2
	 * distinct, so Assert.state throws and a ParameterValidationException is raised instead.
	 */
	private void validateCloneDto(List<SystemDTO> cloneSystemList, String locale) throws BaseException {
		List<String> systemNames = new ArrayList<>();
		for (SystemDTO system : cloneSystemList) {
			systemConfigUtil.validateSystemName(system.getSystemName(), locale);
			systemConfigUtil.validateSystemLabel(system.getSystemLabel());
			systemNames.add(system.getSystemName());
			if (!isSystemNameUniqueForClone(system)) {
				throw new ResourceAlreadyExistException("The system name " + system.getSystemName()
						+ " already exists, please choose other system configuration name");
			}
		}
		List<String> listWithoutDuplicates = systemNames.stream().distinct().collect(Collectors.toList());
		try {
			Assert.state(systemNames.size() == listWithoutDuplicates.size(),
					"List of system names contains duplicates");
		} catch (IllegalStateException | IllegalArgumentException e) {
			LOG.debug(e.getMessage(), e);
			throw new ParameterValidationException(
					"The request contains duplicate system names, please choose other system configuration name");
		}

	}

	/**
	 * Exact, case-sensitive match against every cached system; unlike isSystemNameUnique there is
	 * no exemption for an id.
	 */
	private boolean isSystemNameUniqueForClone(SystemDTO system) {
		for (ISystemConfig s : getSystemConfigCache().getAllSystems()) {
			if (s.getSystemName().equals(system.getSystemName())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Resolves every target first, so a missing target aborts before anything changes. It loads
	 * the source DTO with a null locale, validates and lower-cases the selected keys, and imports
	 * those sections into each target with notification on. Finally it re-saves every group of
	 * each target.
	 */
	public void copySystem(String facilityId, String copyfromSystemId, SystemCopyDTO systemCopyDTO, String authorization)
			throws BaseException {
		validateRequest(systemCopyDTO, copyfromSystemId);
		Set<ISystemConfig> targetSystems = new HashSet<>();
		Set<SystemConfigEnum> configurationkeys = systemCopyDTO.getProperties();
		if (!ObjectUtils.isEmpty(systemCopyDTO.getSystemIds())) {
			for (String copyToSystemId : systemCopyDTO.getSystemIds()) {
				ISystemConfig copyToSystemConfig = getSystemConfigCache().getSystemById(facilityId,
						copyToSystemId.trim());
				if (copyToSystemConfig == null) {
					throw new ResourceNotFoundException("System not found. SystemId: " + copyToSystemId);
				}
				targetSystems.add(copyToSystemConfig);
			}
		} else {
			throw new ParameterValidationException("The system request contains invalids SystemIds");
		}
		SystemConfigDTO copyFromSystemDto = getSystemById(facilityId, copyfromSystemId, null);
		if (copyFromSystemDto == null) {
			throw new ResourceNotFoundException("System not found. SystemId: " + copyfromSystemId);
		}

		// Dependency rules between keys are checked only after the targets have been resolved.
		validateConfigKeys(configurationkeys);
		Set<String> config = configurationkeys.stream().map(s -> s.getValue().toLowerCase())
				.collect(Collectors.toSet());

		for (ISystemConfig system : targetSystems) {
			systemConfigImportService.importSystem(copyFromSystemDto, system, config, authorization, true);
		}

		// Each group of a target is re-saved after the import; a failure is logged and the loop
		// goes on, so the copy itself is not rolled back.
		systemCopyDTO.getSystemIds().forEach(systemId -> {
			List<ISystemGroup> systemGroupList = systemGroupsService.getSystemGroupBySystemId(systemId);
			if (systemGroupList != null) {
				systemGroupList.forEach(group -> {
					SystemGroupDTO systemGroupDTO = systemGroupsService.getSystemGroupDTO(facilityId,
							group.getSystemGroupId(), authorization);
					if (systemGroupDTO != null) {
						try {

							systemGroupsService.update(systemGroupDTO, facilityId, systemGroupDTO.getSystemGroupId());

						} catch (BaseException e) {
							LOG.error("Has some issue when we try to update System Group {}", e.getMessage());
						}
					}
				});
			}
		});
	}

	/**
	 * Targets must be present and must not include the source id; properties must be non-null.
	 * Emptiness of properties is left to validateConfigKeys.
	 */
	private static void validateRequest(SystemCopyDTO systemCopyDto, String systemId)
			throws ParameterValidationException {

		if (systemCopyDto.getSystemIds() != null) {
			if (systemCopyDto.getSystemIds().contains(systemId)) {
				throw new ParameterValidationException("The systemId should be unique. System Id :" + systemId);
			}

			if (systemCopyDto.getProperties() == null) {
				throw new ParameterValidationException("Invalid system properties");
			}
		} else {
			throw new ParameterValidationException("Invalid systemIds");
		}
	}

	/**
	 * Keys must be non-empty; STATISTICS requires CONDITIONS and DEVICE_GROUPS requires DEVICES.
	 * Example: {STATISTICS, DEVICES} is refused because CONDITIONS is missing.
	 */
	private static void validateConfigKeys(Set<SystemConfigEnum> configurationkeys) throws BaseException {

		if (!ObjectUtils.isEmpty(configurationkeys)) {
			if (configurationkeys.contains(SystemConfigEnum.STATISTICS)
					&& !configurationkeys.contains(SystemConfigEnum.CONDITIONS)) {
				throw new ParameterValidationException(
						"The system condition must be selected if statistics are selected.");
			}
			if (configurationkeys.contains(SystemConfigEnum.DEVICE_GROUPS)
					&& !configurationkeys.contains(SystemConfigEnum.DEVICES)) {
				throw new ParameterValidationException("Device must be selected if DeviceGroup is selected.");
			}
		} else {
			throw new ParameterValidationException("The system request contains invalids configurations keys.");
		}

	}

	/**
	 * The file must hold a systems wrapper with exactly one system. The selected sections are
	 * validated and then imported into the existing system's modifiable instance, with
	 * notification on.
	 */
	public void addOrUpdateSystemConfigurations(String facilityId, String systemId, MultipartFile file,
			Set<SystemConfigEnum> configurationkeys, String authorization, String locale)
			throws BaseException, IOException {

		licenseService.isLicenseValid();
		validateConfigKeys(configurationkeys);
		ObjectMapper mapper = new ObjectMapper();
		ImportSystemsDTO importSystems = null;
		SystemConfigImportDTO systemConfigDTO = null;
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		try {
			importSystems = mapper.readValue(file.getInputStream(), ImportSystemsDTO.class);
			if (importSystems != null && importSystems.getSystems() != null && !importSystems.getSystems().isEmpty()) {
				if (importSystems.getSystems().size() == 1) {
					systemConfigDTO = importSystems.getSystems().get(0);
				} else {
					String message = getLocalizedMessage("INVALID_JSON", "system-config", locale);
					throw new InvalidJsonFileException(message);
				}
			} else {
				String message = getLocalizedMessage("INVALID_JSON", "system-config", locale);
				throw new InvalidJsonFileException(message);
			}

		} catch (JsonParseException | JsonMappingException e) {
			LOG.debug(e.getMessage(), e);
			// Unlike the localized messages above, this text is the parser's own message with a
			// fixed prefix.
			throw new InvalidJsonFileException("Invalid Json provided. " + e.getOriginalMessage());

		}

		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

		// Enum values are lower-cased to match the case labels in validateSystemBeforeImport.
		Set<String> config = configurationkeys.stream().map(s -> s.getValue().toLowerCase()).collect(Collectors.toSet());

		// validateSystemBeforeImport either returns true or throws, so the import runs whenever
		// validation passes.
		if (validateSystemBeforeImport(systemConfigDTO, config, locale))
			systemConfigImportService.importSystem(getSystemConvertor().convertSystem(systemConfigDTO), systemConfig,
					config, authorization, true);

	}

	/**
	 * Any storage failure is wrapped in DataStoreException and the cause is logged only at debug
	 * level.
	 */
	public void savePreviousSystem(String facilityId, String systemId) throws BaseException {
		try {
			savePreviousConfig("systemConfig", facilityId, systemId);
		} catch (BaseException | IOException e) {
			LOG.debug(e.getMessage(), e);
			throw new DataStoreException("Unable to store previous version of condition");
		}
	}

	/**
	 * Selects the snapshot DTOs by id from all configured systems, converted with a null locale,
	 * and stores them as one batch.
	 */
	public void savePreviousSystem(String facilityId, Set<String> systemIds) throws BaseException {
		List<SystemConfigDTO> systemsToSave = getAllConfiguredSystems(null).stream()
				.filter(dto -> systemIds.contains(dto.getSystemId())).collect(Collectors.toList());
		try {
			savePreviousConfig("systemConfig", facilityId, systemsToSave, null);
		} catch (BaseException | IOException ex) {
			LOG.debug(ex.getMessage(), ex);
			throw new DataStoreException("Unable to save previous system version");
		}

	}

	/**
	 * Takes the first snapshot entry and re-links groups before updating, so updateSystem's group
	 * loop sees current group ids. The history entry is removed last, so a failed undo keeps the
	 * snapshot.
	 */
	public void undoUpdateSystem(String facilityId, String systemId, String locale) throws BaseException {
		Map<Short, SystemConfigDTO> prevObject = getPreviousSystem("systemConfig", facilityId, systemId);
		SystemConfigDTO prevSystemConfig = prevObject.values().iterator().next();
		Short changesHistoryId = prevObject.keySet().iterator().next();

		undoSystemGroupChanges(facilityId, prevSystemConfig);
		updateSystem(facilityId, systemId, prevSystemConfig, locale);
		removePreviousConfig(changesHistoryId);
	}

	/**
	 * Recreates one-member groups of this system that no longer exist, then rewrites each snapshot
	 * group's id to the current id of the group with the same name. Collectors.toMap throws
	 * IllegalStateException when two groups share a name.
	 */
	private void undoSystemGroupChanges(String facilityId, SystemConfigDTO prevSystemConfig) throws BaseException {

		List<SystemGroupDTO> systemGroups = prevSystemConfig.getSystemGroups();
		if (systemGroups == null)
			return;

		for (SystemGroupDTO dto : systemGroups) {
			List<SystemConfigSimplifiedDTO> systems = dto.getSystems();
			// Re-create system group if it was attached to a single system and it has been
			// removed from deployment
			if (!ObjectUtils.isEmpty(dto) && systems.size() == 1
					&& systems.get(0).getSystemId().equalsIgnoreCase(prevSystemConfig.getSystemId())
					&& systemGroupsService.getAll(facilityId, null).stream()
							.filter(g -> g.getSystemGroupId().equalsIgnoreCase(dto.getSystemGroupId())).findAny()
							.isEmpty()) {
				systemGroupsService.save(dto);
			}
		}
		// get list of all available SG's
		Map<String, String> groupIdMap = systemGroupsService.getAll(facilityId, null).stream()
				.collect(Collectors.toMap(SystemGroupDTO::getSystemGroupName, SystemGroupDTO::getSystemGroupId));

		// for groups that previously existed, re-attach system
		systemGroups.stream().forEach(prevGroup -> {
			if (groupIdMap.containsKey(prevGroup.getSystemGroupName())) {
				prevGroup.setSystemGroupId(groupIdMap.get(prevGroup.getSystemGroupName()));
			}
		});
	}

	/**
	 * Restores a deleted system from its snapshot. Group links are cleared, the system is
	 * re-created with the flag set to true, and conditions, statistics, devices, device groups and
	 * UDFs are added back before it goes into the cache. The image server is then restored, and
	 * the history entry is removed last.
	 */
	public void undoDeleteSystem(String facilityId, String systemId, String authorization, String locale)
			throws BaseException {
		licenseService.isLicenseValid();
		Map<Short, SystemConfigDTO> prevObject = getPreviousSystem("systemConfig", facilityId, systemId);
		SystemConfigDTO prevSystemConfig = prevObject.values().iterator().next();
		if (prevSystemConfig.getSystemGroups() != null) {
			prevSystemConfig.getSystemGroups().clear();
		}
		systemConfigUtil.validateSystemConfig(prevSystemConfig, locale);
		ISystemConfig systemConfig = configService.createSystem(prevSystemConfig, true);

		systemConfigImportService.addConditions(prevSystemConfig, systemConfig);
		systemConfigImportService.addStatistics(prevSystemConfig, systemConfig);
		systemConfigImportService.addDevices(prevSystemConfig, systemConfig, authorization);
		systemConfigImportService.addDeviceGroups(prevSystemConfig, systemConfig);
		systemConfigImportService.addUdfs(prevSystemConfig, systemConfig);
		getSystemConfigCache().createSystemConfig(systemConfig);
		// restore the previous image server configuration of the system
		if (prevSystemConfig.getImageServer() != null && !ObjectUtils.isEmpty(prevSystemConfig.getImageServer())) {

			// replace the previous device ids and system id with the current ones
			mapNewDeviceIdsAndSystemIdInImageServer(systemId, prevSystemConfig, systemConfig);

			// Updated when the server still exists, otherwise saved as new.
			if (imageServerCommonService.isExist(prevSystemConfig.getImageServer().getId())) {
				imageServerService.updateSystemImageServer(prevSystemConfig.getImageServer(), Collections.emptyList());
			} else {
				imageServerService.saveImageServer(prevSystemConfig.getImageServer(), true);
			}
		}
		Short conditionHistoryId = prevObject.keySet().iterator().next();
		removePreviousConfig(conditionHistoryId);

	}

	/**
	 * Replaces the old system id entry in the snapshot's image server map with the new system id,
	 * mapped to the new device ids matched by device name. Example: {"7": {"d1"}}, where d1 was
	 * named "Cam" and the new system 12 has d9 named "Cam", becomes {"12": {"d9"}}. Nothing
	 * changes when the old id is absent.
	 */
	private static void mapNewDeviceIdsAndSystemIdInImageServer(String systemId, SystemConfigDTO prevSystemConfig,
			ISystemConfig systemConfig) {
		Map<String, Set<String>> prevSystemDeviceMap = prevSystemConfig.getImageServer().getSystems();
		if (prevSystemDeviceMap.containsKey(systemId)) {
			Set<String> deviceIds = prevSystemDeviceMap.get(systemId);
			prevSystemDeviceMap.remove(systemId);

			Set<DeviceDTO> prevDeviceDTOSet = prevSystemConfig.getAssignedDevices();
			Set<String> deviceNames = new HashSet<>();
			for (String deviceId : deviceIds) {
				Set<String> localDeviceNames = prevDeviceDTOSet.stream()
						.filter(deviceDTO -> deviceDTO.getDeviceId().equals(deviceId)).map(DeviceBaseDTO::getDeviceName)
						.collect(Collectors.toSet());
				deviceNames.addAll(localDeviceNames);
			}
			Set<String> newdeviceIds = new HashSet<>();
			if (!ObjectUtils.isEmpty(deviceNames)) {
				for (String deviceName : deviceNames) {
					Set<String> localDeviceIds = systemConfig
							.getDevices().entrySet().stream().filter(deviceEntry -> deviceEntry.getValue()
									.getDeviceName().equals(deviceName))
							.map(deviceEntry -> deviceEntry.getValue().getDeviceId()).collect(Collectors.toSet());
					newdeviceIds.addAll(localDeviceIds);
				}
			}
			prevSystemDeviceMap.put(systemConfig.getSystemId(), newdeviceIds);
		}
	}

	/**
	 * Expects a JSON body with a systemName field. A missing field is logged and the lookup runs
	 * with a null name; a system that is not found gives ResourceNotFoundException. Deletion goes
	 * through deleteSystem, so partners of an Active/Passive system are removed too.
	 */
	public void undoAddSystem(String facilityId, String systemNameObj) throws BaseException {
		JSONObject systemNameJSON = new JSONObject(systemNameObj);
		String systemName = null;
		try {
			systemName = systemNameJSON.getString("systemName");
		} catch (JSONException e) {
			LOG.error("systemName not provided in request");
			LOG.trace(e.getMessage(), e);
		}
		SystemConfigUIDTO dto = getSystemByName(systemName, null).orElse(null);
		if (dto == null) {
			throw new ResourceNotFoundException("System not found. System name: " + systemName);
		}
		deleteSystem(facilityId, dto.getSystemId());

	}

	/**
	 * configurationKeys is a comma-separated list of SystemConfigEnum constant names matched
	 * exactly, without trimming. Example: "DEVICES,STATISTICS" passes, while "DEVICES, STATISTICS"
	 * is refused because of the leading space. The snapshot is re-imported for those keys and its
	 * history entry removed.
	 */
	public void undoAddOrUpdateSystemConfigurations(String facilityId, String systemId, String configurationkeys,
			String authorization) throws BaseException {

		JSONObject obj = new JSONObject(configurationkeys);
		String keys = obj.getString("configurationKeys");
		if (StringUtils.isEmpty(keys)) {
			throw new ParameterValidationException("No configuration key provided.");
		}

		Set<String> config = new HashSet<>();
		for (String configKey : keys.split(",")) {
			SystemConfigEnum enumObject = Arrays.stream(SystemConfigEnum.values())
					.filter(s -> s.name().equals(configKey)).findFirst().orElse(null);
			if (ObjectUtils.isEmpty(enumObject)) {
				throw new ParameterValidationException("Incorrect configuration key passed");
			}
			config.add(enumObject.getValue());
		}

		Map<Short, SystemConfigDTO> prevObject = getPreviousSystem("systemConfig", facilityId, systemId);
		SystemConfigDTO systemConfigDto = prevObject.values().iterator().next();
		Short systemHistoryId = prevObject.keySet().iterator().next();
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

		systemConfigImportService.importSystem(systemConfigDto, systemConfig, config, authorization, true);

		removePreviousConfig(systemHistoryId);

	}

	/**
	 * Loads snapshots for every copy target, re-imports the copied sections into each from its own
	 * snapshot, then removes all of the history entries.
	 */
	public void undoCopySystem(String facilityId, SystemCopyDTO systemCopyDTO, String authorization)
			throws BaseException {

		Map<Short, SystemConfigDTO> response = getPreviousSystem("systemConfig", facilityId,
				systemCopyDTO.getSystemIds());
		Set<SystemConfigEnum> configurationkeys = systemCopyDTO.getProperties();
		Set<String> config = configurationkeys.stream().map(s -> s.getValue().toLowerCase())
				.collect(Collectors.toSet());

		for (SystemConfigDTO systemDTO : response.values()) {

			ISystemConfig currentConfig = getSystemConfigCache().getSystemForModification(facilityId,
					systemDTO.getSystemId());
			systemConfigImportService.importSystem(systemDTO, currentConfig, config, authorization, true);
		}

		response.keySet().forEach(this::removePreviousConfig);

	}

	/**
	 * Expects {"clonedSystemNames": "A, B"}; names are split on commas with any surrounding
	 * whitespace, giving {A, B}. Every system with an exactly matching name is deleted through
	 * deleteSystem; no match gives ResourceNotFoundException.
	 */
	public void undoCloneSystem(String facilityId, String clonedSystemNames) throws BaseException {
		String names = "";
		try {
			JSONObject obj = new JSONObject(clonedSystemNames);
			names = obj.getString("clonedSystemNames");
		} catch (JSONException ex) {
			LOG.debug(ex.getMessage(), ex);
			throw new InvalidJsonFileException("clonedSystemNames json is not valid");
		}

		if (StringUtils.isEmpty(names)) {
			throw new ParameterValidationException("clonedSystemNames string is empty or null");
		}

		Set<String> systemNames = new HashSet<>(Arrays.asList(names.split("\\s*,\\s*")));

		Set<String> systemIdsToDelete = getSystemConfigList().stream()
				.filter(system -> systemNames.contains(system.getSystemName())).map(ISystem::getSystemId)
				.collect(Collectors.toSet());
		if (!ObjectUtils.isEmpty(systemIdsToDelete)) {
			for (String systemId : systemIdsToDelete) {
				deleteSystem(facilityId, systemId);
			}
		} else {
			throw new ResourceNotFoundException("cloned systems with given names does not exist");
		}
	}

	/**
	 * Recomputes which systems and groups exceed the license and publishes both sets to the shared
	 * map; deleteSystem and the UI listing read them.
	 */
	@Override
	public void disable(String facilityId, String locale) throws BaseException {

		Set<String> disableSytems = new HashSet<String>();
		Set<String> disableGroups = new HashSet<String>();
		List<SystemConfigUIDTO> systemList = getSystemConfigCache().getSystemConfigUIDTOList(facilityId, locale);
		// Sorting by numeric id gives lower ids the license slots first; every id must parse as an
		// integer.
		Collections.sort(systemList, Comparator.comparingInt(dto -> Integer.parseInt(dto.getSystemId())));

		validateDisablity(facilityId, systemList, disableSytems, disableGroups);

		disableResponseMap.clear();
		disableResponseMap.put(DISABLE_SYSTEM_LIST, disableSytems);
		disableResponseMap.put(DISABLE_GROUP_LIST, disableGroups);
	}

	/**
	 * Walks the systems in id order with license allowances as counters. Non-Redundant systems
	 * beyond the allowance are disabled. Example: allowance 2 with ids 1, 2, 3 disables 3.
	 * Redundant allowances are doubled because each member of a pair is visited and decrements
	 * once. Example: active-active allowance 1 gives 2, pair 4 and 5 brings it to 0, so pair 6 and
	 * 7 is disabled with its group. An invalid license disables nothing.
	 */
	private void validateDisablity(String facilityId, List<SystemConfigUIDTO> systemList, Set<String> disableSytems,
			Set<String> disableGroups) throws BaseException {
		int nonRedundantCount = getSystemConfigCache().allowedSystemInLicense("Non-Redundant".toLowerCase());
		int activeActiveCount = getSystemConfigCache().allowedSystemInLicense("active-active") * 2;
		int activePassiveCount = getSystemConfigCache().allowedSystemInLicense("active-passive") * 2;
		boolean isLicenseValid = licenseService.isValid();
		boolean validity = false;
		for (SystemConfigUIDTO sys : systemList) {
			validity = isLicenseValid;
			if (sys.getSystemType().equalsIgnoreCase("Non-Redundant") && validity) {
				if (nonRedundantCount <= 0) {
					disableSytems.add(sys.getSystemId());
				}
				nonRedundantCount -= 1;
			} else if (sys.getSystemGroups() != null && !sys.getSystemGroups().isEmpty()) {
				Set<String> associatedSystemList = new HashSet<>();
				associatedSystemList.add(sys.getSystemId());
				findAssociatedSystemList(facilityId, sys.getSystemId(), associatedSystemList);

				List<SystemGroupDTO> systemGroups = sys.getSystemGroups();
				// Only the system's first group decides its redundancy type.
				SystemGroupDTO systemGroupDTO = systemGroups.get(0);

				if (systemGroupDTO.getGroupType().equalsIgnoreCase("active-active") && validity) {
					if (activeActiveCount <= 0) {
						disableSytems.addAll(associatedSystemList);
						disableGroups.add(systemGroupDTO.getSystemGroupId());
					}
					activeActiveCount -= 1;
				}
				if (systemGroupDTO.getGroupType().equalsIgnoreCase("active-passive") && validity) {
					if (activePassiveCount <= 0) {
						disableSytems.addAll(associatedSystemList);
						disableGroups.add(systemGroupDTO.getSystemGroupId());
					}
					activePassiveCount -= 1;

				}
			}
		}
	}

	/**
	 * Null until disable() has run once.
	 */
	@Override
	public Set<String> getDisableSystemList() {
		return disableResponseMap.get(DISABLE_SYSTEM_LIST);
	}

	/**
	 * Null until disable() has run once.
	 */
	@Override
	public Set<String> getDisableGroupList() {
		return disableResponseMap.get(DISABLE_GROUP_LIST);
	}

	/**
	 * Removes the id from the live set in the shared map; it needs disable() to have run, which
	 * deleteSystem ensures by testing the set for null first.
	 */
	private void deleteFromDisableSystemList(String sysId) {
		disableResponseMap.get(DISABLE_SYSTEM_LIST).remove(sysId);
	}

	/**
	 * Same as deleteFromDisableSystemList but for group ids.
	 */
	private void deleteFromDisableGroupList(String groupId) {
		disableResponseMap.get(DISABLE_GROUP_LIST).remove(groupId);
	}

}
