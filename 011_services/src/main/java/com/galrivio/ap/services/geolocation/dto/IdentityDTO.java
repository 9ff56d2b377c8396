/*
 * An id and value pair whose natural order sorts by value without regard to case and then by id,
 * with nulls first in both. equals and hashCode compare both fields exactly.
 */
package com.galrivio.ap.services.geolocation.dto;

import java.util.Comparator;
import java.util.Objects;

/**
 * An id and a display value, ordered by value and then by id.
 */
public class IdentityDTO implements Comparable<IdentityDTO> {

	/**
	 * For example, ("2", "apple") sorts before ("1", "Banana"), and ("1", "a") sorts before ("2",
	 * "A") because the values tie when case is ignored.
	 */
	private static final Comparator<IdentityDTO> ORDER = Comparator
			.comparing(IdentityDTO::getValue, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER))
			.thenComparing(IdentityDTO::getId, Comparator.nullsFirst(Comparator.naturalOrder()));

	private String id;

	private String value;

	public IdentityDTO() {
	}

	public IdentityDTO(String id, String value) {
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
	public int compareTo(IdentityDTO other) {
		return ORDER.compare(this, other);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IdentityDTO)) {
			return false;
		}
		IdentityDTO other = (IdentityDTO) obj;
		return Objects.equals(id, other.id) && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, value);
	}

	@Override
	public String toString() {
		return "IdentityDTO [id=" + id + ", value=" + value + "]";
	}

}
