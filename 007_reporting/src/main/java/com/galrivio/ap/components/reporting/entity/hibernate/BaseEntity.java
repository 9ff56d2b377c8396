/*
 * Mapped superclass that gives every subclass entity a numeric primary key in column id, filled by
 * the database identity column when the row is inserted.
 */
package com.galrivio.ap.components.reporting.entity.hibernate;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BaseEntity<N extends Number> {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private N id;

	/**
	 * @return the id
	 */
	public N getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(N id) {
		this.id = id;
	}

}
