/*
 * JPA entity for the severity table that adds a severity_constant column to the fields inherited
 * from BaseCustomValuesEntity. Its equality and hash depend only on that constant.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "severity")
public class SeverityEntity extends BaseCustomValuesEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "severity_constant")
	private String severityConstant;

	public String getSeverityConstant() {
		return severityConstant;
	}

	public void setSeverityConstant(String severityConstant) {
		this.severityConstant = severityConstant;
	}

	/**
	 * Uses instanceof, so subclasses can compare equal. Inherited fields are ignored, so two rows
	 * with the same severityConstant are equal even if the inherited values differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SeverityEntity))
			return false;
		SeverityEntity other = (SeverityEntity) obj;

		if (severityConstant == null) {
			if (other.severityConstant != null)
				return false;
		} else if (!severityConstant.equals(other.severityConstant))
			return false;
		return true;
	}

	/**
	 * Built from severityConstant alone, matching equals: a null constant gives 31, otherwise 31
	 * plus the string's hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((severityConstant == null) ? 0 : severityConstant.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "SeverityEntity [severityConstant=" + severityConstant + "]";
	}
}
