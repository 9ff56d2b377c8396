package com.galrivio.as.models.enterprise.v1;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The names of the common conditions of each statistic, by statistic name (ignoring case).
 */
public class CommonStatsDTO {

    /**
     * "Speed" and "speed" are the same key here. A second put replaces the value but keeps the
     * first spelling. A null key throws NullPointerException.
     */
    private final Map<String, Set<String>> statisticConditionsMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Returns the live map; callers fill it directly.
     */
    public Map<String, Set<String>> getStatisticConditionsMap() {
        return statisticConditionsMap;
    }

    @Override
    public String toString() {
        return "CommonStatsDTO [statisticConditionsMap=" + statisticConditionsMap + "]";
    }
}
