package com.galrivio.ap.components.ruleEngine.entity.base.hibernate;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * BaseCodeValueEntity
 *
 * @param <N>
 *            ID/primary Key
 * @param <C>
 *            Code
 * @param <V>
 *            Value
 */
@MappedSuperclass
public abstract class BaseCodeValueEntity<N extends Number, C, V> extends BaseCodeEntity<N, C> {

	/** Value of the entity. */
	@Column(name = "value")
	private V value;

	/**
	 * Adds a "value" column of type V on top of the id and code columns from the parents.
	 */
	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}

}
