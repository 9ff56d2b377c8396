/*
 * Abstract system configuration that adds condition, shift and statistic sets and a list of system
 * groups to the fields inherited from BaseSystemConfigDTO. Subclasses add their own device data.
 * The accessors hand the caller's collections through as they are. The one extra method picks out
 * the statistics for a named condition.
 */
package com.galrivio.il.commons.model.global.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.model.global.ShiftDTO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SystemConfigDTOBase extends BaseSystemConfigDTO {

    /**
     * NON_EMPTY makes Jackson leave this property out of the output when it is null or empty.
     * allocatedShifts and systemGroups have no such rule, so the mapper's default inclusion
     * applies to them.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    protected Set<ConditionDTOV2> barcodeLevelConditions;

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    protected Set<ConditionDTOV2> objectLevelConditions;

    protected Set<ShiftDTO> allocatedShifts;

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    protected Set<StatisticDTO> statistics;

    protected List<SystemGroupDTO> systemGroups;

    public SystemConfigDTOBase() {
    }

    public Set<ConditionDTOV2> getBarcodeLevelConditions() {
        return barcodeLevelConditions;
    }

    public void setBarcodeLevelConditions(Set<ConditionDTOV2> barcodeLevelConditions) {
        this.barcodeLevelConditions = barcodeLevelConditions;
    }

    public Set<ConditionDTOV2> getObjectLevelConditions() {
        return objectLevelConditions;
    }

    public void setObjectLevelConditions(Set<ConditionDTOV2> objectLevelConditions) {
        this.objectLevelConditions = objectLevelConditions;
    }

    public Set<ShiftDTO> getAllocatedShifts() {
        return allocatedShifts;
    }

    public void setAllocatedShifts(Set<ShiftDTO> allocatedShifts) {
        this.allocatedShifts = allocatedShifts;
    }

    public Set<StatisticDTO> getStatistics() {
        return statistics;
    }

    public void setStatistics(Set<StatisticDTO> statistics) {
        this.statistics = statistics;
    }

    public List<SystemGroupDTO> getSystemGroups() {
        return systemGroups;
    }

    public void setSystemGroups(List<SystemGroupDTO> systemGroups) {
        this.systemGroups = systemGroups;
    }

    /**
     * Jackson treats only zero-argument getters as properties, so this overload adds no property
     * next to getStatistics(). It fills a fresh HashSet, so the result is never null and changing
     * it leaves statistics untouched.
     */
    public Set<StatisticDTO> getStatistics(String conditionName) {
        Set<StatisticDTO> conditionStatistics = new HashSet<>();

        // A null name, or a null or empty statistics set, yields an empty set.
        if (conditionName != null && statistics != null && !statistics.isEmpty()) {

            statistics.forEach(s -> {
                // Entries whose condition is null are skipped. For statistics on conditions A, B
                // and A, a call with A returns the two A entries.
                if (s.getCondition() != null && s.getCondition().getName().equals(conditionName))
                    conditionStatistics.add(s);
            });

        }

        return conditionStatistics;
    }
}
