package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseCodeEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Action lookup referenced by SettingAction. Each code may occur only once in the actions table.
 */
@Entity
@Table(name = "actions", uniqueConstraints = { @UniqueConstraint(columnNames = "code") })
public class Action extends BaseCodeEntity<Byte, String> implements Serializable {

	// Kept fixed so serialized instances stay readable after the class changes.
	private static final long serialVersionUID = -3935462287455150416L;

	@Override
	public String toString() {
		// Prints only the code and id.
		return "Action [getCode()=" + getCode() + ", getId()=" + getId() + "]";
	}

}
