/*
 * Shared base for configuration DTO converters, holding a lazily injected converter utility, a
 * license service and one static ModelMapper for subclasses. It turns barcode-level statistics,
 * keyed by condition id and then by statistic id with a threshold, into StatisticDTOs.
 * convertBarcodeStatistics walks the conditions, processBarcodeStatistic builds one DTO per
 * statistic, and getConditionDTO supplies condition details. Names and dates come from the system
 * config when the ids are found there.
 */
package com.galrivio.ilcore.util.convertor;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.as.models.common.v1.StatLevelDTO;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.common.v1.enums.StatLevelEnum;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * Base class for configuration DTO converters.
 */
@SuppressWarnings("squid:S1448")
public abstract class BaseConfigDtoConvertor {

  /**
   * Set through setUtility, and it must be in place before any conversion that finds a matching
   * condition or statistic config, since the date DTOs are built with it.
   */
  private IConvertorUtility utility;

  /**
   * License utility service
   */
  private ILicenseService licenseService;


  /**
   * One ModelMapper instance is shared by every subclass through getModelMapper.
   */
  private static final ModelMapper MODEL_MAPPER = new ModelMapper();

  /**
   * Profiling method
   **/
  @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
  protected Set<StatisticDTO> convertBarcodeStatistics(Map<String, Map<String, Float>> conditionStatisticMap,
                                                     ISystemConfig systemConfig, String locale) {
    // Null or empty input gives an immutable empty set, so callers must not add to the result.
    if (conditionStatisticMap == null || systemConfig == null || conditionStatisticMap.isEmpty()) {
      return Collections.emptySet();
    }

    Set<StatisticDTO> results = new HashSet<>();

    conditionStatisticMap.forEach(
        (conditionId, conditionStat) -> this.processBarcodeStatistic(conditionStat, conditionId, systemConfig, locale, results));

    return results;
  }

  private void processBarcodeStatistic(Map<String, Float> statsMap, String conditionId, ISystemConfig systemConfig,
                                     String locale, final Set<StatisticDTO> results) {
    // A condition with no statistics adds nothing to the results, not even a condition entry.
    if (statsMap == null || statsMap.isEmpty()) {
      return;
    }
    // Built once per condition, so the same ConditionDTOV2 instance is shared by every
    // StatisticDTO of that condition.
    ConditionDTOV2 conditionDTO = this.getConditionDTO(conditionId, systemConfig, locale);

    // Raw map of statistic id to config, whose entries are cast to ISystemStatisticConfig on
    // lookup. If the condition has no statistics config, each statistic still yields a DTO with
    // id, threshold, condition and level, but no name or dates.
    Map statMap = systemConfig.getBarcodeLevelStatistics().get(conditionId);
    statsMap.forEach((statisticId, statThreshold) -> {
      StatisticDTO result = new StatisticDTO();
      ISystemStatisticConfig stat = (statMap != null) ? (ISystemStatisticConfig) statMap.get(statisticId) : null;
      result.setStatisticId(statisticId);
      result.setThreshold(statThreshold);
      result.setCondition(conditionDTO);

      StatLevelDTO statLevel = new StatLevelDTO();
      // Every statistic produced here gets the MATCHCODE level with a fixed label.
      statLevel.setLevel(StatLevelEnum.MATCHCODE);
      statLevel.setLabel("match code");
      result.setStatLevel(statLevel);

      if (stat != null) {
        result.setName(stat.getName());
        // Dates are formatted for the caller's locale with the same flags used for the condition
        // dates.
        result.setDateAdded(utility.createDateDTO(stat.getDateAdded(), true, false, locale));
        result.setLastModified(utility.createDateDTO(stat.getLastModified(), true, false, locale));
      }
      results.add(result);
    });
  }

  /**
   * Accumulate ConditionDTO data for ConditionDTO that are contained in StatisticDTO
   * @param conditionId String
   * @param systemConfig ISystemConfig
   * @param locale String
   * @return ConditionDTO
   */
  private ConditionDTOV2 getConditionDTO(String conditionId, ISystemConfig systemConfig, String locale) {
    ConditionDTOV2 conditionDTO = new ConditionDTOV2();
    IConditionConfig condition = systemConfig.getBarcodeLevelConditions().get(conditionId);

    conditionDTO.setConditionId(conditionId);
    // Level is always BLC, since these conditions are looked up in the barcode-level map.
    conditionDTO.setLevel(EvaluationConditionLevel.BLC.toString());
    if (condition != null) {
      conditionDTO.setName(condition.getName());
      conditionDTO.setDateAdded(utility.createDateDTO(condition.getDateAdded(), true, false, locale));
      conditionDTO.setLastModified(utility.createDateDTO(condition.getLastModified(), true, false, locale));
    }
    return conditionDTO;
  }

  @Autowired
  @Lazy
  public void setUtility(IConvertorUtility utility) {
    this.utility = utility;
  }

  public IConvertorUtility getConvertorUtility() {
    return utility;
  }

  public static ModelMapper getModelMapper() {
    return MODEL_MAPPER;
  }

  public ILicenseService getLicenseService() {
    return licenseService;
  }

  @Autowired
  public void setLicenseService(ILicenseService licenseService) {
    this.licenseService = licenseService;
  }
}
