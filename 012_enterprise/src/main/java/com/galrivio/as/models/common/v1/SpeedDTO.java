/*
 * Keeps a speed number together with the unit string it is measured in.
 */
package com.galrivio.as.models.common.v1;

import java.io.Serializable;

/**
 * A belt speed with its unit.
 */
public class SpeedDTO implements Serializable {

    private static final long serialVersionUID = 5270412797001364497L;

    /**
     * A primitive float, so an unset speed reads as 0.0, while the unit stays null until set.
     */
    private float speed;
    private String unit;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "SpeedDTO [speed=" + speed + ", unit=" + unit + "]";
    }
}
