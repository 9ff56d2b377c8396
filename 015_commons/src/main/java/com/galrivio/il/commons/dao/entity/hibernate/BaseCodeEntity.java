/*
 * Mapped superclass that adds a generic code column to the database-assigned id from BaseEntity;
 * subclasses choose the id number type N and the code type C.
 */
package com.galrivio.il.commons.dao.entity.hibernate;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BaseCodeEntity<N extends Number, C> extends BaseEntity<N> {

	@Column(name = "code")
	private C code;

	public C getCode() {
		return code;
	}

	public void setCode(C code) {
		this.code = code;
	}

}
