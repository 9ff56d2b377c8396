/*
 * An id and value pair in the object layer, matching IdentityDTO field for field. It sorts by
 * value without regard to case and then by id, with nulls first, while equals and hashCode compare
 * both fields exactly.
 */
package com.galrivio.ap.services.geolocation.object;

import java.util.Comparator;
import java.util.Objects;

/**
 * An id and a display value, ordered by value and then by id.
 */
public class IdentityObject implements Comparable<IdentityObject> {

	/**
	 * For example, the values "Paris" and "paris" tie, so the ids "7" and "12" decide, and as
	 * strings "12" comes first.
	 */
	private static final Comparator<IdentityObject> ORDER = Comparator
			.comparing(IdentityObject::getValue, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER))
			.thenComparing(IdentityObject::getId, Comparator.nullsFirst(Comparator.naturalOrder()));

	private String id;

	private String value;

	public IdentityObject() {
	}

	public IdentityObject(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int compareTo(IdentityObject other) {
		return ORDER.compare(this, other);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IdentityObject)) {
			return false;
		}
		IdentityObject other = (IdentityObject) obj;
		return Objects.equals(id, other.id) && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, value);
	}

	@Override
	public String toString() {
		return "IdentityObject [id=" + id + ", value=" + value + "]";
	}

}
