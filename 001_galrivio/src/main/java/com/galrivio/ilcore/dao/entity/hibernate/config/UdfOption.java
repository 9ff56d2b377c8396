/*
 * Maps one selectable option of a user-defined field to the system_udf_option table, taking its
 * code, value and id from the base entity and pointing back to its SystemUdf.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galrivio.il.commons.dao.entity.config.IUdfOptionConfig;
import com.galrivio.il.commons.dao.entity.hibernate.BaseCodeValueEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "system_udf_option")
public class UdfOption extends BaseCodeValueEntity<Short, String, Integer> implements IUdfOptionConfig, Serializable {

	private static final long serialVersionUID = 5348585000115191956L;

	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "udf_id", insertable = false, updatable = false)
	private SystemUdf systemUdf;

	/**
	 * @return the systemUdf
	 */
	public SystemUdf getSystemUdf() {
		return this.systemUdf;
	}

	/**
	 * @param systemUdf
	 *            the systemUdf to set
	 */
	public void setSystemUdf(SystemUdf systemUdf) {
		this.systemUdf = systemUdf;
	}

	@Override
	public String toString() {
		return "UdfOption [getValue()=" + this.getValue() + ", getCode()=" + this.getCode() + ", getId()=" + this.getId() + "]";
	}

}
