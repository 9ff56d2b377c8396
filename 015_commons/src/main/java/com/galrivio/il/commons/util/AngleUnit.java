package com.galrivio.il.commons.util;

/**
 * Angle units used to convert an angle value.
 *
 */
public enum AngleUnit {
    /**
     * DEGREE_DIV_10 counts tenths of a degree, so ten of them make one DEGREE.
     */
    DEGREE, DEGREE_DIV_10;
}
