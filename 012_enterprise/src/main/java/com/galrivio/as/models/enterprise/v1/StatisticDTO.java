/*
 * Describes one configured statistic: id and name, a Float read rate threshold, the ConditionDTOV2
 * it counts, the StatLevelDTO level it is counted on, and when it was added and last modified.
 * StatisticReadRateDTO holds one of these next to its per-period ReadCountDTO rows. Every field is
 * a plain get/set property with no checks.
 */
package com.galrivio.as.models.enterprise.v1;

import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.common.v1.StatLevelDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;

/**
 * A statistic as configured: its id, name, read rate threshold, the condition it counts, the level
 * it is counted on, and its dates.
 */
public class StatisticDTO {

    private String statisticId;
    private String name;
    /**
     * Boxed, so a statistic without a threshold keeps null rather than 0.
     */
    private Float threshold;
    private ConditionDTOV2 condition;
    private StatLevelDTO statLevel;
    private DateDTO dateAdded;
    private DateDTO lastModified;

    public String getStatisticId() {
        return statisticId;
    }

    public void setStatisticId(String statisticId) {
        this.statisticId = statisticId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Float getThreshold() {
        return threshold;
    }

    public void setThreshold(Float threshold) {
        this.threshold = threshold;
    }

    public ConditionDTOV2 getCondition() {
        return condition;
    }

    public void setCondition(ConditionDTOV2 condition) {
        this.condition = condition;
    }

    public StatLevelDTO getStatLevel() {
        return statLevel;
    }

    public void setStatLevel(StatLevelDTO statLevel) {
        this.statLevel = statLevel;
    }

    public DateDTO getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(DateDTO dateAdded) {
        this.dateAdded = dateAdded;
    }

    public DateDTO getLastModified() {
        return lastModified;
    }

    public void setLastModified(DateDTO lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public String toString() {
        // Leaves out dateAdded and lastModified, so printed output shows only the id, name,
        // threshold, condition and level.
        return "StatisticDTO [statisticId=" + statisticId + ", name=" + name + ", threshold=" + threshold
                + ", condition=" + condition + ", statLevel=" + statLevel + "]";
    }
}
