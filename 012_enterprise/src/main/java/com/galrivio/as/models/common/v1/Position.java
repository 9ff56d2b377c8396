/*
 * Holds one point as three float coordinates and exposes them through the IPolyPosition getters it
 * overrides.
 */
package com.galrivio.as.models.common.v1;

import java.io.Serializable;

/**
 * One corner of an object's polygon. The unit is kept by the enclosing {@link Poly}.
 */
public class Position implements IPolyPosition, Serializable {

    private static final long serialVersionUID = 1482279917484950236L;

    /**
     * Primitive floats, so an unset coordinate reads as 0.0 and cannot be told apart from a real
     * zero coordinate.
     */
    private float x;
    private float y;
    private float z;

    @Override
    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    @Override
    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    @Override
    public String toString() {
        return "Position [x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
