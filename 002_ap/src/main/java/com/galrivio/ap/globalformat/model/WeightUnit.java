package com.galrivio.ap.globalformat.model;

/**
 * units that supported for weight conversion
 * 
 */
public enum WeightUnit {
	/**
	 * unit kilo gram.
	 */
	WEIGHT_KILOGRAM,
	/**
	 * unit pound.
	 */
	WEIGHT_POUND, GRAM, OUNCE;
}
