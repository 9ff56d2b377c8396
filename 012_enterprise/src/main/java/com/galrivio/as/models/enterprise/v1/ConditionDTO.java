/*
 * Carries one configured condition: its id, its name, its level as a plain string, and the dates
 * it was added and last modified.
 */
package com.galrivio.as.models.enterprise.v1;

import com.galrivio.as.models.common.v1.DateDTO;

/**
 * A condition as configured: its id, name, evaluation level (an EvaluationConditionLevel name) and
 * dates.
 */
public class ConditionDTO {

    private String conditionId;
    private String name;
    /**
     * A String rather than the enum, so this class accepts any text here and does not reject a
     * value that is no constant name.
     */
    private String level;
    /**
     * Both dates are DateDTO values that may be null; nothing here keeps dateAdded at or before
     * lastModified.
     */
    private DateDTO dateAdded;
    private DateDTO lastModified;

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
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
        return "ConditionDTO [conditionId=" + conditionId + ", name=" + name + ", level=" + level + ", dateAdded="
                + dateAdded + ", lastModified=" + lastModified + "]";
    }
}
