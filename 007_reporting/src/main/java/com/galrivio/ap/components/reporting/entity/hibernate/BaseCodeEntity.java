package com.galrivio.ap.components.reporting.entity.hibernate;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Fields here are mapped into each subclass's own table; this class has no table of its own.
 */
@MappedSuperclass
public abstract class BaseCodeEntity<N extends Number, C> extends BaseEntity<N> {

	/**
	 * Stored in column "code" of the subclass table.
	 */
	@Column(name = "code")
	private C code;

	/**
	 * @return the code
	 */
	public C getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(C code) {
		this.code = code;
	}

}
