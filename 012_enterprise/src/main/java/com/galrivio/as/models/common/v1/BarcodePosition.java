/*
 * Holds a barcode's position as a plain Serializable bean. All floats default to 0 and unit to
 * null until set. The setters accept any values, so keeping xmin no greater than xmax and using
 * one unit for every value is up to the caller.
 */
package com.galrivio.as.models.common.v1;

import java.io.Serializable;

/**
 * Where a barcode was found on the object: its point and its extent along x, all in one distance
 * unit.
 */
public class BarcodePosition implements Serializable {

    private static final long serialVersionUID = 3954061539421287791L;

    /**
     * Coordinates of the point itself, separate from the x extent below.
     */
    private float x;
    private float y;
    private float z;
    private float xmin;
    private float xmax;
    /**
     * A free string, not checked against any list of units.
     */
    private String unit;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getXmin() {
        return xmin;
    }

    public void setXmin(float xmin) {
        this.xmin = xmin;
    }

    public float getXmax() {
        return xmax;
    }

    public void setXmax(float xmax) {
        this.xmax = xmax;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "BarcodePosition [x=" + x + ", y=" + y + ", z=" + z + ", xmin=" + xmin + ", xmax=" + xmax + ", unit="
                + unit + "]";
    }
}
