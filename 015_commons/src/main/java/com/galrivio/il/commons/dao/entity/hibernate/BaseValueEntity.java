/*
 * Mapped superclass that adds a generic value column to BaseEntity's id, without the code column
 * that BaseCodeValueEntity has.
 */
package com.galrivio.il.commons.dao.entity.hibernate;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BaseValueEntity<N extends Number, V> extends BaseEntity<N> {

	@Column(name = "value")
	private V value;

	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}

}
