/*
 * Persists a named statistic with a threshold, unique per system_id and linked to at most one
 * evaluation Condition. Condition details (id, name, level) are read through delegating getters
 * that return null when no condition is linked. addCondition and the three-argument constructor
 * are the two ways to attach a condition. Identity uses the generated id when both sides have one
 * and the case-insensitive name otherwise.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;

import java.io.Serializable;
import java.time.Instant;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.springframework.util.ObjectUtils;

@Entity
@Table(name = "system_statistics", uniqueConstraints = @UniqueConstraint(columnNames = { "system_id", "name" }))
public class SystemStatistic extends BaseStatistic implements ISystemStatisticConfig, Serializable {

	private static final long serialVersionUID = 2093401808823796083L;

	// Loaded eagerly with the statistic, so the condition getters below read an already loaded
	// Condition.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "condition_id", foreignKey = @ForeignKey(name = "condition_id_fk"))
	private Condition evalCondition;

	/**
	 * @return the evalCondition
	 */
	@Override
	public Condition getEvalCondition() {
		return this.evalCondition;
	}

	/**
	 * @param evalCondition
	 *            the evalCondition to set
	 */
	public void setEvalCondition(Condition evalCondition) {
		this.evalCondition = evalCondition;
	}

	@Override
	public String getStatisticId() {
		// Returns the inherited id as text, or null when ObjectUtils.isEmpty reports it empty,
		// which covers an unsaved entity whose id is still null.
		return !ObjectUtils.isEmpty(this.getId()) ? this.getId().toString() : null;
	}

	@Override
	@JsonIgnore
	public String getConditionId() {
		// Null unless a condition is linked and that condition already has an id, so an unsaved
		// condition yields null here.
		return this.evalCondition != null && this.evalCondition.getId() != null ? this.evalCondition.getConditionId() : null;
	}

	@Override
	@JsonIgnore
	public String getConditionName() {
		return this.evalCondition != null ? this.evalCondition.getName() : null;
	}

	@Override
	@JsonIgnore
	public EvaluationConditionLevel getConditionLevel() {
		return this.evalCondition != null ? this.evalCondition.getLevel() : null;
	}

	@Override
	public void addCondition(IConditionConfig condition) {
		// Only Condition instances are stored; null and any other IConditionConfig implementation
		// are ignored and leave the current condition in place.
		if (condition instanceof Condition) {
			this.setEvalCondition((Condition) condition);
		}
	}

    /**
     * Default constructor
     */
    public SystemStatistic() {
        super();
    }

    public SystemStatistic(String statisticName, Float threshold, IConditionConfig condition) {
        super();
        // One Instant feeds both timestamps, so dateAdded equals lastModified on creation. The
        // cast throws ClassCastException for an IConditionConfig that is not a Condition, while
        // null is accepted.
        Instant now = Instant.now();
        this.setName(statisticName);
        this.setThreshold(threshold);
        this.setEvalCondition((Condition)condition);
        this.setDateAdded(now);
        this.setLastModified(now);
    }

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// equals may match by id or by name (ignoring case) and the id is assigned on save, so the hash must depend on neither
		return getClass().hashCode();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		SystemStatistic other = (SystemStatistic) obj;
		// Ids decide only when both sides have one; otherwise names are compared ignoring case, so
		// an unsaved "CPU" equals a saved "cpu". A null name on this side, or on the other, gives
		// false.
		if ((this.getId() != null) && (other.getId() != null)) {
			return this.getId().equals(other.getId());
		}
		else if (this.getName() != null) {
			return this.getName().equalsIgnoreCase(other.getName());
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "SystemStatistic [evalCondition=" + this.evalCondition + ", getName()=" + this.getName() + ", getThreshold()=" + this.getThreshold()
				+ ", getDateAdded()=" + this.getDateAdded() + ", getLastModified()=" + this.getLastModified() + ", getId()=" + this.getId() + "]";
	}

}
