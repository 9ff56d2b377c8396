/*
 * A selectable timing choice: the inherited key and label plus a type text from the type column;
 * toString prints only the type.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "timing")
public class TimingEntity extends BaseCustomValuesEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "type")
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "TimingEntity [type=" + type + "]";
	}
}
