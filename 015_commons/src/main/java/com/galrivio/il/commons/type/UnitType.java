/*
 * Enumerates three unit-system choices, two metric and one imperial.
 */
package com.galrivio.il.commons.type;

public enum UnitType {

	METRIC_MM,
	METRIC_CM,
	IMPERIAL;
}
