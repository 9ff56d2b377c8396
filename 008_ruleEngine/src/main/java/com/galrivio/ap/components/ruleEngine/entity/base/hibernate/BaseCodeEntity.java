package com.galrivio.ap.components.ruleEngine.entity.base.hibernate;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * BaseCodeEntity
 *
 * @param <N>
 *            ID/primary Key
 * @param <C>
 *            Code
 */
@MappedSuperclass
public abstract class BaseCodeEntity<N extends Number, C> extends BaseEntity<N> {

	/** Code of the entity. */
	@Column(name = "code")
	private C code;

	/**
	 * Each subclass chooses the code type C; the column is always named "code".
	 */
	public C getCode() {
		return code;
	}

	public void setCode(C code) {
		this.code = code;
	}

}
