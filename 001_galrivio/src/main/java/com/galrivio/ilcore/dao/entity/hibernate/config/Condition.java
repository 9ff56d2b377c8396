package com.galrivio.ilcore.dao.entity.hibernate.config;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * JPA entity for an evaluation condition of a system. SystemConfig owns the rows through their
 * system_id column.
 */
@Entity
@Table(name = "system_conditions")
public class Condition extends BaseCondition implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = -1784624917393367209L;

	/**
	 * Defaults to false, so a condition built in code is not negative unless it is set.
	 */
	@Column(name = "negative_condition")
	private Boolean negativeCondition = Boolean.FALSE;

	@Override
	public Boolean getNegativeCondition() {
		return negativeCondition;
	}

	public void setNegativeCondition(Boolean negativeCondition) {
		this.negativeCondition = negativeCondition;
	}

	/**
	 * Like SystemStatistic: the id decides once both sides have one, before that the name does.
	 */
	@Override
	public int hashCode() {
		// equals may match by id or by name and the id is assigned on save, so the hash must depend on neither
		return getClass().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || this.getClass() != obj.getClass()) {
			return false;
		}
		Condition other = (Condition) obj;
		// Ids are compared only when both sides have one. A saved and an unsaved condition fall
		// through to the name.
		if (this.getId() != null && other.getId() != null) {
			return this.getId().equals(other.getId());
		} else if (this.getName() != null) {
			return this.getName().equals(other.getName());
		}
		// With no name and no shared id, two conditions are equal only when they are the same
		// object.
		return false;
	}

	@Override
	public String toString() {
		return "Condition [getName()=" + getName() + ", getLevel()=" + getLevel() + ", negativeCondition=" + negativeCondition
				+ ", getDateAdded()=" + getDateAdded() + ", getLastModified()=" + getLastModified() + ", getId()=" + getId() + "]";
	}

}
