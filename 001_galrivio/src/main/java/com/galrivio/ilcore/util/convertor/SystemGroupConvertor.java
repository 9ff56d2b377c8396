/*
 * Builds the outbound SystemGroupDTO from a stored system group, and hands the reverse direction
 * to an injected converter. The forward convert copies the plain fields, derives the disabled flag
 * from the license service, formats dates for the caller's locale, resolves member system ids
 * through the configuration cache into summaries sorted by name, flattens the nested statistics,
 * and converts the conditions stored under each evaluation level. All collaborators arrive through
 * Spring setter injection and must be set before any conversion runs. A failed system lookup
 * aborts the whole conversion.
 */
package com.galrivio.ilcore.util.convertor;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v1.ConditionDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.as.models.enterprise.v2.SystemConfigSimplifiedDTO;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.exception.SystemGroupConverterException;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class SystemGroupConvertor {

	private static final Logger LOG = LoggerFactory.getLogger(SystemGroupConvertor.class);

	/**
	 * Looked up once per member system id in addSystem; while it is unset, getSystems returns an
	 * empty list.
	 */
	private ISystemConfigurationCache systemConfigCache;
	IConvertorUtility utility;
	private ISystemGroupConverter dbConverter;
	private ConditionConvertor conditionConvertor;
	/**
	 * Gates both the disabled flag and whether barcode-level conditions and statistics appear in
	 * the result.
	 */
	ILicenseService licenseService;

	/**
	 * method to convert system group to SystemGroupDTO
	 *
	 * @param systemGroup object
	 * @param locale      value to get Locale specific date in String.
	 * @return SystemGroupDTO object.
	 */
	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public SystemGroupDTO convert(ISystemGroup systemGroup, String locale) {
		if (systemGroup == null) {
			return null;
		}
		SystemGroupDTO result = new SystemGroupDTO();
		result.setSystemGroupId(systemGroup.getSystemGroupId());
		result.setFacilityId(systemGroup.getFacilityId());
		result.setSystemGroupId(systemGroup.getSystemGroupId());
		result.setSystemGroupName(systemGroup.getSystemGroupName());
		result.setDuplicateCheck((systemGroup.isDuplicateCheckOn()));
		result.setGroupType(systemGroup.getGroupType());
		// Stays false whenever duplicate check is off, regardless of licensing.
		boolean isDisable = false;
		// a group with duplicate check is disabled unless the redundant systems feature is licensed
		if (systemGroup.isDuplicateCheckOn()) {
			isDisable = !(licenseService.isValid() & licenseService.hasSubFeature("REDUNDANT_SYSTEMS", "ENABLED"));
		}
		result.setDisabled(isDisable);
		// Each date is converted only when present, so an absent date leaves the DTO field unset
		// rather than failing in the utility.
		if(systemGroup.getDateAdded()!=null){
			DateDTO dateAdded = utility.createDateDTO(systemGroup.getDateAdded(), true,false,locale);
			result.setDateAdded(dateAdded);
		}
		if(systemGroup.getDateModified()!=null) {
			DateDTO dateModified = utility.createDateDTO(systemGroup.getDateModified(), true,false,locale);
			result.setDateModified(dateModified);
		}
		result.setSystems(getSystems(systemGroup));
		convertStats(systemGroup, result);
		// Without the BARCODE feature, barcode-level conditions are never converted, and this
		// method never sets them on the result.
		if (licenseService.hasFeature("BARCODE")) {
			Set<ConditionDTO> blcConditions = convertConditions(systemGroup, EvaluationConditionLevel.BLC, locale);
			result.setBarcodeLevelConditions(blcConditions);
		}
		Set<ConditionDTO> olcConditions = convertConditions(systemGroup, EvaluationConditionLevel.OLC, locale);
		result.setObjectLevelConditions(olcConditions);
		return result;
	}
	
	private void convertStats(ISystemGroup systemGroup, SystemGroupDTO result) {
		// Three map levels are nested here; only the innermost values are read, so every key is
		// ignored during conversion.
		Map<String, Map<String, Map<String, IStatisticConfig>>> commonStats = systemGroup.getStatistics();
		convertStats(result, commonStats);

	}

	private void convertStats(SystemGroupDTO result, Map<String, Map<String, Map<String, IStatisticConfig>>> commonStats) {
		if (commonStats == null) {
			return;
		}
		for (Map<String, Map<String, IStatisticConfig>> statistics : commonStats.values()) {
			convertStatistics(result, statistics);
		}

	}

	/**
	 * Appends to the result's existing commonStatistics collection, so calling it twice for the
	 * same group adds each statistic twice.
	 */
	public void convertStatistics(SystemGroupDTO result, Map<String, Map<String, IStatisticConfig>> statistics) {
		for (Map<String, IStatisticConfig> statMap : statistics.values()){
			for (IStatisticConfig groupStat : statMap.values()) {
				// A statistic is kept when its condition is object-level, or barcode-level with
				// the BARCODE feature licensed; for example, a BLC statistic without that license
				// and a statistic at any other level are both dropped.
				if (EvaluationConditionLevel.OLC.equals(groupStat.getEvalCondition().getLevel()) ||
						(licenseService.hasFeature("BARCODE") && EvaluationConditionLevel.BLC.equals(groupStat.getEvalCondition().getLevel()))) {
					ConditionDTOV2 conditionDTO = new ConditionDTOV2();
					conditionDTO.setConditionId(groupStat.getEvalCondition().getConditionId());
					conditionDTO.setName(groupStat.getEvalCondition().getName());
					conditionDTO.setLevel(groupStat.getEvalCondition().getLevel().name());
					StatisticDTO statDTO = new StatisticDTO();
					statDTO.setName(groupStat.getName());
					statDTO.setStatisticId(groupStat.getStatisticId());
					statDTO.setThreshold(groupStat.getThreshold());
					statDTO.setCondition(conditionDTO);
					result.getCommonStatistics().add(statDTO);
				}
			}
		}

	}

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	final Set<ConditionDTO> convertConditions(final ISystemGroup systemConfig, final EvaluationConditionLevel level,
			String locale) {
		// A HashSet, so conditions that compare equal collapse to one entry.
		Set<ConditionDTO> results = new HashSet<>();
		// Conditions are grouped by the enum constant's name, for example "OLC", so a level with
		// no entry yields an empty set.
		if (systemConfig.getConditions() != null && systemConfig.getConditions().containsKey(level.name())) {
			Map<String, IConditionConfig> conditions = systemConfig.getConditions().get(level.name());

			if (conditions != null && !ObjectUtils.isEmpty(conditions)) {
				Set<Map.Entry<String, IConditionConfig>> entrySet = conditions.entrySet();
				entrySet.stream().forEach(conditionEntry -> {
					ConditionDTO conditionDTO = conditionConvertor.convert(conditionEntry.getValue(), locale);
					// A duplicate is not added; it is only logged, and conversion continues.
					if (!results.add(conditionDTO) && LOG.isErrorEnabled()) {
						LOG.error("Duplicate condition {} found in the system group {}", conditionDTO,
								systemConfig.getSystemGroupName());
					}
				});
			}
		}

		return results;
	}

	/**
	 * An id the cache cannot resolve throws out of this method, so a partial list is never
	 * returned.
	 */
	public List<SystemConfigSimplifiedDTO> getSystems(ISystemGroup systemGroup) {
		List<SystemConfigSimplifiedDTO> result = new ArrayList<SystemConfigSimplifiedDTO>();
		String facilityId = systemGroup.getFacilityId();
		if(systemGroup.getSystems()!=null && !systemGroup.getSystems().isEmpty()) {
			for (String systemId : systemGroup.getSystems()) {
				addSystem(facilityId, systemId, result);
			}
		}

		// Sorting happens after every lookup, so the output order depends only on system names,
		// not on the order of ids in the group.
		Collections.sort(result, Comparator.comparing(SystemConfigSimplifiedDTO::getSystemName));
		return result;
	}

	private void addSystem(String facilityId, String systemId, List<SystemConfigSimplifiedDTO> result) {
		SystemConfigSimplifiedDTO sysConfigDto = new SystemConfigSimplifiedDTO();
		try {
			if (systemConfigCache != null) {
				// The facility id comes from the group, so each member system is looked up within
				// the group's own facility.
				ISystemConfig systemConfig = systemConfigCache.getSystemById(facilityId, systemId, true);
				sysConfigDto.setSystemLabel(systemConfig.getSystemLabel());
				sysConfigDto.setSystemName(systemConfig.getSystemName());
				sysConfigDto.setSystemId(systemId);
				result.add(sysConfigDto);
			}
		} catch (BaseException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Failed in retrieving system {} in facility {}", systemId, facilityId, e);

			}
			// Rethrows the cache failure as SystemGroupConverterException with its message and
			// cause, aborting getSystems and the enclosing convert.
			throw new SystemGroupConverterException(e.getMessage(), e);
		}

	}

	/**
	 * Reverse direction: delegates entirely to the injected ISystemGroupConverter, with no license
	 * or cache checks.
	 */
	public ISystemGroup convert(SystemGroupDTO systemGroup) {
		return dbConverter.convert(systemGroup);
	}

	/**
	 * set for Utility
	 * @param utility object
	 */
	@Autowired
	public void setUtility(IConvertorUtility utility) {
		this.utility = utility;
	}

	@Autowired
	public void setDbConverter(ISystemGroupConverter dbConverter) {
		this.dbConverter = dbConverter;
	}

	@Autowired
	public void setSystemConfigCache(ISystemConfigurationCache systemConfigCache) {
		this.systemConfigCache = systemConfigCache;
	}

	/**
	 * setter for condition convertor
	 * @param conditionConvertor conditionConvertor
	 */
	@Autowired
	public void setConditionConvertor(ConditionConvertor conditionConvertor) {
		this.conditionConvertor = conditionConvertor;
	}

	@Autowired
	public void setLicenseService(ILicenseService licenseService) {
		this.licenseService = licenseService;
	}
}
