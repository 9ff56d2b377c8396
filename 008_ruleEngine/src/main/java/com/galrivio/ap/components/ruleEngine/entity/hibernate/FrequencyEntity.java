/*
 * A selectable frequency choice: it inherits key and label from BaseCustomValuesEntity and adds
 * its length in seconds from the frequency_value_in_sec column.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "frequency")
public class FrequencyEntity extends BaseCustomValuesEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "frequency_value_in_sec")
	private Integer frequencyValueInSec;

	public Integer getFrequencyValueInSec() {
		return frequencyValueInSec;
	}

	public void setFrequencyValueInSec(Integer frequencyValueInSec) {
		this.frequencyValueInSec = frequencyValueInSec;
	}

	/**
	 * toString prints only the seconds, not the inherited id, key or label.
	 */
	@Override
	public String toString() {
		return "FrequencyEntity [frequencyValueInSec=" + frequencyValueInSec + "]";
	}
}
