/*
 * Maps the accepted_values table and adds nothing to BaseCodeEntity but a debug string. Its only
 * fields are the inherited Short id and String code, so setting_id is not a field of this class.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseCodeEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * One value a Setting accepts. A code may appear only once for each setting_id.
 */
@Entity
@Table(name = "accepted_values", uniqueConstraints = { @UniqueConstraint(columnNames = { "setting_id", "code" }) })
public class AcceptedValues extends BaseCodeEntity<Short, String> implements Serializable {

	private static final long serialVersionUID = -2406218733316541809L;

	@Override
	public String toString() {
		// Prints only the code and id, both read through the inherited getters.
		return "AcceptedValues [getCode()=" + this.getCode() + ", getId()=" + this.getId() + "]";
	}

}
