package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IStatisticConfig;

import java.io.Serializable;
import java.time.Instant;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.springframework.util.ObjectUtils;

/**
 * JPA Entity for a system group statistic. This entity represents a named statistic with a {@link Float} threshold
 * value, bound to an evaluation condition.
 */
@Entity
@Table(name = "system_group_statistic")
public class SystemGroupStatistic extends BaseStatistic implements IStatisticConfig, Serializable {

	private static final long serialVersionUID = 5895706747801519660L;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "condition_id", foreignKey = @ForeignKey(name = "fk_system_group_condition"))
	private SystemGroupCondition evalCondition;

	/**
	 * Default constructor for the JPA entity.
	 */
	public SystemGroupStatistic() {
	}

	/**
	 * @param statisticName
	 * @param threshold
	 * @param condition
	 */
	public SystemGroupStatistic(String statisticName, Float threshold, IConditionConfig condition) {
		Instant now = Instant.now();
		setName(statisticName);
		setThreshold(threshold);
		// The argument must be a SystemGroupCondition or null, otherwise this throws
		// ClassCastException. Null is accepted and leaves the statistic without a condition.
		this.evalCondition = (SystemGroupCondition) condition;
		setDateAdded(now);
		setLastModified(now);
	}

	/**
	 * @return the evalCondition
	 */
	@Override
	public SystemGroupCondition getEvalCondition() {
		return this.evalCondition;
	}

	/**
	 * @param evalCondition
	 *            the evalCondition to set
	 */
	public void setEvalCondition(SystemGroupCondition evalCondition) {
		this.evalCondition = evalCondition;
	}

	@Override
	public String getStatisticId() {
		// Returns null while the id is empty, so callers treat the statistic as having no id yet.
		if (!ObjectUtils.isEmpty(getId()))
			return getId().toString();
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is the same for every statistic, because equal statistics may differ in id or
		// in name. It is always 31.
		result = prime * result;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SystemGroupStatistic other = (SystemGroupStatistic) obj;
		// Ids are compared only when both sides have one. Otherwise equality falls back to the
		// name, ignoring the condition. Two statistics without ids that share a name therefore
		// hash to 31 and compare equal, and a HashSet keeps only the first of them.
		if (getId() != null && other.getId() != null)
			return getId().equals(other.getId());
		else if (getName() != null)
			return getName().equals(other.getName());
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SystemGroupStatistic [evalCondition=");
		builder.append(evalCondition);
		builder.append(", getName()=");
		builder.append(getName());
		builder.append(", getThreshold()=");
		builder.append(getThreshold());
		builder.append(", getDateAdded()=");
		builder.append(getDateAdded());
		builder.append(", getLastModified()=");
		builder.append(getLastModified());
		builder.append(", getId()=");
		builder.append(getId());
		builder.append("]");
		return builder.toString();
	}

}
