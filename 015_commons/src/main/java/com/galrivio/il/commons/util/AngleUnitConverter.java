/*
 * Converts angle values between degrees and tenths of a degree with the javax.measure unit API,
 * then rounds the result through APUnitConverter.roundingValue. convertAngleValue resolves both
 * enum units via getAngleUnit, builds a converter between them and applies it to the value.
 */
package com.galrivio.il.commons.util;

import com.galrivio.ap.globalformat.core.APUnitConverter;
import com.galrivio.ap.globalformat.exception.NoSupportedUnitException;

import javax.measure.converter.UnitConverter;
import javax.measure.quantity.Angle;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

/**
 * Set of functions that allows conversion among different angle units.
 *
 */
public class AngleUnitConverter {
    /**
     * Example: 450 in DEGREE_DIV_10 converted to DEGREE gives 45.0, which is then rounded to
     * precisionRounding.
     */
    public static double convertAngleValue(float value, AngleUnit sourceUnit, AngleUnit targetUnit,
            int precisionRounding) {
        Unit<Angle> anglSourceUnit = getAngleUnit(sourceUnit);
        Unit<Angle> angleTargetUnit = getAngleUnit(targetUnit);
        final UnitConverter converter = anglSourceUnit.getConverterTo(angleTargetUnit);
        return APUnitConverter.roundingValue(converter.convert(value), precisionRounding);
    }

    public static Unit<Angle> getAngleUnit(AngleUnit angleUnit) {
        // Null is rejected explicitly, since switching on a null enum would throw
        // NullPointerException.
        if (angleUnit == null) {
            throw new NoSupportedUnitException("The angle unit 'null' is not supported for angle conversion!");
        }

        switch (angleUnit) {
        case DEGREE:
            return NonSI.DEGREE_ANGLE;
        case DEGREE_DIV_10:
            return SI.DECI(NonSI.DEGREE_ANGLE);
        default:
            throw new NoSupportedUnitException("the angle unit " + angleUnit
                    + " is not supported for angle conversion!");
        }
    }
}
