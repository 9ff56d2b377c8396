/*
 * Stored validation check with a key, a type and a value, all text, plus the id from BaseEntity.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import com.galrivio.ap.components.ruleEngine.entity.base.hibernate.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A check on the value of an attribute: its type (required, minlength, maxlength, regexfortitle),
 * its value and the message key.
 */
@Entity
@Table(name = "validation")
public class Validation extends BaseEntity<Integer> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The row carries no message text; ValidationDTO has a separate validationMsg field for that.
	 */
	@Column(name = "validation_key")
	private String validationKey;

	@Column(name = "validation_type")
	private String validationType;

	/**
	 * Held as text whatever the type, so numeric bounds are strings here too.
	 */
	@Column(name = "validation_value")
	private String validationValue;

	public String getValidationKey() {
		return validationKey;
	}

	public void setValidationKey(String validationKey) {
		this.validationKey = validationKey;
	}

	public String getValidationType() {
		return validationType;
	}

	public void setValidationType(String validationType) {
		this.validationType = validationType;
	}

	public String getValidationValue() {
		return validationValue;
	}

	public void setValidationValue(String validationValue) {
		this.validationValue = validationValue;
	}

	/**
	 * toString leaves out the inherited id.
	 */
	@Override
	public String toString() {
		return "Validation [validationKey=" + validationKey + ", validationType=" + validationType
				+ ", validationValue=" + validationValue + "]";
	}
}
