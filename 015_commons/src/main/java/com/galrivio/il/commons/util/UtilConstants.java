/*
 * Shared constants for unit handling: the metric or imperial global setting, 12- and 24-hour time
 * format names, and exact text labels for distance, speed, weight, angle and volume units. The
 * labels are plain strings, so matching on them is case- and spelling-sensitive.
 */
package com.galrivio.il.commons.util;

public class UtilConstants {
	public static final int DEFAULT_FORMATTER_CONFIG_KEY=1;
	public static final String GLOBAL_UNIT_SETTING_METRIC = "metric";
	public static final String GLOBAL_UNIT_SETTING_IMPERIAL = "imperial";
	public static final String PARAM_24_HOURS = "24-hour";
    public static final String PARAM_12_HOURS = "12-hour";

    public static final String DISTANCE_MILLIMETER = "mm";
    public static final String DISTANCE_CENTIMETER = "cm";
    public static final String DISTANCE_METER = "m";
    public static final String DISTANCE_FOOT = "ft";
    /**
     * Inches have two separate labels, "in" and "inch", so code matching an inch unit may need to
     * accept both.
     */
    public static final String DISTANCE_IN = "in";
    public static final String DISTANCE_INCH = "inch";
    /**
     * Fractional units carry their divisor in the label, for example "inch/100" for hundredths of
     * an inch.
     */
    public static final String DISTANCE_ONE_TENTH_INCH = "inch/10";
    public static final String DISTANCE_CENTI_INCH = "inch/100";
    
    public static final String SPEED_METER_PER_SEC = "m/s";
    public static final String SPEED_FOOT_PER_MINUTE = "ft/min";
    public static final String SPEED_MILLIMETER_PER_SECOND = "mm/sec";
    public static final String SPEED_CENTIMETER_PER_SECOND = "cm/sec";
    
    public static final String WEIGHT_KILOGRAM = "kg";
    /**
     * Pounds appear under three labels, "pound", "lbs" and "lb", each a distinct constant.
     */
    public static final String WEIGHT_UNIT_POUND = "pound";
    public static final String WEIGHT_POUNDS = "lbs";
    public static final String WEIGHT_POUND = "lb";
    public static final String WEIGHT_GRAM = "g";
    public static final String WEIGHT_OUNCE = "oz";
    
    public static final String DEGREES = "degree";
    public static final String DEGREES_DIV_10 = "degree/10";
    
    /**
     * Volume labels follow the same divisor pattern, so "inch3/10" is a tenth of a cubic inch.
     */
    public static final String VOLUME_INCH3_10="inch3/10";
    public static final String VOLUME_INCH3="inch3";
    public static final String VOLUME_CM3="cm3";
    public static final String VOLUME_MM3="mm3";
    
	/**
	 * Private constructor keeps this constants holder from being instantiated.
	 */
	private UtilConstants()
	{}
}
