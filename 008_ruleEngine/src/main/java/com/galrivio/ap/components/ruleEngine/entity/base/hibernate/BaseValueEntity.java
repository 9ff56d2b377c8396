package com.galrivio.ap.components.ruleEngine.entity.base.hibernate;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * BaseValueEntity
 *
 * @param <N>
 *            ID/Primary Key
 * @param <V>
 *            Value
 */
@MappedSuperclass
public abstract class BaseValueEntity<N extends Number, V> extends BaseEntity<N> {

	/** Value of the entity. */
	@Column(name = "value")
	private V value;

	/**
	 * The same "value" column as BaseCodeValueEntity, but with no code column between it and the
	 * id.
	 */
	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}

}
