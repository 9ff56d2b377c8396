/*
 * Maps the generated id column for the entity classes that extend it; as a mapped superclass it
 * has no table of its own.
 */
package com.galrivio.ap.components.loginmodule.model;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base class of the login entities: the generated id column.
 */
@MappedSuperclass
public abstract class ApLoginBaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns the id on insert, so a new object has a null id until it is saved.
	 * updatable=false keeps updates from writing the column, and the field is left out of the
	 * Swagger model.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@ApiModelProperty(hidden = true)
	@Column(name = "id", nullable = false, updatable = false)
	protected Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
