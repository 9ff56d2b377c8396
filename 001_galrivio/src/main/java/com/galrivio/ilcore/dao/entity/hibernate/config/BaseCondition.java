package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;

import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;

/**
 * Columns shared by system and system group conditions: name, evaluation level and the audit
 * timestamps. The level is stored by its enum name, such as "OLC".
 */
@MappedSuperclass
public abstract class BaseCondition extends BaseEntity<Short> implements IConditionConfig {

	/**
	 * Conditions of one owner are matched by this name before they have an id.
	 */
	@Column(name = "name")
	private String name;

	/**
	 * Stored by name, so renaming or removing an enum constant breaks rows already stored.
	 * Reordering the constants does not.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "level")
	private EvaluationConditionLevel level;

	@Column(name = "date_added")
	private Instant dateAdded;

	@Column(name = "last_modified")
	private Instant lastModified;

	@Override
	public String getConditionId() {
		// Null until the condition has been saved.
		return getId() != null ? getId().toString() : null;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Sets the value getName returns. The setter keeps a different name from the getter.
	 */
	public void setConditionName(String name) {
		this.name = name;
	}

	@Override
	public EvaluationConditionLevel getLevel() {
		return level;
	}

	public void setLevel(EvaluationConditionLevel level) {
		this.level = level;
	}

	@Override
	public Instant getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(Instant dateAdded) {
		this.dateAdded = dateAdded;
	}

	@Override
	public Instant getLastModified() {
		return lastModified;
	}

	public void setLastModified(Instant lastModified) {
		this.lastModified = lastModified;
	}

}
