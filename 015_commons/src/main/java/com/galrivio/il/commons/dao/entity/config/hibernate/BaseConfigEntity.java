package com.galrivio.il.commons.dao.entity.config.hibernate;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Root of the configuration entities. The database assigns the short id on insert (IDENTITY), so it
 * stays null until the entity is flushed.
 */
@MappedSuperclass
public abstract class BaseConfigEntity {

	/**
	 * Short caps the ids at 32767. A larger database value does not fit.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Short id;

	public Short getId() {
		return id;
	}

	public void setId(Short id) {
		this.id = id;
	}

}
