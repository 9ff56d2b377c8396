package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.dao.entity.config.IStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.hibernate.BaseConfigEntity;
import com.galrivio.il.commons.model.global.GroupSystemInfoDTO;
import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;

import java.io.Serializable;
import java.time.Instant;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Type;
import org.springframework.util.ObjectUtils;

/**
 * JPA Entity for System Groups. System groups are used to group systems in the application.
 * 
 * The system group is identified by the combination of its {@link #facilityId} and the system group name
 * ({@link #systemGroupName}).
 */
@Entity
@Table(name = "system_groups", uniqueConstraints = {
		@UniqueConstraint(columnNames = { "facility_id", "name" }) })
public class SystemGroup extends BaseConfigEntity implements ISystemGroupConfig, Serializable {

	private static final long serialVersionUID = 3345159787027581382L;

	/**
	 * Together with the {@link #systemGroupName} field identifies a system group
	 */
	@Column(name = "facility_id")
	private Short facilityId;

	/**
	 * The name of the system group. Is unique per facility. See the uniqueConstraint from the @Table
	 */
	@Column(name = "name")
	private String systemGroupName;

	/**
	 * Used for auditing purposes
	 */
	@Column(name = "date_added")
	private Instant dateAdded;

	/**
	 * Used for auditing purposes
	 */
	@Column(name = "date_modified")
	private Instant dateModified;

	/**
	 * Assigned systems, mapping system id to system name, stored as JSON.
	 */
	@JsonIgnore
	@Type(type = "json")
	@Column(name = "assigned_systems", columnDefinition = "text")
	private Map<String, String> assignedSystems;

