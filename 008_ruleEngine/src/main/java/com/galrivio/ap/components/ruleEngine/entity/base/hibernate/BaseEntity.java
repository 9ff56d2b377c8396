/*
 * Gives every mapped subclass a primary key in column id, typed by N and generated by the database
 * through an identity column on insert, so it reads null before the first save.
 */
package com.galrivio.ap.components.ruleEngine.entity.base.hibernate;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * BaseEntity
 *
 * @param <N>
 *            ID/Primary Key
 */
@MappedSuperclass
public abstract class BaseEntity<N extends Number> {

	/** Auto Generated Id for the entity. */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")

	private N id;

	public N getId() {
		return id;
	}

	public void setId(N id) {
		this.id = id;
	}
}
