/*
 * Maps a row of the actions table, identified by a Byte id and a String code that the table keeps
 * unique. It adds only a toString over those two inherited values.
 */
package com.galrivio.ap.components.reporting.entity.config.hibernate;

import com.galrivio.ap.components.reporting.entity.hibernate.BaseCodeEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity(name = "Action")
@Table(name = "actions", uniqueConstraints = { @UniqueConstraint(columnNames = "code") })
public class Action extends BaseCodeEntity<Byte, String> implements Serializable {

	private static final long serialVersionUID = 389482480417218062L;

	@Override
	public String toString() {
		return "Action [getCode()=" + getCode() + ", getId()=" + getId() + "]";
	}
	
}
