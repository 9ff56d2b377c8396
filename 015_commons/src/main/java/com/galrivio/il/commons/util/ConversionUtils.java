/*
 * Translates unit names between text and the unit enums of the globalformat model, in both
 * directions. The convert...Unit methods lower-case their input and match it against a fixed set
 * of spellings, throwing NoSupportedUnitException for null, empty or unknown text, so callers get
 * either a valid enum or an exception. The convert...UnitString methods go the other way,
 * returning one fixed spelling per constant and an "unsupported ... unit" text instead of
 * throwing. A round trip normalises input: "KG" parses to WEIGHT_KILOGRAM and prints back as "kg".
 */
package com.galrivio.il.commons.util;

import com.galrivio.ap.globalformat.exception.NoSupportedUnitException;
import com.galrivio.ap.globalformat.model.DistanceUnit;
import com.galrivio.ap.globalformat.model.SpeedUnit;
import com.galrivio.ap.globalformat.model.VolumeUnit;
import com.galrivio.ap.globalformat.model.WeightUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * The Weight/distance/volume conversion utils.
 *
 */
public class ConversionUtils {

    /**
     * Private so that the class is used only through its static methods.
     */
    private ConversionUtils() {

    }

    /**
     * Convert weight unit string to weight unit.
     * @param weightUnit the weight unit string
     * @return the weight unit
     */
    public static WeightUnit convertWeightUnit(String weightUnit) {
        // StringUtils.isEmpty treats null and "" alike, so both throw here before toLowerCase
        // could fail on null. A blank such as " " is not empty and falls through to the default
        // branch instead.
        if (StringUtils.isEmpty(weightUnit)) {
            throw new NoSupportedUnitException("The object weight unit is null or empty!");
        }
        // Lower-casing first makes matching case-insensitive, so "LBS" and "Lbs" both return
        // WEIGHT_POUND; every case label must therefore be written in lower case to be reachable.
        switch (weightUnit.toLowerCase()) {
            case "kg":
                return WeightUnit.WEIGHT_KILOGRAM;
            case "lbs":
                return WeightUnit.WEIGHT_POUND;
            case "g":
                return WeightUnit.GRAM;
            case "oz":
                return WeightUnit.OUNCE;
            default:
                throw new NoSupportedUnitException("the weight unit " + weightUnit + " is not supported for weight conversion!");
        }
    }

    /**
     * Convert volume unit string to volume unit.
     * @param volumeUnit the volume unit string
     * @return the volume unit
     */
    public static VolumeUnit convertVolumeUnit(String volumeUnit) {
        if (StringUtils.isEmpty(volumeUnit)) {
            throw new NoSupportedUnitException("The object volume unit is null or empty!");
        }
        switch (volumeUnit.toLowerCase()) {
            case "inch3":
                return VolumeUnit.VOLUME_INCH3;

            // The slash is part of the spelling: "inch3/10" is matched as one whole string and
            // selects the tenth-of-a-cubic-inch constant.
            case "inch3/10":
                return VolumeUnit.VOLUME_ONE_TENTH_INCH3;

            case "cm3":
                return VolumeUnit.VOLUME_CM3;

            case "mm3":
                return VolumeUnit.VOLUME_MM3;

            default:
                throw new NoSupportedUnitException("the vloume unit " + volumeUnit + " is not supported for volume conversion!");

        }
    }

    /**
     * Convert angle unit string to angle unit.
     * @param angleUnit the angle unit string
     * @return the angle unit
     */
    public static AngleUnit convertAngleUnit(String angleUnit) {
        if (StringUtils.isEmpty(angleUnit)) {
            throw new NoSupportedUnitException("The object angle unit is null or empty!");
        }
        // Only these two spellings are accepted; "deg" or "degrees" reach the default branch and
        // throw.
        switch (angleUnit.toLowerCase()) {
            case "degree":
                return AngleUnit.DEGREE;

            case "degree/10":
                return AngleUnit.DEGREE_DIV_10;

            default:
                throw new NoSupportedUnitException("The angle unit "+angleUnit+" is not supported for angle conversion!");
        }
    }

