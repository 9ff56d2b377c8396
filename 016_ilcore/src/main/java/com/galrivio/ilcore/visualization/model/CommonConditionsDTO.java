/*
 * Describes one evaluation condition by name and level, and maps each statistic name to the set of
 * system names it applies to.
 */
package com.galrivio.ilcore.visualization.model;

import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Contains common conditions and their systemStatisticsMap.
 *
 */
public class CommonConditionsDTO {
    
    /**
     * Contains commoncondition name.
     */    
    private String conditionName;
    
    /**
     * Contains commoncondition type.
     * Collection/plausibility etc...
     */    
    private EvaluationConditionLevel conditionType;
    
    /**
     * Contains systemStatisticsMap.
     * Satistic, ConditionSystemsMap
     */    
    private final Map<String, Set<String>> systemStatisticsMap = new HashMap<>();


    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public EvaluationConditionLevel getConditionType() {
        return conditionType;
    }

    public void setConditionType(EvaluationConditionLevel conditionType) {
        this.conditionType = conditionType;
    }

    /**
     * Returns the live map rather than a copy. Since the field is final and has no setter, callers
     * fill it by putting entries into the returned map. Keys compare case-sensitively.
     */
    public Map<String, Set<String>> getSystemStatisticsMap() {
        return systemStatisticsMap;
    }

    @Override
    public String toString() {
        return "CommonConditionsDTO [conditionName=" + conditionName + ", conditionType=" + conditionType
                + ", systemStatisticsMap=" + systemStatisticsMap + "]";
    }

}
