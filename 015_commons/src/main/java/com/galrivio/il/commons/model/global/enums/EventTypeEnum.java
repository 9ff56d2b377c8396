package com.galrivio.il.commons.model.global.enums;

/**
 * Type of a performance event, independent of its level. The id is the last digit of the
 * SystemEventEnum ids; the value is the message code of the type.
 */
public enum EventTypeEnum {

	/**
	 * Ids must stay single digits, since they match the last digit of SystemEventEnum ids. An id
	 * ending in 2 is CONSECUTIVE_NO_READ_LIMIT_EXCEEDED.
	 */
	STAT_FELL_BELOW_EXPECTED(1, "STAT_FELL_BELOW_EXPECTED"),

	CONSECUTIVE_NO_READ_LIMIT_EXCEEDED(2, "CONSECUTIVE_NO_READ_LIMIT_EXCEEDED"),

	MOVING_AVG_READ_RATE_DEVIATION(3, "MOVING_AVG_READ_RATE_DEVIATION");

	private final int id;
	private final String value;

	private EventTypeEnum(int id, String value) {
		this.id = id;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
