/*
 * Stores a setting value in udf_settings, tied to one UdfType through the udf_type_id foreign key;
 * the id and value come from the base entity.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseValueEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "udf_settings")
public class UdfSettings extends BaseValueEntity<Short, Integer> implements Serializable {

	private static final long serialVersionUID = -8827809842150432301L;

	/**
	 * The owning side of the link, so the UdfType set here is what is written to udf_type_id;
	 * toString prints it through UdfType.toString.
	 */
	@ManyToOne
	@JoinColumn(name = "udf_type_id", foreignKey = @ForeignKey(name = "udf_type_id_fk"))
	private UdfType type;

	/**
	 * @return the type
	 */
	public UdfType getType() {
		return this.type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(UdfType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "UdfSettings [type=" + this.type + ", getValue()=" + this.getValue() + ", getId()=" + this.getId() + "]";
	}

}
