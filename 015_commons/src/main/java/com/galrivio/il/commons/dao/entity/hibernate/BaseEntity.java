/*
 * Root mapped superclass: each subclass table gets an id column of numeric type N, whose value the
 * database's identity column assigns on insert rather than the application.
 */
package com.galrivio.il.commons.dao.entity.hibernate;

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

	public N getId() {
		return id;
	}

	public void setId(N id) {
		this.id = id;
	}

}
