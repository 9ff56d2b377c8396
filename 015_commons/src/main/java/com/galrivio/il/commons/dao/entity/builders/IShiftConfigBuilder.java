/*
 * Fluent builder contract for shift configurations: each setter returns the builder so calls can
 * be chained, the getters read back what was set, and build() turns those values into an
 * IShiftConfig.
 */
package com.galrivio.il.commons.dao.entity.builders;

import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.type.ShiftDayType;

/**
 * Builder for ShiftConfigs.
 */
public interface IShiftConfigBuilder {


    /**
     * Sets the shift ID
     */
    IShiftConfigBuilder shiftId(String shiftId);

    IShiftConfigBuilder shiftName(String shiftName);

    IShiftConfigBuilder startDay(Integer startDay);

    IShiftConfigBuilder endDay(Integer endDay);

    IShiftConfigBuilder startTime(String startTime);

    IShiftConfigBuilder endTime(String endTime);

    IShiftConfigBuilder isOvernight(boolean isOvernight);

    IShiftConfigBuilder dayType(ShiftDayType dayType);


    String getShiftId();

    String getShiftName();

    Integer getStartDay();

    Integer getEndDay();

    String getStartTime();

    String getEndTime();

    boolean getIsOvernight();

    ShiftDayType getDayType();

    /**
     * Meant to be called last, after the setters, since it produces the shift from the values
     * collected so far.
     */
    IShiftConfig build();

}
