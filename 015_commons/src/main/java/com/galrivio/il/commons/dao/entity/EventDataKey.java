/*
 * Value key for an event, made of type, typeId and eventId, all final. equals and hashCode compare
 * the three strings, with null equal only to null, so the key behaves consistently in hash maps
 * and sets.
 */
package com.galrivio.il.commons.dao.entity;

/**
 * This class defines the base keys for identifying an event: its type, the id of the typed entity
 * and the event id.
 */
public class EventDataKey {

	protected final String type;

	protected final String typeId;

	protected final String eventId;

	public EventDataKey(String type, String typeId, String eventId) {
		this.type = type;
		this.typeId = typeId;
		this.eventId = eventId;
	}

	public String getType() {
		return type;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getEventId() {
		return eventId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Worked example: with all three fields null, result goes 1, then 31, then 961, then
		// 29791.
		result = prime * result + ((eventId == null) ? 0 : eventId.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((typeId == null) ? 0 : typeId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The instanceof check lets subclasses compare equal to a plain EventDataKey with the same
		// three values, even when the subclass adds fields.
		if (!(obj instanceof EventDataKey))
			return false;
		EventDataKey other = (EventDataKey) obj;
		if (eventId == null) {
			if (other.eventId != null)
				return false;
		} else if (!eventId.equals(other.eventId))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		if (typeId == null) {
			if (other.typeId != null)
				return false;
		} else if (!typeId.equals(other.typeId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "EventDataKey [type=" + type + ", typeId=" + typeId + ", eventId=" + eventId + "]";
	}
}
