/*
 * Mapped superclass that stacks a generic value column on BaseCodeEntity, so subclass tables carry
 * id, code and value columns of types N, C and V.
 */
package com.galrivio.il.commons.dao.entity.hibernate;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BaseCodeValueEntity<N extends Number, C, V> extends BaseCodeEntity<N, C> {

	@Column(name = "value")
	private V value;

	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}

}
