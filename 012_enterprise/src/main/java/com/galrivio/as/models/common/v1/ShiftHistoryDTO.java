/*
 * Holds one shift for display: a DisplayPayloadDTO name, a start and an end as DateDTO values, and
 * a day label string. The ignoreUnknown setting lets Jackson read JSON that has extra properties,
 * dropping them instead of failing.
 */
package com.galrivio.as.models.common.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A shift as it was in effect: its name (code and label), its start and end, and the day label
 * shown for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShiftHistoryDTO implements Serializable {

    private static final long serialVersionUID = -5151834396208924722L;

    /**
     * Nothing here checks the start against the end; any pair is accepted, including nulls or an
     * end before the start.
     */
    private DisplayPayloadDTO name;
    private DateDTO startTime;
    private DateDTO endTime;
    /**
     * A free text label stored as given; it is not derived from startTime.
     */
    private String dayLabel;

    public DisplayPayloadDTO getName() {
        return name;
    }

    public void setName(DisplayPayloadDTO name) {
        this.name = name;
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

    public String getDayLabel() {
        return dayLabel;
    }

    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    @Override
    public String toString() {
        return "ShiftHistoryDTO [name=" + name + ", startTime=" + startTime + ", endTime=" + endTime + ", dayLabel="
                + dayLabel + "]";
    }
}
