/*
 * Lookup entity for user-defined field types in udf_types, where the unique constraint lets each
 * code appear in only one row; id and code come from the base entity.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseCodeEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "udf_types", uniqueConstraints = @UniqueConstraint(columnNames = "code"))
public class UdfType extends BaseCodeEntity<Short, String> implements Serializable {

	private static final long serialVersionUID = 2068902166544785742L;

	@Override
	public String toString() {
		return "UdfType [getCode()=" + this.getCode() + ", getId()=" + this.getId() + "]";
	}

}
