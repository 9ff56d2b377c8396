/*
 * Chart type constants; every one except ENABLED comes as a base and _DETAIL pair.
 */
package com.galrivio.il.commons.model.global.enums;

public enum LongTermChartTypesEnum {
	
	ENABLED,
	OVERVIEW,
	OVERVIEW_DETAIL,
	STATISTIC,
	STATISTIC_DETAIL,
	DEVICE,
	DEVICE_DETAIL,
	DEVICE_EXCLUSIVE,
	DEVICE_EXCLUSIVE_DETAIL,
	DEVICE_GROUP, 
	DEVICE_GROUP_DETAIL,
	DEVICE_GROUP_EXCLUSIVE,
	DEVICE_GROUP_EXCLUSIVE_DETAIL

}
