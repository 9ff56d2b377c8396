/*
 * Describes one work shift by its start and end day of week, its start and end time in HH:mm, a
 * day type and an overnight flag. Nothing in this class checks that the values agree, for example
 * that the end comes after the start.
 */
package com.galrivio.il.commons.model.global;

/**
 * A work shift: start and end day (day of week) and time (HH:mm), and whether it runs overnight.
 */
public class ShiftDTO {

    private String shiftId;
    private String shiftName;
    /**
     * Boxed, so an unset day stays null rather than reading as zero; the same holds for endDay.
     */
    private Integer startDay;
    /**
     * Kept as text in HH:mm form and never parsed or checked here; the same holds for endTime.
     */
    private String startTime;
    private Integer endDay;
    private String endTime;
    private String dayType;
    /**
     * Primitive boolean, so it reads false unless set. Because the accessors are named
     * getIsOvernight and setIsOvernight, bean-based mappers see a property called isOvernight.
     */
    private boolean isOvernight;

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public Integer getStartDay() {
        return startDay;
    }

    public void setStartDay(Integer startDay) {
        this.startDay = startDay;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getEndDay() {
        return endDay;
    }

    public void setEndDay(Integer endDay) {
        this.endDay = endDay;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public boolean getIsOvernight() {
        return isOvernight;
    }

    public void setIsOvernight(boolean isOvernight) {
        this.isOvernight = isOvernight;
    }

    @Override
    public String toString() {
        return "ShiftDTO [shiftId=" + shiftId + ", shiftName=" + shiftName + ", startDay=" + startDay + ", startTime=" + startTime + ", endDay=" + endDay + ", endTime=" + endTime + ", dayType=" + dayType + ", isOvernight=" + isOvernight + "]";
    }
}