    /**
     * Convert distance unit string to distance unit.
     * @param distanceUnit the distance unit string
     * @return the distance unit
     */
    public static DistanceUnit convertDistanceUnit(String distanceUnit) {
        if (StringUtils.isEmpty(distanceUnit)) {
            throw new NoSupportedUnitException("The object distance unit is null or empty!");
        }
        switch (distanceUnit.toLowerCase()) {
            case "ft":
                return DistanceUnit.DISTANCE_FOOT;
            // Both "in" and "inch" give DISTANCE_INCH, but convertDistanceUnitString returns only
            // "inch", so "in" does not survive a round trip.
            case "in":
            case "inch":
                return DistanceUnit.DISTANCE_INCH;

            case "mm":
                return DistanceUnit.DISTANCE_MILLIMETER;

            case "cm":
                return DistanceUnit.DISTANCE_CENTIMETER;

            case "m":
                return DistanceUnit.DISTANCE_METER;

            // "inch/10" and "inch/100" are matched as whole strings; "inch/1000" matches neither
            // and throws.
            case "inch/10":
                return DistanceUnit.ONE_TENTH_INCH;

            case "inch/100":
                return DistanceUnit.CENTI_INCH;

            default:
                throw new NoSupportedUnitException("the distance unit "+distanceUnit+" is not supported for distance conversion!");
        }
    }

    /**
     * Convert speed unit string to speed unit.
     * @param speedUnit the speed unit string
     * @return the speed unit
     */
    public static SpeedUnit convertSpeedUnit(String speedUnit) {
        if (StringUtils.isEmpty(speedUnit)) {
            throw new NoSupportedUnitException("The object speed Unit is null or empty!");
        }
        // Spellings differ per unit: metres use "m/s" while millimetres and centimetres use
        // "/sec", so "mm/s" or "m/sec" are rejected.
        switch (speedUnit.toLowerCase()) {
            case "ft/min":
                return SpeedUnit.SPEED_FEET_PER_MIN;
            case "m/s":
                return SpeedUnit.SPEED_METER_PER_SEC;
            case "mm/sec":
                return SpeedUnit.SPEED_MILLIEMETER_PER_SEC;
            case "cm/sec":
                return SpeedUnit.SPEED_CENTIMETER_PER_SEC;
            default:
                throw new NoSupportedUnitException("the speed unit "+speedUnit+" is not supported for distance conversion!");
        }
    }

    /**
     * Reverse of convertSpeedUnit for its four constants; each string returned here parses back to
     * the same constant.
     */
    public static String convertSpeedUnitString(SpeedUnit speedUnit) {
        if (speedUnit == null) {
            // Null gives the same text as an unlisted constant, so the result alone cannot tell
            // the two cases apart.
            return "unsupported speed unit";
        }
        switch (speedUnit) {
            case SPEED_FEET_PER_MIN:
                return "ft/min";
            case SPEED_METER_PER_SEC:
                return "m/s";
            case SPEED_MILLIEMETER_PER_SEC:
                return "mm/sec";
            case SPEED_CENTIMETER_PER_SEC:
                return "cm/sec";
            // Any SpeedUnit constant not listed above ends here, and text is returned instead of
            // an exception, unlike the parse direction.
            default:
                return "unsupported speed unit";
        }
    }

    public static String convertWeightUnitString(WeightUnit weightUnit) {
        if (weightUnit == null) {
            return "unsupported weight unit";
        }
        switch (weightUnit) {
            case WEIGHT_KILOGRAM:
                return "kg";
            case WEIGHT_POUND:
                return "lbs";
            case GRAM:
                return "g";
            case OUNCE:
                return "oz";
            default:
                return "unsupported weight unit";
        }
    }

    /**
     * Mirrors convertVolumeUnit and keeps the slash in "inch3/10", so each result parses back
     * unchanged.
     */
    public static String convertVolumeUnitString(VolumeUnit volumeUnit) {
        if (volumeUnit == null) {
            return "unsupported volume unit";
        }
        switch (volumeUnit) {
            case VOLUME_INCH3 :
                return "inch3";
            case VOLUME_ONE_TENTH_INCH3 :
                return "inch3/10";
            case VOLUME_CM3 :
                return "cm3";
            case VOLUME_MM3:
                return "mm3";
            default:
                return "unsupported volume unit";
        }
    }

    public static String convertAngleUnitString(AngleUnit angleUnit) {
        if (angleUnit == null) {
            return "unsupported angle unit";
        }
        switch (angleUnit) {
            case DEGREE :
                return "degree";
            case DEGREE_DIV_10 :
                return "degree/10";
            default:
                return "unsupported angle unit";
        }
    }

    public static String convertDistanceUnitString(DistanceUnit distanceUnit) {
        if (distanceUnit == null) {
            return "unsupported distance unit";
        }
        switch (distanceUnit) {
            case DISTANCE_CENTIMETER:
                return "cm";
            case DISTANCE_FOOT:
                return "ft";
            case DISTANCE_INCH:
                return "inch";
            case DISTANCE_METER:
                return "m";
            case DISTANCE_MILLIMETER:
                return "mm";
            case CENTI_INCH:
                return "inch/100";
            case ONE_TENTH_INCH:
                return "inch/10";
            // This fallback text is not a unit spelling, and passing it to convertDistanceUnit
            // would throw.
            default :
                return "unsupported distance unit";
        }
    }

}
