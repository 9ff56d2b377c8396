/*
 * Shift definition as returned by IShiftConfigBuilder.build(): every field but the shift id has a
 * setter, so name, days, times, overnight flag and day type can change after creation while the id
 * cannot through this interface.
 */
package com.galrivio.il.commons.dao.entity.config;

import com.galrivio.il.commons.type.ShiftDayType;

public interface IShiftConfig {

    String getShiftId();

    String getShiftName();

    void setShiftName(String shiftName);

    Integer getStartDay();

    Integer getEndDay();

    String getStartTime();

    void setStartTime(String startTime);

    String getEndTime();

    void setEndTime(String endTime);

    ShiftDayType getDayType();

    void setDayType(ShiftDayType dayType);

    void setStartDay(Integer startDay);

    void setEndDay(Integer endDay);

    void setIsOvernight(boolean isOvernight);

    boolean getIsOvernight();

}
