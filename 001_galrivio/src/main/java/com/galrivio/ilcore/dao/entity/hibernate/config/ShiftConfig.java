/*
 * Describes a named shift in the shift_config table. Each row holds start and end day numbers,
 * start and end times as short strings, a day type and an overnight flag. Uniqueness covers the
 * name together with both days and both times, so one name can own several time windows. The class
 * is also a prototype-scoped Spring component. Spring creates each new instance through the
 * builder constructor, while JPA uses the no-argument constructor when loading rows.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galrivio.il.commons.dao.entity.builders.IShiftConfigBuilder;
import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;
import com.galrivio.il.commons.type.ShiftDayType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Entity
@Table(name = "shift_config", uniqueConstraints = @UniqueConstraint(columnNames = { "name", "start_day", "start_time", "end_day", "end_time" }))
public class ShiftConfig extends BaseEntity<Short> implements IShiftConfig, Serializable {

    private static final long serialVersionUID = -2739380721775615845L;
    

    @Column(name = "name")
    private String shiftName;

    @Column(name = "start_day")
    private Integer startDay;

    @Column(name = "end_day")
    private Integer endDay;

    // Times are stored as text of at most 20 characters, and nothing here parses or validates
    // them.
    @Column(name = "start_time", length = 20)
    private String startTime;

    @Column(name = "end_time", length = 20)
    private String endTime;

    // EnumType.STRING stores the constant's name, so ShiftDayType names longer than the
    // 3-character column will not fit.
    @Column(name = "day_type", length = 3)
    @Enumerated(EnumType.STRING)
    private ShiftDayType dayType;
    
    // Primitive, so it is never null and defaults to false.
    @Column(name = "isOvernight")
    private boolean isOvernight;

	// JPA needs this no-argument constructor to create instances when reading rows.
	public ShiftConfig() {
		
	}
	
	// Spring injects the builder here, and each field is copied from it. The id is left unset, so
	// the entity counts as new until it is saved.
	@Autowired
	public ShiftConfig(IShiftConfigBuilder builder) {
		this.shiftName = builder.getShiftName();
		this.startDay = builder.getStartDay();
		this.endDay = builder.getEndDay();
		this.startTime = builder.getStartTime();
		this.endTime = builder.getEndTime();
		this.isOvernight = builder.getIsOvernight();
		this.dayType = builder.getDayType();
	}

	// Kept out of JSON output; the id is converted with String.valueOf, with no separate handling
	// for a missing id.
	@JsonIgnore
    @Override
    public String getShiftId() {
        return String.valueOf(getId());
    }

    @Override
    public String getShiftName() {
        return shiftName;
    }

    @Override
	public void setShiftName(String name) {
    	this.shiftName = name;
	}
    
    @Override
    public Integer getStartDay() {
        return startDay;
    }

    @Override
    public void setStartDay(Integer startDay) {
        this.startDay = startDay;
    }

    @Override
    public Integer getEndDay() {
        return endDay;
    }

    @Override
    public void setEndDay(Integer endDay) {
        this.endDay = endDay;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public ShiftDayType getDayType() {
        return dayType;
    }

    public void setDayType(ShiftDayType dayType) {
        this.dayType = dayType;
    }

	@Override
	public boolean getIsOvernight() {
		return isOvernight;
	}

	@Override
	public void setIsOvernight(boolean isOvernight) {
		this.isOvernight = isOvernight;
	}

	@Override
	public String toString() {
		return "ShiftConfig [shiftName=" + shiftName + ", startDay=" + startDay + ", endDay=" + endDay + ", startTime="
				+ startTime + ", endTime=" + endTime + ", isOvernight=" + isOvernight + ", dayType=" + dayType
				+ ", getId()=" + getId() + "]";
	}
}
