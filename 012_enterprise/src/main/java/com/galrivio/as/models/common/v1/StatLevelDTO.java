/*
 * Adds a StatLevelEnum value to the label held by the LabelDTO parent.
 */
package com.galrivio.as.models.common.v1;

import com.galrivio.as.models.common.v1.enums.StatLevelEnum;

/**
 * The level a statistic is counted on, with its display label.
 */
public class StatLevelDTO extends LabelDTO {

    private static final long serialVersionUID = -2806946420553591794L;

    private StatLevelEnum level;

    public StatLevelEnum getLevel() {
        return level;
    }

    public void setLevel(StatLevelEnum level) {
        this.level = level;
    }

    @Override
    public String toString() {
        // Reads the label through getLabel(), so it prints whatever the parent holds.
        return "StatLevelDTO [level=" + level + ", label=" + getLabel() + "]";
    }
}
