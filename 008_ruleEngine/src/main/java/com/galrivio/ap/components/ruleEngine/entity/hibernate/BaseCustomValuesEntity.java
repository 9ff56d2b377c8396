package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import com.galrivio.ap.components.ruleEngine.entity.base.hibernate.BaseEntity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Base of the selectable attribute values (notification type, frequency, severity, level,
 * timing): a message key and the label shown for it, set to the localized text of the key.
 */
@MappedSuperclass
public abstract class BaseCustomValuesEntity extends BaseEntity<Integer> {

	/**
	 * key is a reserved word in SQL, so the column name is quoted with backticks. Without them the
	 * generated statements fail.
	 */
	@Column(name = "`key`")
	private String key;

	@Column(name = "label")
	private String label;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
