/*
 * Holds the distance, weight, speed, volume and angle units, a time format and a unit type that
 * are applied to values returned to the user. It is registered as a Spring component, so with the
 * default singleton scope every consumer that injects it shares one instance, and a setter call is
 * seen by all of them. Each field is read and written on its own through plain accessors. No field
 * has a default, so each stays null until its setter runs.
 */
package com.galrivio.il.commons.model.global;

import com.galrivio.ap.globalformat.model.DistanceUnit;
import com.galrivio.ap.globalformat.model.SpeedUnit;
import com.galrivio.ap.globalformat.model.TimeFormatEnum;
import com.galrivio.ap.globalformat.model.VolumeUnit;
import com.galrivio.ap.globalformat.model.WeightUnit;
import com.galrivio.il.commons.type.UnitType;
import com.galrivio.il.commons.util.AngleUnit;

import org.springframework.stereotype.Component;

/**
 * Unit config object to store different measurement units for return to the user.
 *
 */
@Component
public class UnitAndTimeConfig {

    private DistanceUnit distanceUnit;

    private WeightUnit weightUnit;

    private SpeedUnit speedUnit;

    private TimeFormatEnum timeFormat;

    /**
     * Held beside the individual units with no link between them: setting unitType does not change
     * any other field, and no other setter changes it.
     */
    private UnitType unitType;

    private AngleUnit angleUnit;

    private VolumeUnit volumeUnit;

    
    public VolumeUnit getVolumeUnit() {
        return volumeUnit;
    }

    public void setVolumeUnit(VolumeUnit volumeUnit) {
        this.volumeUnit = volumeUnit;
    }

    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(DistanceUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public WeightUnit getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(WeightUnit weightUnit) {
        this.weightUnit = weightUnit;
    }

    public SpeedUnit getSpeedUnit() {
        return speedUnit;
    }

    public void setSpeedUnit(SpeedUnit speedUnit) {
        this.speedUnit = speedUnit;
    }

    public TimeFormatEnum getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(TimeFormatEnum timeFormat) {
        this.timeFormat = timeFormat;
    }

    public UnitType getUnitType() {
        return unitType;
    }

    public void setUnitType(UnitType unitType) {
        this.unitType = unitType;
    }

    public AngleUnit getAngleUnit() {
        return angleUnit;
    }

    public void setAngleUnit(AngleUnit angleUnit) {
        this.angleUnit = angleUnit;
    }

    /**
     * Lists volumeUnit before timeFormat, which is not the order the fields are declared in.
     */
    @Override
    public String toString() {
        return "UnitAndTimeConfig [distanceUnit=" + distanceUnit + ", weightUnit=" + weightUnit + ", speedUnit="
                + speedUnit + ", volumeUnit=" + volumeUnit + ", timeFormat=" + timeFormat + ", unitType=" + unitType
                + ", angleUnit=" + angleUnit + "]";
    }
    
    
}
