/*
 * Maps four event kinds to the integer ids 1 to 4, the same values as the event id constants in
 * RuleConstants, and back again.
 */
package com.galrivio.ap.components.ruleEngine.constant;

public enum EventType {
	HEALTH(1), PERFORMANCE(2), SUMMARY(3), DDEVENT(4);

	private final Integer eventId;

	EventType(final Integer eventId) {
		this.eventId = eventId;
	}

	/**
	 * Unknown ids such as 5 throw, and a null id throws NullPointerException when the switch
	 * unboxes it.
	 */
	public static EventType getEventById(final Integer id) {
		switch (id) {
		case 1:
			return HEALTH;
		case 2:
			return PERFORMANCE;
		case 3:
			return SUMMARY;
		case 4:
			return DDEVENT;
		default:
			throw new UnsupportedOperationException("Unknown event id : " + id);
		}
	}

	public Integer getEventId() {
		return eventId;
	}
}
