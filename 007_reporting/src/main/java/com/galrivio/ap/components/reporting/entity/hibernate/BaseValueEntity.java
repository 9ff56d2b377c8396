package com.galrivio.ap.components.reporting.entity.hibernate;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Same as BaseCodeValueEntity but without a code column.
 */
@MappedSuperclass
public abstract class BaseValueEntity<N extends Number, V> extends BaseEntity<N> {

	@Column(name = "value")
	private V value;

	/**
	 * @return the value
	 */
	public V getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(V value) {
		this.value = value;
	}

}
