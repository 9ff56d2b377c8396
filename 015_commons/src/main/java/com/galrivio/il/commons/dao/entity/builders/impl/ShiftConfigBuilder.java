/*
 * Collects shift values through chained setters and hands them to the Spring context to create an
 * IShiftConfig. Spring injects the ApplicationContext through setApplicationContext, and build()
 * asks that context for an IShiftConfig bean, passing this builder as the argument, so the created
 * shift can read its values back through the getters. A builder must therefore come from the
 * context rather than from new, or context stays null and build() fails with a
 * NullPointerException.
 */
package com.galrivio.il.commons.dao.entity.builders.impl;

import com.galrivio.il.commons.dao.entity.builders.IShiftConfigBuilder;
import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.type.ShiftDayType;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each getBean call a fresh builder, so values set for one shift never carry
 * over into the next.
 */
@Component
@Scope("prototype")
public class ShiftConfigBuilder implements IShiftConfigBuilder, ApplicationContextAware {

    private ApplicationContext context;
    private String shiftName;
    private Integer startDay;
    private Integer endDay;
    private String startTime;
    private String endTime;
    /**
     * Primitive, so it stays false unless isOvernight(true) is called, while the Integer, String
     * and enum fields stay null when their setters are skipped.
     */
    private boolean isOvernight;
    private ShiftDayType dayType;


    @Override
    public IShiftConfigBuilder shiftId(String shiftId) {
        return this;
    }

    @Override
    public IShiftConfigBuilder shiftName(String shiftName) {
        this.shiftName = shiftName;
        return this;
    }

    @Override
    public IShiftConfigBuilder startDay(Integer startDay) {
        this.startDay = startDay;
        return this;
    }

    @Override
    public IShiftConfigBuilder endDay(Integer endDay) {
        this.endDay = endDay;
        return this;
    }

    @Override
    public IShiftConfigBuilder startTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    @Override
    public IShiftConfigBuilder endTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    @Override
    public IShiftConfigBuilder isOvernight(boolean isOvernight) {
        this.isOvernight = isOvernight;
        return this;
    }

    @Override
    public IShiftConfigBuilder dayType(ShiftDayType dayType) {
        this.dayType = dayType;
        return this;
    }

    @Override
    public String getShiftId() {
        return null;
    }

    @Override
    public String getShiftName() {
        return shiftName;
    }

    @Override
    public Integer getStartDay() {
        return startDay;
    }

    @Override
    public Integer getEndDay() {
        return endDay;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    @Override
    public boolean getIsOvernight() {
        return isOvernight;
    }

    @Override
    public ShiftDayType getDayType() {
        return dayType;
    }

    @Override
    public IShiftConfig build() {
        // Spring uses the extra getBean argument, this builder, as the explicit constructor or
        // factory argument when creating the IShiftConfig bean.
        return context.getBean(IShiftConfig.class, this);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }
}
