/*
 * Manages the statistics stored in a system's configuration: it lists them, adds, updates and
 * deletes them, checks them before an import, undoes changes and creates a statistic for a
 * negative condition. Statistics sit in three nested maps: the outer map is keyed by condition
 * level name (OLC or BLC), the innermost by statistic id. Each change follows the same order:
 * fetch the system for modification from the system config cache, validate, apply the change
 * through configService, save to the cache, then refresh the system group cache. The undo methods
 * read the latest saved snapshot from getPreviousSystem and remove it once the change has been
 * applied.
 */
package com.galrivio.ilcore.service.config;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.as.models.common.v1.StatLevelDTO;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.common.v1.enums.StatLevelEnum;
import com.galrivio.as.models.enterprise.v1.ConditionDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.Condition;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.service.IStatisticConfigService;
import com.galrivio.ilcore.util.convertor.StatisticsConvertor;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class StatisticsConfigService extends BaseConfigService implements IStatisticsConfigService {

	/**
	 * Package-private and static because the static validators below also log through it.
	 */
	static final Logger LOG = LoggerFactory.getLogger(StatisticsConfigService.class);
	/**
	 * Fragments joined into error messages, for example INVALID + STATISTIC + NAME + "Speed" +
	 * DOES_NOT_EXIST_MSG + system name.
	 */
	private static final String STATISTIC = "Statistic ";
	private static final String CONDITION = "Condition ";
	private static final String NAME = "Name ";
	private static final String ID = "Id ";
	private static final String INVALID = "Invalid input parameter. ";
	private static final String DOES_NOT_EXIST_MSG = " does not exist. Can not update system ";
	/**
	 * Set through the autowired setter below; processStatistic uses it to turn stored statistic
	 * configs into DTOs.
	 */
	StatisticsConvertor convertor;

	@Autowired
	IStatisticConfigService configService;

	/**
	 * Spring injects a lazy proxy, so the device service is resolved only on first use; only
	 * addStatisticsToSystemForUndo uses it.
	 */
	@Autowired
	@Lazy
	private IDeviceService deviceService;

	/**
	 * Consulted for the "BARCODE" feature, which decides whether BLC statistics are listed.
	 */
	@Autowired
	private ILicenseService licenseService;

	@Autowired
	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public void setConvertor(StatisticsConvertor convertor) {
		this.convertor = convertor;
	}

	/**
	 * Flattens all three map levels into one set and filters each entry through processStatistic.
	 * createStatisticDTO and validateAndCreateStatName also call it, with the locale fixed to
	 * "en_US".
	 */
	@SuppressWarnings("rawtypes")
	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public Set<StatisticDTO> getSystemStatistics(String facilityId, String systemId, String locale)
			throws BaseException {
		ISystemConfig system = getSystemConfigCache().getSystemById(facilityId, systemId);
		Map<String, Map<String, Map<String, ISystemStatisticConfig>>> statistics = system.getStatistics();
		Set<StatisticDTO> result = new HashSet<>();
		statistics.values().forEach(conditionStatisticsMap -> conditionStatisticsMap.values()
				.forEach(statisticsMap -> statisticsMap.values().forEach(stat -> processStatistic(result, stat, locale))));
		return result;
	}

	private void processStatistic(Set<StatisticDTO> result, ISystemStatisticConfig statistic, String locale) {
		// Null entries are skipped. OLC statistics are always kept, while BLC ones are kept only
		// when the license has BARCODE. Because of the && order, the license is queried only for
		// BLC entries, and any other level is dropped.
		if (statistic != null && ((statistic.getConditionLevel().equals(EvaluationConditionLevel.BLC)
				&& licenseService.hasFeature("BARCODE")) || statistic.getConditionLevel().equals(EvaluationConditionLevel.OLC))) {
			StatisticDTO mappedStat = convertor.convert(statistic, locale);
			result.add(mappedStat);
		}
	}

	@SuppressWarnings("unchecked")
	@Loggable(value = Loggable.INFO, name = "profiler", skipResult = true, logThis = true, skipArgs = false)
	public void addStatistic(String facilityId, String systemId, StatisticDTO statistic, String locale)
			throws BaseException {
		// Validation of the DTO runs before the system is fetched, so a bad request never touches
		// the cache.
		validateStatisticDTO(statistic, locale);
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
		if(systemConfig == null) {
			throw new ResourceAlreadyExistException("The system name "+systemId+" could not be found" );
		}
		// The incoming id is cleared, so isStatisticNameUnique compares against a null id. Any
		// existing statistic with the same name then counts as a clash.
		if(!StringUtils.isEmpty(statistic.getStatisticId())) {
			LOG.warn("Statitsic Id cannot be customized & will be application generated. Ignoring the statistic id set by user.");
			statistic.setStatisticId(null);
		}
		// Throws on a clash rather than returning false. Names compare ignoring case, so adding
		// "speed" when "Speed" exists is rejected.
		isStatisticNameUnique(systemConfig, statistic);
		// The condition must exist at its level with both a matching id and an exact name match.
		if(!conditionExistForSystem(systemConfig, statistic.getCondition())) {
			String errorMsg = INVALID + CONDITION + "Name " + statistic.getCondition().getName() + " does not exist or cannot match condition id. Can not add to system "
					+ systemId;
			if (LOG.isWarnEnabled()) {
				LOG.warn(errorMsg);
			}
			throw new ParameterValidationException(errorMsg);
		}
		// Runs after the condition check because it reads the condition's level.
		validateStatLevel(statistic);
		// The change goes through configService first, then the mutated config is saved to the
		// system cache and the system group is refreshed.
		configService.addStatistic(systemConfig,statistic);
		getSystemConfigCache().saveSystemConfig(systemConfig);
		getSystemGroupConfigCache().updateSystemGroup(systemConfig);
	}

	// Checks whether any condition of the system has a statistic with the given id.
	static boolean statisticIdExistsForSystem(ISystemConfig systemConfig, String statisticUuid) {
		// Returns true on the first inner map that holds the id as a key; a null or empty
		// statistics map means no match.
		Map<String, Map<String, Map<String, ISystemStatisticConfig>>> assignedStatistics = systemConfig.getStatistics();
		if (assignedStatistics == null || assignedStatistics.isEmpty()) {
			return false;
		}
		for (Map<String, Map<String, ISystemStatisticConfig>> conditionStatisticsMap : assignedStatistics.values()) {
			if (!conditionStatisticsMap.isEmpty() && statisticExistsInConditionStatisticsMap(statisticUuid, conditionStatisticsMap)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The innermost maps are keyed by statistic id, so a containsKey test is enough.
	 */
	private static boolean statisticExistsInConditionStatisticsMap(String statisticUuid,
			Map<String, Map<String, ISystemStatisticConfig>> conditionStatisticsMap) {
		for (Map<String, ISystemStatisticConfig> statisticsMap : conditionStatisticsMap.values()) {
			if (statisticsMap.containsKey(statisticUuid)) {
				return true;
			}
		}
		return false;
	}
	// The condition must exist at its level with a matching id and name.
	static boolean conditionExistForSystem(ISystemConfig systemConfig, ConditionDTO condition) {
		// The condition's level string is the outer key and its id the inner key. The final name
		// test is case-sensitive, so a stored "Fail" does not match a request for "fail".
		if(systemConfig.getConditions() != null && !systemConfig.getConditions().isEmpty()) {
			if (systemConfig.getConditions().containsKey(condition.getLevel())) {
				Map<String, IConditionConfig> conditionsMap = systemConfig.getConditions().get(condition.getLevel());
				if(conditionsMap != null && conditionsMap.containsKey(condition.getConditionId())) {
					if(conditionsMap.get(condition.getConditionId()).getName().equals(condition.getName()))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Updates a statistic in place after reconciling the URL id with the body id, running the full
	 * validation and clearing device assignments when the level moves from BLC to OLC.
	 */
	@SuppressWarnings("unchecked")
	@Loggable(value = Loggable.INFO, name = "profiler", skipResult = true, logThis = true, skipArgs = false)
	public void updateStatistic(String facilityId, String systemId, String statisticId, StatisticDTO statistic,
			String locale) throws BaseException {
		validateStatisticDTO(statistic, locale);
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
		// The URL id is required. A body id, if set, must equal it after trimming (" s1" and "s1"
		// pass). An empty body id is filled from the URL.
		if(StringUtils.isEmpty(statisticId)) {
			throw new ParameterValidationException("Invalid input parameter. Statistic Id not Provided for the update");
		} else if (!StringUtils.isEmpty(statistic.getStatisticId()) && !statistic.getStatisticId().trim().equals(statisticId.trim())) {
			throw new ParameterValidationException("Invalid input parameter. Statistic Id provided in the object is not matching with statistic Id in the URL");
		} else if (StringUtils.isEmpty(statistic.getStatisticId())) {//Auto populate if not present
			statistic.setStatisticId(statisticId);
		}
		// The statistic's own id is now set, so it is excluded from the name clash check; only
		// other statistics with the same name fail.
		isStatisticNameUnique(systemConfig, statistic);
		validateUpdate(systemConfig, statisticId, statistic);
		// The lookup tries OLC first, then BLC; a null result means the id is at neither level.
		ISystemStatisticConfig originalStatistic = getStatistic(systemConfig, statisticId);
		if(originalStatistic == null) {
			throw new ResourceNotFoundException("Invalid input parameter. Statistic Id " +statisticId+" Not found for the system "+systemId);
		}
		// When the condition level changes from BLC to OLC, the statistic is removed
		// from all devices and device groups of the system.
		EvaluationConditionLevel originalConditionLevel = originalStatistic.getConditionLevel();
		if(originalConditionLevel.equals(EvaluationConditionLevel.BLC) && statistic.getCondition().getLevel().equals(EvaluationConditionLevel.OLC.name())) {
			deleteStatisticFromDevices(systemConfig, statisticId);
			deleteStatisticFromDeviceGroups(systemConfig, statisticId);
		}
		// configService gets both the stored config and the new DTO; the device and group cascade
		// above has already run by this point.
		configService.updateStatistic(systemConfig,originalStatistic,statistic);

		getSystemConfigCache().saveSystemConfig(systemConfig);
		getSystemGroupConfigCache().updateSystemGroup(systemConfig);
	}

	/**
	 * Three checks run in turn: a body id that differs from the URL id (possible when only
	 * whitespace differs) must not already be in use, the stored statistic must still be found by
	 * its own id, and the condition must match. The stat level rule is checked last.
	 */
	static void validateUpdate(ISystemConfig systemConfig, String statisticId, StatisticDTO statistic) throws BaseException {
		ISystemStatisticConfig existingStatistic = getStatistic(systemConfig, statisticId);
		if(!statisticId.equals(statistic.getStatisticId())) {
			if(statisticIdExistsForSystem(systemConfig, statistic.getStatisticId())) {
				String errorMsg = INVALID + STATISTIC + NAME + statistic.getName() + " already exists in the system "+systemConfig.getSystemName();
				if (LOG.isWarnEnabled()) {
					LOG.warn(errorMsg);
				}
				throw new ResourceAlreadyExistException(errorMsg);
			}
		}
		// A null existingStatistic passes here; updateStatistic rejects that case afterwards with
		// ResourceNotFoundException.
		if(existingStatistic != null) {
			if(!statisticIdExistsForSystem(systemConfig, existingStatistic.getStatisticId())) {
				String errorMsg = INVALID + STATISTIC + NAME + statistic.getName() + DOES_NOT_EXIST_MSG + systemConfig.getSystemName();
				if (LOG.isWarnEnabled()) {
					LOG.warn(errorMsg);
				}
				throw new ResourceNotFoundException(errorMsg);
			}
		}
		if(!conditionExistForSystem(systemConfig, statistic.getCondition())) {
			String errorMsg = INVALID + CONDITION + NAME + statistic.getCondition().getName() + DOES_NOT_EXIST_MSG + systemConfig.getSystemName();
			if (LOG.isWarnEnabled()) {
				LOG.warn(errorMsg);
			}
			throw new ResourceNotFoundException(errorMsg);
		}
		validateStatLevel(statistic);
	}

	/**
	 * Searches OLC before BLC, so an id present at both levels resolves to the OLC entry.
	 */
	static ISystemStatisticConfig getStatistic(ISystemConfig systemConfig, String statisticId) {
		ISystemStatisticConfig statistic = getAssignedStatisticsForSystem(systemConfig, EvaluationConditionLevel.OLC,
				statisticId);
		if (statistic == null) {
			statistic = getAssignedStatisticsForSystem(systemConfig, EvaluationConditionLevel.BLC, statisticId);
		}
		return statistic;
	}

	/**
	 * Deletes a statistic after checking it exists anywhere in the system. Assignments are removed
	 * from devices and device groups before the statistic itself, so none is left pointing at a
	 * removed id.
	 */
	@SuppressWarnings("unchecked")
	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public void deleteStatistic(String facilityId, String systemId, String statisticId) throws BaseException {
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
		if (!statisticIdExistsForSystem(systemConfig, statisticId)) {
			String errorMsg = INVALID + STATISTIC + ID + statisticId + " does not exist. Can not delete from system " + systemId;
			if (LOG.isWarnEnabled()) {
				LOG.warn(errorMsg);
			}
			throw new ResourceNotFoundException(errorMsg);
		}
		deleteStatisticFromDevices(systemConfig, statisticId);
		deleteStatisticFromDeviceGroups(systemConfig, statisticId);
		configService.deleteStatistic(systemConfig, statisticId);
		getSystemConfigCache().saveSystemConfig(systemConfig);
		getSystemGroupConfigCache().updateSystemGroup(systemConfig);
	}

	/**
	 * Removes the id from every inner map of every device. Devices with null or empty assignments
	 * are skipped, and an id that is absent makes Map.remove a no-op.
	 */
	static void deleteStatisticFromDevices(ISystemConfig systemConfig, String statisticUuid){
		if (systemConfig.getDevices() != null && !systemConfig.getDevices().isEmpty()) {
			systemConfig.getDevices().values().forEach(device -> {
						if (device.getAssignedStatistics() != null && !device.getAssignedStatistics().isEmpty()) {
							device.getAssignedStatistics().values().forEach(statisticMap -> statisticMap.remove(statisticUuid));
						}
					}
			);
		}
	}

	/**
	 * Same removal as for devices, applied to each device group's assigned statistics.
	 */
	static void deleteStatisticFromDeviceGroups(ISystemConfig systemConfig, String statisticUuid){
		if (systemConfig.getDeviceGroups() != null && !systemConfig.getDeviceGroups().isEmpty()) {
			systemConfig.getDeviceGroups().values().forEach(group -> {
						if (group.getAssignedStatistics() != null && !group.getAssignedStatistics().isEmpty()) {
							group.getAssignedStatistics().values().forEach(statisticMap -> statisticMap.remove(statisticUuid));
						}
					}
			);
		}
	}


	/**
	 * ObjectUtils.isEmpty treats null and empty maps alike, so a missing level returns null. When
	 * several inner maps hold the id, the first one found in iteration wins.
	 */
	@SuppressWarnings("unchecked")
	private static ISystemStatisticConfig getAssignedStatisticsForSystem(ISystemConfig sysConfig,
			EvaluationConditionLevel level, String statisticId) {
		if (!ObjectUtils.isEmpty(sysConfig.getStatistics()) && sysConfig.getStatistics().containsKey(level.name())
				&& !ObjectUtils.isEmpty(sysConfig.getStatistics().get(level.name()))
				&& !ObjectUtils.isEmpty(sysConfig.getStatistics().get(level.name()).values())) {
			for(Map<String, ISystemStatisticConfig> statMap : sysConfig.<ISystemStatisticConfig>getStatistics().get(level.name()).values()) {
				if(statMap != null && statMap.containsKey(statisticId)){
					return statMap.get(statisticId);
				}
			}
		}
		return null;
	}

	/**
	 * Returns only true; any clash throws. Empty condition maps and stored statistics with blank
	 * names are skipped. A match means an equal name ignoring case together with a different
	 * statistic id.
	 */
	static boolean isStatisticNameUnique(ISystemConfig systemConfig, StatisticDTO statistic)
			throws ResourceAlreadyExistException {
		String errorMsg = "Invalid input parameter. Statistic Name " + statistic.getName() + " already exists ";
		for (Map<String, Map<String, ISystemStatisticConfig>> conditionStatisticsMap : systemConfig.<ISystemStatisticConfig>getStatistics().values()) {
			if(conditionStatisticsMap == null || conditionStatisticsMap.isEmpty()) {
				continue;
			}
			for (Map<String, ISystemStatisticConfig> statisticsMap : conditionStatisticsMap.values()) {
				for (IStatisticConfig udtAssignedStatistic : statisticsMap.values()) {
					if (!StringUtils.isEmpty(udtAssignedStatistic.getName()) && udtAssignedStatistic.getName().equalsIgnoreCase(statistic.getName())
							&& !udtAssignedStatistic.getStatisticId().equals(statistic.getStatisticId())) {
						throw new ResourceAlreadyExistException(errorMsg);
					}
				}
			}
		}
		return true;
	}

	/**
	 * MATCHCODE needs a BLC condition and NONE needs an OLC condition; any other level, or a
	 * missing one, is rejected. For example, MATCHCODE with an "OLC" condition throws.
	 */
	static void validateStatLevel(StatisticDTO statistic) throws BaseException {
		if (statistic.getStatLevel() == null || ObjectUtils.isEmpty(statistic.getStatLevel().getLevel())) {
			throw new ParameterValidationException("Invalid Statistic Level in request.");
		}
		switch (statistic.getStatLevel().getLevel()) {
			case MATCHCODE:
				if (!statistic.getCondition().getLevel().equals(EvaluationConditionLevel.BLC.name())) {
					throw new ParameterValidationException("Statistic with level Match Code must be configured with a BLC level condition");
				}
				break;
			case NONE:
				if (!statistic.getCondition().getLevel().equals(EvaluationConditionLevel.OLC.name())) {
					throw new ParameterValidationException("Statistic with level NONE must be configured with an OLC level condition");
				}
				break;
			default:
				throw new ParameterValidationException("Invalid Statistic Level in request.");
			}
	}

	/**
	 * Checks a batch before import. Names must be unique within the batch by exact match. Each
	 * condition name must exist among the import's conditions with the same level string, and each
	 * statistic must pass the stat level rule.
	 */
	@Override
	public void validateStatisticsBeforeImport(List<StatisticDTO> statistics, SystemConfigImportDTO systemConfig,
			String locale) throws BaseException {
		Set<String> statNames = new HashSet<>();
		Map<String, String> conditionsNameAndLevelInSystem = getEvaluationConditionNameAndLevel(systemConfig);
		for (StatisticDTO statistic : statistics) {
			validateStatsDTOBeforeImport(statistic, locale);
			// imported statistic ids are dropped; a new id is generated on add.
			statistic.setStatisticId(null);
			if (statNames.contains(statistic.getName())) {
				throw new ParameterValidationException("STATISTIC_DUPLICATE_ERROR", new Object[] { statistic.getName() });
			}
			statNames.add(statistic.getName());
			if (!conditionsNameAndLevelInSystem.containsKey(statistic.getCondition().getName())) {
				String errorMsg = "CONDITION_NOT_EXISTS_ERROR";
				if (LOG.isWarnEnabled()) {
					LOG.warn(errorMsg);
				}
				throw new ParameterValidationException(errorMsg, new Object[] { statistic.getCondition().getName() });
			} else if (!conditionsNameAndLevelInSystem.get(statistic.getCondition().getName())
					.equals(statistic.getCondition().getLevel())) {
				throw new ParameterValidationException("INVALID_CONDITION_LEVEL", new Object[] { statistic.getCondition().getLevel(),
						statistic.getCondition().getName() });
			}
			checkStatLevelBeforeImport(statistic);
		}
	}

	/**
	 * Same level-to-condition rule as validateStatLevel, but it reports message keys instead of
	 * text for the import path.
	 */
	private static void checkStatLevelBeforeImport(StatisticDTO statistic) throws ParameterValidationException {
		if (statistic.getStatLevel() == null || ObjectUtils.isEmpty(statistic.getStatLevel().getLevel())) {
			throw new ParameterValidationException("STATISTIC_STAT_LEVEL_INVALID");
		}
		switch (statistic.getStatLevel().getLevel()) {
		case MATCHCODE:
			if (!statistic.getCondition().getLevel().equals(EvaluationConditionLevel.BLC.name())) {
				throw new ParameterValidationException("STATISTIC_LEVEL_MATCHCODE_CONFIGURE_ERROR");
			}
			break;
		case NONE:
			if (!statistic.getCondition().getLevel().equals(EvaluationConditionLevel.OLC.name())) {
				throw new ParameterValidationException("STATISTIC_LEVEL_NONE_CONFIGURE_ERROR");
			}
			break;
		default:
			throw new ParameterValidationException("STATISTIC_STAT_LEVEL_INVALID");
		}
	}

	/**
	 * Maps condition name to level. Barcode-level conditions go in first and object-level ones
	 * second, so a name present in both ends up with the object-level entry's level. Throws only
	 * when both lists are null; two empty lists give an empty map, and then every statistic fails
	 * the existence check.
	 */
	private static Map<String, String> getEvaluationConditionNameAndLevel(SystemConfigImportDTO systemConfigDTO)
			throws ParameterValidationException {
		if (systemConfigDTO.getBarcodeLevelConditions() == null && systemConfigDTO.getObjectLevelConditions() == null) {
			throw new ParameterValidationException("NO_EVALUATION_CONDITION_ERROR");
		}
		Map<String, String> evalConditionNameLevel = new HashMap<>();
		if(!ObjectUtils.isEmpty(systemConfigDTO.getBarcodeLevelConditions())){
			systemConfigDTO.getBarcodeLevelConditions().forEach(condition -> evalConditionNameLevel.put(condition.getName(),condition.getLevel()));
		}
		if(!ObjectUtils.isEmpty(systemConfigDTO.getObjectLevelConditions())) {
			systemConfigDTO.getObjectLevelConditions().forEach(condition -> evalConditionNameLevel.put(condition.getName(),condition.getLevel()));
		}
		return evalConditionNameLevel;
	}

	/**
	 * Saves a snapshot under the "systemConfig" key. Any BaseException or IOException is logged at
	 * debug level and replaced by a DataStoreException.
	 */
	public void savePreviousStatistic(String facilityId, String systemId) throws BaseException {
		try {
			savePreviousConfig("systemConfig", facilityId, systemId);
		} catch (BaseException | IOException ex) {
			LOG.debug(ex.getMessage(), ex);
			throw new DataStoreException("Unable to save previous statistics version");
		}
	}

	@Override
	public Map<Short, SystemConfigDTO> getPreviousSystem(String config, String facilityId, String systemId)
			throws BaseException {
		return super.getPreviousSystem(config, facilityId, systemId);
	}

	/**
	 * Restores a statistic from the first entry of the snapshot map, matching the id ignoring
	 * case. It replays the change through updateStatistic so every update check applies, and
	 * removes the snapshot only after the update succeeds.
	 */
	public void undoUpdate(String facilityId, String systemId, String statisticId, String locale) throws BaseException {
		Map<Short, SystemConfigDTO> response = getPreviousSystem("systemConfig", facilityId, systemId);
		SystemConfigDTO prevSystem = response.values().iterator().next();
		Short objectId = response.keySet().iterator().next();
		StatisticDTO statisticDTO = prevSystem.getStatistics().stream().filter(dto -> dto.getStatisticId().equalsIgnoreCase(statisticId)).findFirst().orElse(null);

		if(ObjectUtils.isEmpty(statisticDTO)){
			throw new ResourceNotFoundException("Could not find previous statistic with given id");
		}

		updateStatistic(facilityId,systemId,statisticId, statisticDTO,locale);
		removePreviousConfig(objectId);
	}

	/**
	 * Re-adds a deleted statistic from the first snapshot entry, matching the id exactly
	 * (case-sensitive). The snapshot is removed after the system is saved and before the group is
	 * refreshed.
	 */
	public void undoDelete(String facilityId, String systemId, String statisticId) throws BaseException {

		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

		Map<Short, SystemConfigDTO> prevObject = getPreviousSystem("systemConfig", facilityId, systemId);
		if(ObjectUtils.isEmpty(prevObject)) {
			throw new ResourceNotFoundException("could not found the systemConfig from undo history");
		}

		SystemConfigDTO systemConfigDto = prevObject.values().iterator().next();
		Short statisticHistoryId = prevObject.keySet().iterator().next();

		StatisticDTO statistic = systemConfigDto.getStatistics().stream()
				.filter(stat -> stat.getStatisticId().equals(statisticId)).findFirst().orElse(null);

		if (ObjectUtils.isEmpty(statistic)) {
			throw new ResourceNotFoundException("Could not find previous statistic with given id");
		}
		addStatisticsToSystemForUndo(systemConfigDto,systemConfig, Collections.singleton(statistic), statistic.getCondition().getName());

		getSystemConfigCache().saveSystemConfig(systemConfig);

		removePreviousConfig(statisticHistoryId);
		getSystemGroupConfigCache().updateSystemGroup(systemConfig);


	}

	/**
	 * Casts to SystemConfig to reach its assigned conditions and statistics, finding the condition
	 * by exact name (null if none). For each statistic it adds it through configService, attaches
	 * the condition to the first assigned statistic with the same name, and restores device
	 * assignments from the snapshot.
	 */
	@Override
	public void addStatisticsToSystemForUndo(SystemConfigDTO prevSystem,ISystemConfig systemConfig,Set<StatisticDTO> stats,String conditionName) throws BaseException {

		SystemConfig systemConfiguration = (SystemConfig) systemConfig;
		Condition con = systemConfiguration.getAssignedConditions().stream().filter(cond->cond.getName().equals(conditionName)).findFirst().orElse(null);
		for (StatisticDTO statistic : stats) {
			// Captured before configService.addStatistic runs and used inside the device lambda
			// below.
			final String statId = statistic.getStatisticId();
			configService.addStatistic(systemConfig, statistic);
			for (IStatisticConfig originalStatistic : systemConfiguration.getAssignedStatistics()) {
				if (statistic.getName().equals(originalStatistic.getName())) {
					((ISystemStatisticConfig) originalStatistic).addCondition(con);
					break;
				}
			}

			// Device assignments are restored only when the current system has devices; the
			// devices are taken from the snapshot, not the live config.
			if (!ObjectUtils.isEmpty(systemConfig.getDevices())) {
				Set<DeviceDTO> deviceSet = new HashSet<>();
				prevSystem.getAssignedDevices().forEach(device -> checkIfStatPresent(deviceSet, device, statId));

				deviceService.addStatisticsToDeviceDtoForUndo(systemConfig, deviceSet, statistic);
			}
		}
	}

	/**
	 * Adds the device to the set only when one of its snapshot statistics carries the given id,
	 * with an exact match.
	 */
	private static void checkIfStatPresent(Set<DeviceDTO> deviceSet, DeviceDTO device, String statisticId) {
		if (!ObjectUtils.isEmpty(device.getStatistics().stream()
				.filter(stat -> stat.getStatisticId().equals(statisticId)).findFirst().orElse(null))) {
			deviceSet.add(device);
		}
	}



	/**
	 * Looks up the statistic by name, then removes it through deleteStatistic, which repeats the
	 * existence check and clears device and group assignments.
	 */
	public void undoAddStatistics(String facilityId, String systemId, String statName) throws BaseException {
		if(statName == null){
			throw new ParameterValidationException("Please provide condition name");
		}
		ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
		ISystemStatisticConfig statistic =  getStatisticByName(statName,systemConfig);

		if(ObjectUtils.isEmpty(statistic)){
			throw new ResourceNotFoundException("Statistic with name "+statName+" does not exists in the system");
		}

		deleteStatistic(facilityId,systemId,statistic.getStatisticId());
	}

	/**
	 * Creates a statistic only for conditions whose name exactly equals negativeConditionName.
	 * Failures are logged and swallowed, so the caller gets no signal that nothing was added.
	 */
	public void createNegativeStat(String facilityId, String systemId, Set<ConditionDTOV2> conditions, String negativeConditionName) {
		conditions.forEach(condition -> {
			if(condition.getName().equals(negativeConditionName)){
				try {
					addStatistic(facilityId,systemId,createStatisticDTO(facilityId, systemId,condition),"en_US");
				} catch (BaseException | NoSuchAlgorithmException e) {
					LOG.error("Getting error when we try to create auto stat for Negative Condition.");
				}
			}
		});
	}

	/**
	 * Level NONE requires an OLC condition (see validateStatLevel), so addStatistic rejects a BLC
	 * condition here. That error is then swallowed by createNegativeStat.
	 */
	private StatisticDTO createStatisticDTO(String facilityId, String systemId, ConditionDTOV2 condition) throws NoSuchAlgorithmException, BaseException {
		StatisticDTO stat = new StatisticDTO();
		stat.setName(validateAndCreateStatName(facilityId,systemId,condition.getName() + " Stat"));
		stat.setCondition(condition);
		stat.setThreshold(createAverageThreshold(getSystemStatistics(facilityId,systemId,"en_US")));
		StatLevelDTO statLevel = new StatLevelDTO();
		statLevel.setLabel("none");
		statLevel.setLevel(StatLevelEnum.NONE);
		stat.setStatLevel(statLevel);
		return stat;
	}

	//Calculate average of the available threshold
	private Float createAverageThreshold(Set<StatisticDTO> stats) {
		// Only non-null, positive thresholds count toward the average. Thresholds 1.0, 2.0, 2.0,
		// null and 0 give 5.0 / 3 = 1.666…, which is formatted as "1.7".
		int statCount=0;
		Float avgExpectThreshold = 0.0f;
		for(StatisticDTO stat : stats) {
			if(stat.getThreshold()!=null && stat.getThreshold() > 0.0f) {
				statCount++;
				avgExpectThreshold+=stat.getThreshold();
			}
		}
		// With no positive thresholds the sum stays 0.0, which the ".0" pattern formats as ".0"
		// and Float.valueOf parses as 0.0.
		if(statCount>0) {
			avgExpectThreshold = avgExpectThreshold/statCount;
		}
		// Locale.ROOT forces '.' as the decimal separator, so Float.valueOf can parse the
		// formatted text whatever the default locale is.
		return Float.valueOf(new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(avgExpectThreshold));
	}

	// Appends a suffix until the name no longer clashes with an existing statistic.
	private String validateAndCreateStatName(String facilityId, String systemId, String nveStatName) throws NoSuchAlgorithmException, BaseException {
		// getInstanceStrong may throw NoSuchAlgorithmException, which propagates to
		// createNegativeStat.
		Random random = SecureRandom.getInstanceStrong();
		for(StatisticDTO stat : getSystemStatistics(facilityId, systemId,"en_US")) {
			// The comparison is exact and case-sensitive. nextInt(1) always returns 0, so "Fail
			// Stat" becomes "Fail Stat0", then "Fail Stat00" if that is taken too. Each recursive
			// call fetches the statistics again.
			if(nveStatName.equals(stat.getName())) {
				nveStatName=nveStatName+random.nextInt(1);
				return validateAndCreateStatName(facilityId, systemId, nveStatName);
			}
		}
		return nveStatName;
	}

	// Called by the AjcClosure classes: each hands over to the method whose join point it stands for.
	// Checked exceptions are rethrown unchanged, as AroundClosure.run declares none.

	static void setConvertorBody(StatisticsConfigService service, StatisticsConvertor convertor, JoinPoint joinPoint) {
		service.setConvertor(convertor);
	}

	/**
	 * Written as return ExceptionUtils.rethrow(e) so the non-void method compiles; rethrow never
	 * returns normally.
	 */
	static Set<StatisticDTO> getSystemStatisticsBody(StatisticsConfigService service, String facilityId, String systemId,
			String locale, JoinPoint joinPoint) {
		try {
			return service.getSystemStatistics(facilityId, systemId, locale);
		} catch (Exception e) {
			return ExceptionUtils.rethrow(e);
		}
	}

	/**
	 * rethrow is called as a plain statement here since nothing is returned; the exception still
	 * escapes unchanged.
	 */
	static void addStatisticBody(StatisticsConfigService service, String facilityId, String systemId, StatisticDTO statistic,
			String locale, JoinPoint joinPoint) {
		try {
			service.addStatistic(facilityId, systemId, statistic, locale);
		} catch (Exception e) {
			ExceptionUtils.rethrow(e);
		}
	}

	static void updateStatisticBody(StatisticsConfigService service, String facilityId, String systemId, String statisticId,
			StatisticDTO statistic, String locale, JoinPoint joinPoint) {
		try {
			service.updateStatistic(facilityId, systemId, statisticId, statistic, locale);
		} catch (Exception e) {
			ExceptionUtils.rethrow(e);
		}
	}

	static void deleteStatisticBody(StatisticsConfigService service, String facilityId, String systemId, String statisticId,
			JoinPoint joinPoint) {
		try {
			service.deleteStatistic(facilityId, systemId, statisticId);
		} catch (Exception e) {
			ExceptionUtils.rethrow(e);
		}
	}

}
