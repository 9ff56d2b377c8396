/*
 * Maps a system group's condition to the system_group_condition table, with its fields held in
 * BaseCondition. Its two constructors set a name and evaluation level, either given directly or
 * read from a statistic's evaluation condition, and stamp the added and modified times with one
 * shared instant.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IStatisticConfig;

import java.io.Serializable;
import java.time.Instant;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * JPA entity for {@link SystemGroup} facility condition.
 *
 */
@Entity
@Table(name = "system_group_condition")
public class SystemGroupCondition extends BaseCondition implements IConditionConfig, Serializable {

	private static final long serialVersionUID = 2768892634381365188L;

	/**
	 * Default constructor for the JPA entity.
	 */
	public SystemGroupCondition() {
	}

	/**
	 * @param conditionName
	 * @param level
	 */
	public SystemGroupCondition(String conditionName, EvaluationConditionLevel level) {
		// One Instant is read and reused so a new condition's added and last-modified times match
		// exactly, instead of differing by the gap between two clock reads.
		Instant now = Instant.now();
		setConditionName(conditionName);
		setDateAdded(now);
		setLastModified(now);
		setLevel(level);
	}

	/**
	 * @param statisticConfig
	 *            the statistic whose evaluation condition provides the name and level
	 */
	public SystemGroupCondition(IStatisticConfig statisticConfig) {
		Instant now = Instant.now();
		// Name and level both come from the statistic's evaluation condition, so
		// getEvalCondition() must not return null here or a NullPointerException follows.
		setConditionName(statisticConfig.getEvalCondition().getName());
		setLevel(statisticConfig.getEvalCondition().getLevel());
		setDateAdded(now);
		setLastModified(now);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SystemGroupCondition [getName()=");
		builder.append(getName());
		builder.append(", getLevel()=");
		builder.append(getLevel());
		builder.append(", getDateAdded()=");
		builder.append(getDateAdded());
		builder.append(", getLastModified()=");
		builder.append(getLastModified());
		builder.append(", getId()=");
		builder.append(getId());
		builder.append("]");
		return builder.toString();
	}

	@Override
	public Boolean getNegativeCondition() {
		// Fixed at false for every group condition, whatever its name or level.
		return false;
	}
}