	/**
	 * Conditions assigned to this group.
	 */
	@JsonIgnore
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "system_group_id")
	private Set<SystemGroupCondition> assignedConditions = new HashSet<>();

	/**
	 * Statistics assigned to this group.
	 */
	@JsonIgnore
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "system_group_id")
	private Set<SystemGroupStatistic> assignedStatistics = new HashSet<>();

	/**
	 * Should we do duplicate check for systems that are assigned to this group of systems.
	 */
	@Column(name = "duplicate_check")
	private Boolean duplicateCheck;

	/**
	 * The type of this group.
	 */
	@Column(name = "groupType")
	private String groupType;

	/**
	 * Transient map of system id to the system entity for the systems added via {@link #add(ISystemConfig)}. See
	 * {@link #clearSystemEntities()}.
	 */
	@Transient
	@JsonIgnore
	private final Map<String, ISystemConfig> systemEntities = new HashMap<>();

	/**
	 * Transient lookup of the conditions in {@link #assignedConditions}, keyed by level name and then by condition
	 * name.
	 */
	@Transient
	private final Map<String, Map<String, IConditionConfig>> conditionsMap = new ConcurrentHashMap<>();

	/**
	 * Transient lookup of the statistics in {@link #assignedStatistics}, keyed by level name, condition name and then
	 * by statistic name.
	 */
	@Transient
	private final Map<String, Map<String, Map<String, IStatisticConfig>>> statisticsMap = new ConcurrentHashMap<>();

	/**
	 * Transient List of system type for this system group.
	 * 
	 */
	@Transient
	private Map<String, GroupSystemInfoDTO> systemType = new HashMap<>();

	// Set to true by every mutating method in this class, including re-adding a system that is
	// already present. Nothing in this class sets it back to false. It is a transient field, so it
	// is not persisted or serialized.
	@JsonIgnore
	private transient boolean updated = false;

	/**
	 * @param facility
	 *            the facility
	 */
	public void setFacilityId(String facility) {
		// The text must parse as a short (-32768 to 32767). For example, "12" becomes 12. Null,
		// blank or non-numeric text throws NumberFormatException.
		this.facilityId = Short.valueOf(facility);
	}

	@Override
	public String getFacilityId() {
		// When facilityId is unset, this returns the four-character text "null", not a null
		// reference.
		return String.valueOf(facilityId);
	}

	@Override
	public String getSystemGroupId() {
		// Returns null while getId() is null, so getConfigId is null at the same time.
		return getId() != null ? getId().toString() : null;
	}

	@Override
	public String getConfigId() {
		return getSystemGroupId();
	}

	@Override
	public String getSystemGroupName() {
		return systemGroupName;
	}

	/**
	 * @param systemGroupName
	 *            the systemGroupName to set
	 */
	public void setSystemGroupName(String systemGroupName) {
		this.systemGroupName = systemGroupName;
	}

	@Override
	public Instant getDateAdded() {
		return dateAdded;
	}

	/**
	 * @param dateAdded
	 *            the dateAdded to set
	 */
	public void setDateAdded(Instant dateAdded) {
		this.dateAdded = dateAdded;
	}

	@Override
	public Instant getDateModified() {
		return dateModified;
	}

	/**
	 * @param dateModified
	 *            the dateModified to set
	 */
	public void setDateModified(Instant dateModified) {
		this.dateModified = dateModified;
	}

	/**
	 * @return the assignedSystems
	 */
	public Map<String, String> getAssignedSystems() {
		return this.assignedSystems;
	}

	/**
	 * @param assignedSystems
	 *            the assignedSystems to set
	 */
	public void setAssignedSystems(Map<String, String> assignedSystems) {
		this.assignedSystems = assignedSystems;
	}

	/**
	 * 
	 * @return duplicateCheck
	 */
	public Boolean isDuplicateCheck() {
		// A null column value reads as false.
		return duplicateCheck != null ? duplicateCheck : false;
	}
	
	
	@Override
	public String getGroupType() {
		return this.groupType;
	}

	/**
	 *  
	 * @param groupType
	 */
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	/**
	 * @param duplicateCheck
	 *            the duplicateCheck to set
	 */
	public void setDuplicateCheck(Boolean duplicateCheck) {
		this.duplicateCheck = duplicateCheck;
	}

	@Override
	public Set<String> getSystems() {
		if (getAssignedSystems() != null) {
			// keySet is a live view, so removing a key through it also removes that system from
			// assignedSystems.
			return getAssignedSystems().keySet();
		}
		return Collections.emptySet();
	}

	@Override
	public boolean removeSystem(String systemId) {
		// Returns true only if the id was in assignedSystems, and only then marks the group
		// updated. The transient entity entry is dropped either way.
		boolean result = true;
		if (this.assignedSystems != null && this.assignedSystems.containsKey(systemId)) {
			this.assignedSystems.remove(systemId);
			updated = true;
		} else
			result = false;

		if (this.systemEntities.containsKey(systemId))
			this.systemEntities.remove(systemId);
		return result;
	}

	@Override
	public void add(ISystemConfig systemConfig) {
		// The field has no initializer and may be null, so the map is created on first add.
		if (this.assignedSystems == null)
			this.assignedSystems = new HashMap<String, String>();

		// Adding an id that is already present overwrites its name and entity but still marks the
		// group updated.
		this.assignedSystems.put(systemConfig.getSystemId(), systemConfig.getSystemName());
		this.systemEntities.put(systemConfig.getSystemId(), systemConfig);
		updated = true;
	}

	@Override
	public void clearSystemEntities() {
		// Clears only the transient entities. assignedSystems is untouched, so getSystems still
		// lists every id.
		this.systemEntities.clear();

	}

	@Override
	public Collection<ISystemConfig> getSystemEntities() {
		// Returns the live values view of the map, not a copy.
		return !ObjectUtils.isEmpty(this.systemEntities) ? this.systemEntities.values() : Collections.emptyList();
	}

	/**
	 * @return the assignedConditions
	 */
	public Set<SystemGroupCondition> getAssignedConditions() {
		return this.assignedConditions;
	}

	/**
	 * @param assignedConditions
	 *            the assignedConditions to set
	 */
	public void setAssignedConditions(Set<SystemGroupCondition> assignedConditions) {
		// Clearing before the rebuild keeps entries from the previous set out of the lookup.
		this.assignedConditions = assignedConditions;
		conditionsMap.clear();
		populateConditions();
	}

	/**
	 * Helper method for the {@link #getConditions()} method that rehydrates the {@link #conditionsMap} collection from
	 * the {@link #assignedConditions} collection
	 */
	private void populateConditions() {
		if (this.assignedConditions != null && !this.assignedConditions.isEmpty())
			this.assignedConditions.forEach(this::addConditionToMap);
	}

	/**
	 * Helper method for the populateConditions method that adds a single {@link IConditionConfig} entity to the
	 * {@link #conditionsMap} collection.
	 * 
	 * @param condition
	 */
	private void addConditionToMap(SystemGroupCondition condition) {
		// Only conditions with a non-empty id enter the lookup on a rebuild. When two conditions
		// share a level and name, the one visited last wins.
		if (condition != null && !ObjectUtils.isEmpty(condition.getId())) {
			// Check to see if the EvaluationLevel entry exists. If not, add one for it.
			if (!conditionsMap.containsKey(condition.getLevel().name()))
				conditionsMap.put(condition.getLevel().name(), new ConcurrentHashMap<>());

			// The level entry is created just above, so this returns the mutable inner map rather
			// than the immutable empty one.
			Map<String, IConditionConfig> conditionMap = getConditions(condition.getLevel());
			conditionMap.put(condition.getName(), condition);
		}
	}

	@Override
	public Map<String, Map<String, IConditionConfig>> getConditions() {
		// The mapping annotations are on fields, so Hibernate fills assignedConditions without
		// calling the setter. The lookup is built here on first read. If no condition has an id,
		// the map stays empty and this rebuild runs again on every call.
		if (!ObjectUtils.isEmpty(assignedConditions) && conditionsMap.isEmpty())
			populateConditions();
		return conditionsMap;
	}

	@JsonIgnore
	public Map<String, IConditionConfig> getObjectLevelConditions() {
		return getConditions(EvaluationConditionLevel.OLC);
	}

	@JsonIgnore
	public Map<String, IConditionConfig> getBarcodeLevelConditions() {
		return getConditions(EvaluationConditionLevel.BLC);
	}

	/**
	 * Gets the conditions (from the {@link #conditionsMap} collection) for the specified level.
	 * 
	 * @param level
	 *            - The level to search against
	 * 
	 * @return The conditions map
	 */
	private Map<String, IConditionConfig> getConditions(EvaluationConditionLevel level) {
		// Returns the live inner map, or an immutable empty map when the level is absent. Like
		// getStatistics(level), this rebuilds the lookup first when it is empty.
		if (conditionsMap.isEmpty() && !ObjectUtils.isEmpty(assignedConditions))
			populateConditions();
		return !ObjectUtils.isEmpty(conditionsMap) && conditionsMap.containsKey(level.name()) ? conditionsMap.get(level.name())
				: Collections.emptyMap();
	}

	public IConditionConfig getCondition(EvaluationConditionLevel level, String conditionName) {
		Map<String, IConditionConfig> conditionMap = getConditions(level);
		return !ObjectUtils.isEmpty(conditionMap) && conditionMap.containsKey(conditionName) ? conditionMap.get(conditionName)
				: null;
	}

	@Override
	public void add(IConditionConfig condition) {
		if (this.assignedConditions == null)
			this.assignedConditions = new HashSet<>();

		// A condition with the same level and name as an existing one is ignored, and updated
		// stays unchanged.
		IConditionConfig existingCondition = getCondition(condition.getLevel(), condition.getName());
		if (existingCondition == null) {
			// First add a record for it locally
			SystemGroupCondition entity = new SystemGroupCondition(condition.getName(), condition.getLevel());

			// See if we have the condition ID is available. If so, update the record
			if (condition.getConditionId() != null) {
				// The condition id must parse as a short, otherwise NumberFormatException is
				// thrown.
				entity.setId(Short.valueOf(condition.getConditionId()));
			}
			assignedConditions.add(entity);

			// The level entry must exist before the getConditions(level) call. Otherwise that call
			// returns the immutable empty map, and the put throws UnsupportedOperationException.
			if (!conditionsMap.containsKey(condition.getLevel().name()))
				conditionsMap.put(condition.getLevel().name(), new ConcurrentHashMap<>());

			Map<String, IConditionConfig> conditionMap = getConditions(condition.getLevel());
			// The lookup stores the new entity, not the passed object. This is what lets
			// add(IStatisticConfig) cast the result of getCondition to SystemGroupCondition.
			conditionMap.put(condition.getName(), entity);
			updated = true;
		}
	}

	@Override
	public void remove(IConditionConfig condition) {
		// The lookup instance is used for removal because it is the object actually held in
		// assignedConditions. With orphanRemoval, dropping it from the set deletes its row.
		IConditionConfig existingEntity = getCondition(condition.getLevel(), condition.getName());
		if (existingEntity != null) {
			if (this.assignedConditions != null && this.assignedConditions.contains(existingEntity))
				this.assignedConditions.remove(existingEntity);
			Map<String, IConditionConfig> conditionMap = getConditions(condition.getLevel());
			if (!ObjectUtils.isEmpty(conditionMap) && conditionMap.containsKey(condition.getName()))
				conditionMap.remove(condition.getName());

			// Statistics under the removed condition are removed too. The inner map is a
			// ConcurrentHashMap, so removing entries while iterating over it does not throw
			// ConcurrentModificationException. The emptied inner map itself remains in
			// statisticsMap.
			Map<String, IStatisticConfig> statisticMap = getStatistics(condition.getLevel(), condition.getName());
			if (!ObjectUtils.isEmpty(statisticMap)) {
				Iterator<IStatisticConfig> statistics = statisticMap.values().iterator();
				while (statistics.hasNext()) {
					IStatisticConfig statistic = statistics.next();
					remove(statistic);
				}
			}
			updated = true;
		}
	}

	@Override
	public void clearConditions() {
		if (this.assignedConditions != null)
			this.assignedConditions.clear();
		this.conditionsMap.clear();

		// Clear the statistics since these are keyed by condition names
		clearStatistics();
		updated = true;
	}

	/**
	 * @return the assignedStatistics
	 */
	public Set<SystemGroupStatistic> getAssignedStatistics() {
		return assignedStatistics;
	}

	/**
	 * @param assignedStatistics
	 *            the assignedStatistics to set
	 */
	public void setAssignedStatistics(Set<SystemGroupStatistic> assignedStatistics) {
		// Same rebuild rule as for conditions: the lookup mirrors the new set, and statistics
		// without an id are skipped.
		this.assignedStatistics = assignedStatistics;
		this.statisticsMap.clear();
		populateStatistics();
	}

	private void populateStatistics() {
		if (this.assignedStatistics != null && !this.assignedStatistics.isEmpty())
			this.assignedStatistics.forEach(this::populateStatistic);
	}

	private void populateStatistic(SystemGroupStatistic statistic) {
		if (statistic != null && !ObjectUtils.isEmpty(statistic.getId())) {
			// Each missing level and condition entry is created before the final put, so the
			// chained get calls cannot return null.
			if (!statisticsMap.containsKey(statistic.getEvalCondition().getLevel().name()))
				statisticsMap.put(statistic.getEvalCondition().getLevel().name(), new ConcurrentHashMap<>());

			if (!statisticsMap.get(statistic.getEvalCondition().getLevel().name())
					.containsKey(statistic.getEvalCondition().getName()))
				statisticsMap.get(statistic.getEvalCondition().getLevel().name())
						.put(statistic.getEvalCondition().getName(), new ConcurrentHashMap<>());

			statisticsMap.get(statistic.getEvalCondition().getLevel().name()).get(statistic.getEvalCondition().getName())
					.put(statistic.getName(), statistic);
		}
	}

	@Override
	public Map<String, Map<String, Map<String, IStatisticConfig>>> getStatistics() {
		// The lookup is built lazily for the same field-access reason as getConditions().
		if (statisticsMap.isEmpty() && !ObjectUtils.isEmpty(assignedStatistics))
			populateStatistics();
		return statisticsMap;
	}

	@JsonIgnore
	public Map<String, Map<String, IStatisticConfig>> getObjectLevelStatistics() {
		return getStatistics(EvaluationConditionLevel.OLC);
	}

	@JsonIgnore
	public Map<String, Map<String, IStatisticConfig>> getBarcodeLevelStatistics() {
		return getStatistics(EvaluationConditionLevel.BLC);
	}

	private Map<String, Map<String, IStatisticConfig>> getStatistics(EvaluationConditionLevel level) {
		if (statisticsMap.isEmpty() && !ObjectUtils.isEmpty(assignedStatistics))
			populateStatistics();
		return !ObjectUtils.isEmpty(statisticsMap) && statisticsMap.containsKey(level.name()) ? statisticsMap.get(level.name())
				: Collections.emptyMap();
	}

	@Override
	public void add(IStatisticConfig statistic) {
		if (this.assignedStatistics == null)
			this.assignedStatistics = new HashSet<>();

		IStatisticConfig existingStatistic = getStatistic(statistic.getEvalCondition().getLevel(),
				statistic.getEvalCondition().getName(), statistic.getName());
		if (existingStatistic == null) {
			// The condition must already have been added to this group. Otherwise this returns
			// null and the statistic gets a null condition. The cast holds because the condition
			// lookup only ever stores SystemGroupCondition instances.
			SystemGroupCondition conditionEntity = (SystemGroupCondition) this.getCondition(statistic.getEvalCondition().getLevel(),
					statistic.getEvalCondition().getName());

			SystemGroupStatistic entity = new SystemGroupStatistic(statistic.getName(), statistic.getThreshold(), conditionEntity);
			// The statistic id must parse as a short.
			if (statistic.getStatisticId() != null)
				entity.setId(Short.valueOf(statistic.getStatisticId()));

			assignedStatistics.add(entity);

			if (!statisticsMap.containsKey(statistic.getEvalCondition().getLevel().name()))
				statisticsMap.put(statistic.getEvalCondition().getLevel().name(), new ConcurrentHashMap<>());

			Map<String, Map<String, IStatisticConfig>> statsMap = statisticsMap
					.get(statistic.getEvalCondition().getLevel().name());

			if (!statsMap.containsKey(statistic.getEvalCondition().getName()))
				statsMap.put(statistic.getEvalCondition().getName(), new ConcurrentHashMap<>());

			Map<String, IStatisticConfig> statisticMap = statsMap.get(statistic.getEvalCondition().getName());
			statisticMap.put(statistic.getName(), entity);

			updated = true;
		}
	}

	@Override
	public void remove(IStatisticConfig statistic) {
		IStatisticConfig existingStatistic = getStatistic(statistic.getEvalCondition().getLevel(),
				statistic.getEvalCondition().getName(), statistic.getName());
		if (existingStatistic != null) {
			if (this.assignedStatistics != null && this.assignedStatistics.contains(existingStatistic))
				this.assignedStatistics.remove(existingStatistic);
			// Inner maps are kept even when they become empty.
			if (statisticsMap.containsKey(statistic.getEvalCondition().getLevel().name())) {

				Map<String, Map<String, IStatisticConfig>> statsMap = statisticsMap
						.get(statistic.getEvalCondition().getLevel().name());

				if (statsMap.containsKey(statistic.getEvalCondition().getName())) {
					Map<String, IStatisticConfig> statisticMap = statsMap.get(statistic.getEvalCondition().getName());
					statisticMap.remove(statistic.getName());
				}
			}
			updated = true;
		}
	}

	@Override
	public Map<String, IStatisticConfig> getStatistics(EvaluationConditionLevel level, String conditionName) {
		Map<String, Map<String, IStatisticConfig>> statisticMap = getStatistics(level);
		return !ObjectUtils.isEmpty(statisticMap) && statisticMap.containsKey(conditionName) ? statisticMap.get(conditionName)
				: Collections.emptyMap();
	}

	@Override
	public IStatisticConfig getStatistic(EvaluationConditionLevel level, String conditionName, String statisticName) {
		Map<String, IStatisticConfig> statisticMap = getStatistics(level, conditionName);
		return !ObjectUtils.isEmpty(statisticMap) && statisticMap.containsKey(statisticName) ? statisticMap.get(statisticName)
				: null;
	}

	@Override
	public void clearStatistics() {
		// Conditions are left in place. clearConditions calls this method, but not the other way
		// round.
		if (this.assignedStatistics != null)
			this.assignedStatistics.clear();
		this.statisticsMap.clear();

		updated = true;
	}

	@Override
	public boolean isUpdated() {
		return updated;
	}

	public Integer getMinReadCycles() {
		return null;
	}

	public Integer getMovingAverageLength() {
		return null;
	}

	public Integer getNoreadThreshold() {
		return null;
	}

	public Float getMovingAverageWarningThreshold() {
		return null;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends on the id alone. A group whose id is assigned after it was put into a
		// hash-based collection will no longer be found there.
		result = prime * result + ((super.getId() == null) ? 0 : super.getId().hashCode());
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
		SystemGroup other = (SystemGroup) obj;
		// Two groups that both lack an id compare equal.
		if (super.getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!super.getId().equals(other.getId()))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SystemGroup [facilityId=");
		builder.append(this.facilityId);
		builder.append(", systemGroupName=");
		builder.append(this.systemGroupName);
		builder.append(", dateAdded=");
		builder.append(this.dateAdded);
		builder.append(", dateModified=");
		builder.append(this.dateModified);
		builder.append(", assignedSystems=");
		builder.append(this.assignedSystems);
		builder.append(", assignedConditions=");
		builder.append(this.assignedConditions);
		builder.append(", assignedStatistics=");
		builder.append(this.assignedStatistics);
		builder.append(", getId()=");
		builder.append(super.getId());
		builder.append("]");
		return builder.toString();
	}

	public <E extends IShiftConfig> Set<E> getAllocatedShifts() {
		return Collections.emptySet();
	}

	public Set<String> getSystemsName() {
		if (getAssignedSystems() != null && !getAssignedSystems().isEmpty()) {
			// Names are deduplicated, so two systems with the same name count once.
			return getAssignedSystems().values().stream().collect(Collectors.toSet());
		}
		return Collections.emptySet();
	}

	@Override
	public Boolean isDuplicateCheckOn() {
		return isDuplicateCheck();
	}

	/**
	 * 
	 * @return systemType
	 */
	public Map<String, GroupSystemInfoDTO> getSystemType() {
		return this.systemType;
	}

	/**
	 * 
	 * @param systemType
	 */
	@Override
	public void setSystemType(Map<String, GroupSystemInfoDTO> systemType) {
		this.systemType = systemType;
	}
	
}
