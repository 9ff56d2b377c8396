package com.galrivio.as.models.common.v1;

import java.io.Serializable;

/**
 * A measured value with the label of its unit. The value stays null when it was not measured.
 */
public class UnitDataDTO implements Serializable {

    private static final long serialVersionUID = -7808263335961526385L;

    /**
     * Boxed, so null can mark a missing measurement. Check for null before unboxing, or a
     * NullPointerException follows.
     */
    private Float value;
    private String unitLabel;

    public UnitDataDTO() {
    }

    /**
     * Neither argument is checked, so both may be null.
     */
    public UnitDataDTO(Float value, String unitLabel) {
        this.value = value;
        this.unitLabel = unitLabel;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public String getUnitLabel() {
        return unitLabel;
    }

    public void setUnitLabel(String unitLabel) {
        this.unitLabel = unitLabel;
    }

    @Override
    public String toString() {
        return "UnitDataDTO [value=" + value + ", unitLabel=" + unitLabel + "]";
    }
}
