/*
 * Three scopes an event can apply to; SystemEventEnum ties each event to one of them.
 */
package com.galrivio.il.commons.model.global.enums;

public enum EventLevelEnum {
	
	SYSTEM,
	DEVICE,
	DEVICEGROUP
}
