package com.galrivio.ilcore.visualization.model;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Contains statistics names and their common condition names.
 *
 */
public class CommonStatsDTO {
    
    /**
     * Contains statisticsconditionsmap.
     * Satistic, Statistic conditions
     */
    private final Map<String, Set<String>> statisticConditionsMap = 
            new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Returns the live map. Keys compare ignoring case, so "Speed" and "speed" share one entry,
     * and iteration is alphabetical ignoring case.
     */
    public Map<String, Set<String>> getStatisticConditionsMap() {
        return statisticConditionsMap;
    }

    @Override
    public String toString() {
        return "CommonStatsDTO [conditions=" + statisticConditionsMap + 
                "]";
    }

}
