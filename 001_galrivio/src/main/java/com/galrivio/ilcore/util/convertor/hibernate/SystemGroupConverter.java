/*
 * Builds or updates a system group entity from a system group DTO. convert takes the cached group
 * matching the DTO's id, or a new entity if none is found. It then copies the facility, name,
 * duplicate-check flag, assigned systems, statistics with their evaluation conditions, and group
 * type onto it. Statistics go through a static helper that creates one statistic per DTO entry,
 * updates matching existing statistics in place, and shares one condition object per condition
 * name within a call.
 */
package com.galrivio.ilcore.util.convertor.hibernate;

import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v1.ConditionDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.SystemConfigSimplifiedDTO;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.ilcore.cache.SystemGroupConfigurationCache;
import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemGroup;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemGroupCondition;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemGroupStatistic;
import com.galrivio.ilcore.util.convertor.ISystemGroupConverter;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * The class to convert a SystemGroup DTO into the system group entity.
 */
@Component
public class SystemGroupConverter implements ISystemGroupConverter {

    /**
     * When a group is found here, convert writes its changes onto the returned object itself.
     */
    @Autowired
    private SystemGroupConfigurationCache systemGroupCache;

    @Override
    public ISystemGroupConfig convert(final SystemGroupDTO systemGroupDTO) {
        // A null DTO yields a null result.
        SystemGroup systemGroup = null;
        if (systemGroupDTO != null) {
            if (systemGroupDTO.getSystemGroupId() != null) {
                systemGroup = (SystemGroup) systemGroupCache.getSystemGroup(systemGroupDTO.getSystemGroupId());
                // An id with no cached group gives a fresh entity, and the DTO's id is not copied
                // onto it.
                systemGroup = systemGroup != null ? systemGroup : new SystemGroup();
            } else {
                systemGroup = new SystemGroup();
            }

            // The facility is only overwritten when the DTO supplies a non-empty value, so an
            // update cannot clear it.
            if (!StringUtils.isEmpty(systemGroupDTO.getFacilityId())) {
                systemGroup.setFacilityId(systemGroupDTO.getFacilityId());
            }
            systemGroup.setSystemGroupName(systemGroupDTO.getSystemGroupName());
            systemGroup.setDuplicateCheck(systemGroupDTO.isDuplicateCheck());

            // A null or empty systems list leaves the current assignments unchanged.
            if (!ObjectUtils.isEmpty(systemGroupDTO.getSystems())) {
                ISystemGroupConfig systemGroupConfig = systemGroup;
                // initSystemGroups is called on every currently attached system before the
                // assigned systems are replaced.
                systemGroupConfig.getSystemEntities().forEach(ISystemConfig::initSystemGroups);
                // Collectors.toMap throws IllegalStateException if two systems share an id, and
                // NullPointerException if a system name is null.
                systemGroup.setAssignedSystems(systemGroupDTO.getSystems().stream()
                        .collect(Collectors.toMap(SystemConfigSimplifiedDTO::getSystemId, SystemConfigSimplifiedDTO::getSystemName)));
            }
            convertSystemGroupStatistics(systemGroupDTO, systemGroup);
            convertGroupType(systemGroupDTO, systemGroup);
        }
        return systemGroup;
    }

    private static void convertGroupType(final SystemGroupDTO systemGroupDTO, SystemGroup systemGroup) {
        // A null or empty group type falls back to CONVENTIONAL.
        if (StringUtils.isEmpty(systemGroupDTO.getGroupType())) {
            systemGroup.setGroupType("CONVENTIONAL");
        } else {
            systemGroup.setGroupType(systemGroupDTO.getGroupType());
        }
    }

