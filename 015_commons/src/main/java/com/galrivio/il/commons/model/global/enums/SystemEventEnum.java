/*
 * Catalogue of nine monitoring events, made by pairing each of the three EventLevelEnum scopes
 * with each of three EventTypeEnum kinds. Every id encodes both: the thousands digit gives the
 * level (1 system, 2 device, 3 device group) and the last digit gives the kind. For example, 2003
 * is the device-level moving-average deviation. getEventById maps an id back to its constant, and
 * getEventByLevel gathers all ids of one level.
 */
package com.galrivio.il.commons.model.global.enums;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum SystemEventEnum {
	
	
	/**
	 * Stat fell below expected event.
	 */
	SYSTEM_STAT_FELL_BELOW_EXPECTED(1001, EventLevelEnum.SYSTEM, EventTypeEnum.STAT_FELL_BELOW_EXPECTED),
	/**
	 * Consecutive no read limit exceeded event.
	 */
	SYSTEM_CONSECUTIVE_NO_READ_LIMIT_EXCEEDED(1002, EventLevelEnum.SYSTEM, EventTypeEnum.CONSECUTIVE_NO_READ_LIMIT_EXCEEDED),
	/**
	 * Moving average read rate deviation event.
	 */
	SYSTEM_MOVING_AVG_READ_RATE_DEVIATION(1003, EventLevelEnum.SYSTEM, EventTypeEnum.MOVING_AVG_READ_RATE_DEVIATION),
		
	/**
	 * Stat fell below expected event.
	 */
	DEVICE_STAT_FELL_BELOW_EXPECTED(2001, EventLevelEnum.DEVICE, EventTypeEnum.STAT_FELL_BELOW_EXPECTED),
	/**
	 * Consecutive no read limit exceeded event.
	 */
	DEVICE_CONSECUTIVE_NO_READ_LIMIT_EXCEEDED(2002, EventLevelEnum.DEVICE, EventTypeEnum.CONSECUTIVE_NO_READ_LIMIT_EXCEEDED),
	/**
	 * Moving average read rate deviation event.
	 */
	DEVICE_MOVING_AVG_READ_RATE_DEVIATION(2003, EventLevelEnum.DEVICE, EventTypeEnum.MOVING_AVG_READ_RATE_DEVIATION),
	

	/**
	 * Stat fell below expected event.
	 */
	DEVICEGROUP_STAT_FELL_BELOW_EXPECTED(3001, EventLevelEnum.DEVICEGROUP, EventTypeEnum.STAT_FELL_BELOW_EXPECTED),
	/**
	 * Consecutive no read limit exceeded event.
	 */
	DEVICEGROUP_CONSECUTIVE_NO_READ_LIMIT_EXCEEDED(3002, EventLevelEnum.DEVICEGROUP, EventTypeEnum.CONSECUTIVE_NO_READ_LIMIT_EXCEEDED),
	/**
	 * Moving average read rate deviation event.
	 */
	DEVICEGROUP_MOVING_AVG_READ_RATE_DEVIATION(3003, EventLevelEnum.DEVICEGROUP, EventTypeEnum.MOVING_AVG_READ_RATE_DEVIATION);
	
	
	private final Integer eventId;
	private final EventLevelEnum eventLevel;
	private final EventTypeEnum eventType;
	
	private SystemEventEnum(Integer eventId, EventLevelEnum eventLevel, EventTypeEnum eventType) {
		this.eventId = eventId;
		this.eventLevel = eventLevel;
		this.eventType = eventType;
	}
	
	/**
	 * Uses a fixed switch rather than scanning values(), so a new constant needs its own case
	 * here; any other id, such as 1004 or 0, falls through to the exception.
	 */
	public static SystemEventEnum getEventById(int id) {
		switch(id){
			case 1001:
				return SYSTEM_STAT_FELL_BELOW_EXPECTED;
				
			case 1002:
				return SYSTEM_CONSECUTIVE_NO_READ_LIMIT_EXCEEDED;

			case 1003:
				return SYSTEM_MOVING_AVG_READ_RATE_DEVIATION;

			case 2001:
				return DEVICE_STAT_FELL_BELOW_EXPECTED;
				
			case 2002:
				return DEVICE_CONSECUTIVE_NO_READ_LIMIT_EXCEEDED;
				
			case 2003:
				return DEVICE_MOVING_AVG_READ_RATE_DEVIATION;

			case 3001:
				return DEVICEGROUP_STAT_FELL_BELOW_EXPECTED;
				
			case 3002:
				return DEVICEGROUP_CONSECUTIVE_NO_READ_LIMIT_EXCEEDED;

			case 3003:
				return DEVICEGROUP_MOVING_AVG_READ_RATE_DEVIATION;
				
		}
		throw new UnsupportedOperationException("Unknown event id : "+ id);
	}
	
	/**
	 * Scans all constants and collects the ids whose level matches; for example, DEVICE gives
	 * {2001, 2002, 2003}. Each call returns a new mutable HashSet.
	 */
	public static Set<Integer> getEventByLevel(EventLevelEnum level){
		if(level!=null) {
		Set<Integer> eventIds = new HashSet<Integer>();
		
			for(SystemEventEnum e : SystemEventEnum.values()) {
				// eventLevel is never null because every constant passes one, so equals is called
				// on it rather than on the argument.
				if(e.eventLevel.equals(level)) {
					eventIds.add(e.eventId);
				}
			}
		return eventIds;
		
		}
		// A null level yields the shared immutable empty set, so only in that case does adding to
		// the result throw UnsupportedOperationException.
		return Collections.<Integer>emptySet();
	}
	
	public Integer getEventId() {
		return eventId;
	}
	public EventLevelEnum getEventLevel() {
		return eventLevel;
	}
	public EventTypeEnum getEventType() {
		return eventType;
	}
	
}
