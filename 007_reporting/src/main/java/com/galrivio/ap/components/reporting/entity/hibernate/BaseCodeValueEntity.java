package com.galrivio.ap.components.reporting.entity.hibernate;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Adds a "value" column on top of the id and code inherited from BaseCodeEntity.
 */
@MappedSuperclass
public abstract class BaseCodeValueEntity<N extends Number, C, V> extends BaseCodeEntity<N, C> {

	/**
	 * Same column name as in BaseValueEntity, so both families map their value to "value".
	 */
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