    /**
     * Converts common statistics of system group
     *
     * @param systemGroupDTO system group DTO
     * @param systemGroup system group
     */
    private static void convertSystemGroupStatistics(final SystemGroupDTO systemGroupDTO, SystemGroup systemGroup) {
        Set<StatisticDTO> commonStatisticDTOs = systemGroupDTO.getCommonStatistics();
        // A null set leaves existing statistics and conditions untouched.
        if (commonStatisticDTOs == null) {
            return;
        }
        Map<String, SystemGroupCondition> systemGroupConditionMap = new HashMap<>();

        // Existing statistics on System Group
        Set<SystemGroupStatistic> existingStatistics = systemGroup.getAssignedStatistics();
        for (StatisticDTO stat : commonStatisticDTOs) {
            SystemGroupStatistic groupStat = new SystemGroupStatistic();
            groupStat.setName(stat.getName());
            groupStat.setThreshold(stat.getThreshold());
            // The timestamp is taken once per statistic and shared by its statistic and condition
            // dates.
            Instant now = Instant.now();
            if (stat.getDateAdded() != null && stat.getDateAdded().getDate() != null) {
                groupStat.setDateAdded(APDateTimeConvertor.convertToInstant(APDateTimeConvertor.convertToLocalDateTime(stat.getDateAdded().getDate())));
            } else {
                groupStat.setDateAdded(now);
            }
            groupStat.setLastModified(now);
            if (stat.getStatisticId() != null) {
                // The id must parse as a short (-32768 to 32767), otherwise NumberFormatException
                // is thrown.
                groupStat.setId(Short.parseShort(stat.getStatisticId()));

                // Existing stat on group
                existingStatistics.stream().forEach((existingStat) -> {
                    // An existing statistic matches by exact name and by case-insensitive
                    // condition name.
                    if (existingStat.getName().equals(stat.getName())
                            && existingStat.getEvalCondition().getName().equalsIgnoreCase(stat.getCondition().getName())) {
                        if (existingStat.getThreshold() == null && groupStat.getThreshold() == null) {
                        } else {
                            // The existing threshold and lastModified change only when the two
                            // thresholds differ, for example existing 5 and incoming 7 gives 7,
                            // and existing 5 with incoming null gives null.
                            boolean isThresholdChange = groupStat.getThreshold() != null ? groupStat.getThreshold().equals(existingStat.getThreshold())
                                    : existingStat.getThreshold().equals(groupStat.getThreshold());
                            if (!isThresholdChange) {
                                existingStat.setThreshold(groupStat.getThreshold());
                                existingStat.setLastModified(groupStat.getLastModified());
                            }
                        }
                    }
                });
            }

            SystemGroupCondition groupCondition;
            // Statistics sharing a condition name within one call reuse the same condition object,
            // so it is built once.
            if (systemGroupConditionMap.containsKey(stat.getCondition().getName())) {
                groupCondition = systemGroupConditionMap.get(stat.getCondition().getName());
            } else {
                groupCondition = new SystemGroupCondition();
                ConditionDTO conditionDTO = stat.getCondition();
                groupCondition.setConditionName(conditionDTO.getName());
                // valueOf throws IllegalArgumentException unless the level string exactly names an
                // EvaluationConditionLevel constant.
                groupCondition.setLevel(EvaluationConditionLevel.valueOf(conditionDTO.getLevel()));
                // The condition id is reused only when both the condition and the group carry ids.
                if (conditionDTO.getConditionId() != null && systemGroupDTO.getSystemGroupId() != null) {
                    groupCondition.setId(Short.parseShort(conditionDTO.getConditionId()));
                } else {
                    groupCondition.setDateAdded(now);
                }
                // update systemgroup condition lastModified date
                groupCondition.setLastModified(now);
                // This assignment replaces any dateAdded set just above, so the DTO's date wins
                // when present.
                if (conditionDTO.getDateAdded() != null && conditionDTO.getDateAdded().getDate() != null) {
                    groupCondition.setDateAdded(APDateTimeConvertor.convertToInstant(APDateTimeConvertor.convertToLocalDateTime(conditionDTO.getDateAdded().getDate())));
                } else {
                    groupCondition.setDateAdded(now);
                }
                systemGroupConditionMap.put(groupCondition.getName(), groupCondition);
            }
            groupStat.setEvalCondition(groupCondition);
            // Every DTO entry passes its condition and its new statistic to add, whether or not an
            // existing statistic was updated above.
            systemGroup.add(groupCondition);
            systemGroup.add(groupStat);
        }

    }

}
