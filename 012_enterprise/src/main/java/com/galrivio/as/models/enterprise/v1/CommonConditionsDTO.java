package com.galrivio.as.models.enterprise.v1;

import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A condition common to several systems, with the names of its statistics per system id and per
 * system group id.
 */
public class CommonConditionsDTO {

    private String conditionName;
    /**
     * Null until set.
     */
    private EvaluationConditionLevel conditionType;
    /**
     * There are no setters for the maps; callers fill the live maps.
     */
    private final Map<String, Set<String>> systemStatisticsMap = new HashMap<>();
    /**
     * Both maps are created with the object and are final, so their getters never return null. As
     * HashMaps, their keys are case-sensitive and their iteration order is unspecified.
     */
    private final Map<String, Set<String>> groupStatisticsMap = new HashMap<>();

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

    public Map<String, Set<String>> getSystemStatisticsMap() {
        return systemStatisticsMap;
    }

    public Map<String, Set<String>> getGroupStatisticsMap() {
        return groupStatisticsMap;
    }

    @Override
    public String toString() {
        return "CommonConditionsDTO [conditionName=" + conditionName + ", conditionType=" + conditionType
                + ", systemStatisticsMap=" + systemStatisticsMap + ", groupStatisticsMap=" + groupStatisticsMap + "]";
    }
}
