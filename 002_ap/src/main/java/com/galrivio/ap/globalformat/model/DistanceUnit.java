package com.galrivio.ap.globalformat.model;

/**
 * units that supported for distance conversion
 * 
 */
public enum DistanceUnit {
	/**
	 * unit millimeter
	 */
	DISTANCE_MILLIMETER,
	/**
	 * unit centimeter
	 */
	DISTANCE_CENTIMETER,
	/**
	 * unit meter
	 */
	DISTANCE_METER,
	/**
	 * unit inch
	 */
	DISTANCE_INCH,
	/**
	 * unit feet
	 */
	DISTANCE_FOOT,
	/**
	 * unit One tenth inch
	 */
	ONE_TENTH_INCH,
	/**
	 * unit Centi inch
	 */
	CENTI_INCH;
}
