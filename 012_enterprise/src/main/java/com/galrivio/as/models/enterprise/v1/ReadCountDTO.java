/*
 * Holds one row of read statistics for a single condition over a period from startTime to endTime:
 * the two counts, the read rate and its moving average. Jackson maps it to and from JSON and skips
 * any property the class has no setter for. The class is Serializable, so it can also travel as a
 * Java object.
 */
package com.galrivio.as.models.enterprise.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.common.v1.FloatSerializer;

import java.io.Serializable;

/**
 * The counts and read rate of one condition over one period.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReadCountDTO implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes objects serialized before the
     * change unreadable.
     */
    private static final long serialVersionUID = 3617018924390532566L;

    private String conditionName;
    private Long validObjectCount;
    private Long conditionCount;
    private DateDTO startTime;
    private DateDTO endTime;
    /**
     * Boxed types let each count and rate stay null when no value was given, where primitives
     * would read as zero.
     */
    private Float readRate;
    private Float movingAverageReadRate;

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public Long getValidObjectCount() {
        return validObjectCount;
    }

    public void setValidObjectCount(Long validObjectCount) {
        this.validObjectCount = validObjectCount;
    }

    public Long getConditionCount() {
        return conditionCount;
    }

    public void setConditionCount(Long conditionCount) {
        this.conditionCount = conditionCount;
    }

    public DateDTO getStartTime() {
        return startTime;
    }

    public void setStartTime(DateDTO startTime) {
        this.startTime = startTime;
    }

    public DateDTO getEndTime() {
        return endTime;
    }

    public void setEndTime(DateDTO endTime) {
        this.endTime = endTime;
    }

    /**
     * Written through the project's FloatSerializer instead of Jackson's default float output. The
     * moving average getter uses the same class, so both rates are written alike.
     */
    @JsonSerialize(using = FloatSerializer.class)
    public Float getReadRate() {
        return readRate;
    }

    public void setReadRate(Float readRate) {
        this.readRate = readRate;
    }

    @JsonSerialize(using = FloatSerializer.class)
    public Float getMovingAverageReadRate() {
        return movingAverageReadRate;
    }

    public void setMovingAverageReadRate(Float movingAverageReadRate) {
        this.movingAverageReadRate = movingAverageReadRate;
    }

    @Override
    public String toString() {
        return "ReadCountDTO [conditionName=" + conditionName + ", validObjectCount=" + validObjectCount
                + ", conditionCount=" + conditionCount + ", startTime=" + startTime + ", endTime=" + endTime
                + ", readRate=" + readRate + ", movingAverageReadRate=" + movingAverageReadRate + "]";
    }
}
