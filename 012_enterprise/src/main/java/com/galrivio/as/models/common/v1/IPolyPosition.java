package com.galrivio.as.models.common.v1;

/**
 * One corner of an object's polygon.
 */
public interface IPolyPosition {

    /**
     * Primitive floats, so no coordinate of a corner is ever null.
     */
    float getX();

    float getY();

    float getZ();
}
