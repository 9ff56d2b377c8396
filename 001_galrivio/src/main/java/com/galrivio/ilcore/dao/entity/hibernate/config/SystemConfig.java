/*
 * Holds one system's persisted configuration as a JPA entity: scalar settings in columns, plus
 * owned sets of conditions, devices, device groups, statistics and UDFs, each mirrored by a
 * transient lookup map. The set setters and add methods fill the maps from the sets, and the
 * getters also rebuild a map from its set when they find it empty; the add and remove methods
 * update a set and its map together. Conditions and statistics are grouped first by evaluation
 * level name, so lookups go through level, then condition id, then statistic id, and throw
 * ResourceNotFoundException where a level or key is missing. Clearing or removing reaches further
 * down: clearing conditions also clears statistics, clearing statistics reaches into devices and
 * device groups, and removing a device reaches device groups. System group membership and the
 * image server live only in memory, with a read-once flag reporting group changes.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.IUdfConfig;
import com.galrivio.il.commons.dao.entity.config.hibernate.BaseConfigEntity;

import java.io.Serializable;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.springframework.util.ObjectUtils;

/**
 * Rows are unique per facility_id and name pair, so two systems in one facility cannot share a
 * name at the database level.
 */
@Entity
@Table(name = "system_config",
		uniqueConstraints = @UniqueConstraint(columnNames = {"facility_id", "name"})
	  )
public class SystemConfig extends BaseConfigEntity implements ISystemConfig, Serializable {

	private static final long serialVersionUID = -5961420973157729023L;

	@Column(name = "facility_id")
	private String facilityId;

	@Column(name = "name")
	private String systemName;
	@Column(name = "label")
	private String systemLabel;
	@Column(name = "min_read_cycles")
	private Integer minReadCycles;
	@Column(name = "moving_average_length")
	private Integer movingAverageLength;
	@Column(name = "noread_threshold")
	private Integer noreadThreshold;
	@Column(name = "moving_average_warning_threshold")
	private Float movingAverageWarningThreshold;
	@Column(name = "file_name_ms_required")
	private Boolean fileNameMilliSecondRequired;
	@Column(name = "date_added")
	private Instant dateAdded;
	@Column(name = "last_modified")
	private Instant lastModified;
	@Column(name = "systemType")
	private String systemType;

	// Conditions owned by this system through the system_id column; orphanRemoval deletes a
	// condition row once it leaves this set, and EAGER fetching fills the set whenever the system
	// is loaded.
	@JsonIgnore
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "system_id")
	private Set<Condition> assignedConditions = new HashSet<>();
	// Index over assignedConditions keyed by level name, such as "BLC", and then by condition id;
	// it is not persisted and is rebuilt from the set by the getters when empty.
	@Transient
	private final Map<String, Map<String, Condition>> conditions = new HashMap<>();

	// Devices linked through the systems_image_server_devices join table; unlike the owned sets it
	// has no orphanRemoval, so dropping a device from this set removes only the link row, not the
	// device.
	@JsonIgnore
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinTable(name = "systems_image_server_devices", joinColumns = @JoinColumn(name = "system_id"), inverseJoinColumns = @JoinColumn(name = "device_id") )
	private Set<Device> imageServerDevices = new HashSet<>();

	@JsonIgnore
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "system_id")
	private Set<Device> assignedDevices = new HashSet<>();
	// Lookup of assignedDevices by device id; it is not final because populateDeviceMap may
	// recreate it.
	@Transient
	private Map<String, Device> devices = new HashMap<>();

	@JsonIgnore
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "system_id")
	private Set<DeviceGroup> assignedDeviceGroups = new HashSet<>();
	// Lookup of assignedDeviceGroups by device group id.
	@Transient
	private final Map<String, DeviceGroup> deviceGroups = new HashMap<>();

	@JsonIgnore
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "system_id",
				foreignKey = @ForeignKey(name = "system_statistic_fk")
		)
	private Set<SystemStatistic> assignedStatistics = new HashSet<>();
	// Three-level index over assignedStatistics: level name, then the id of the statistic's
	// evaluation condition, then the statistic id.
	@Transient
	private final Map<String, Map<String, Map<String, SystemStatistic>>> statistics = new HashMap<>();

	@JsonIgnore
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "system_id")
	private Set<SystemUdf> assignedUdfs = new HashSet<>();
	// Lookup of assignedUdfs by UDF id.
	@Transient
	private final Map<String, SystemUdf> udfMap = new HashMap<>();

	// Shifts are linked through the system_shift_config join table, and CascadeType.ALL passes
	// every entity operation on this system on to the linked ShiftConfig rows.
	@ManyToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinTable(name = "system_shift_config",
			   joinColumns = {@JoinColumn(name = "system_id", referencedColumnName = "id")},
			   inverseJoinColumns = {@JoinColumn(name = "shift_config_id", referencedColumnName = "id")})
	private Set<ShiftConfig> allocatedShifts = new HashSet<>();

	// Set to TRUE by group changes and reset by isSystemGroupUpdated, so it reports whether the
	// groups changed since the last read.
	@JsonIgnore
	@Transient
	private Boolean isSystemGroupUpdated = Boolean.FALSE;

	@JsonIgnore
	@Transient
	private final Set<ISystemGroup> systemGroups = new HashSet<>();

	// Kept only in memory; set by add(IImageServer) and cleared by removeImageServer.
	@Transient
	private IImageServer imageServer;

	public SystemConfig() {
		super();
		this.facilityId = getFacilityId();
	}

	// Sets only the id, name, label and creation time; facilityId and all numeric settings stay
	// null until set.
	public SystemConfig(Short id, String systemName, String systemLabel, Instant dateAdded) {
		super();
		this.setId(id);
		this.systemName = systemName;
		this.systemLabel = systemLabel;
		this.dateAdded = dateAdded;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	@Override
	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	@Override
	public String getSystemLabel() {
		return systemLabel;
	}

	public void setSystemLabel(String systemLabel) {
		this.systemLabel = systemLabel;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}
	
	@Override
	public String getSystemType() {
		return this.systemType;
	}

	@Override
	public Integer getMinReadCycles() {
		return minReadCycles;
	}

	public void setMinReadCycles(Integer minReadCycles) {
		this.minReadCycles = minReadCycles;
	}

	@Override
	public Integer getMovingAverageLength() {
		return movingAverageLength;
	}

	public void setMovingAverageLength(Integer movingAverageLength) {
		this.movingAverageLength = movingAverageLength;
	}

	@Override
	public Integer getNoreadThreshold() {
		return noreadThreshold;
	}

	public void setNoreadThreshold(Integer noreadThreshold) {
		this.noreadThreshold = noreadThreshold;
	}

	@Override
	public Float getMovingAverageWarningThreshold() {
		return movingAverageWarningThreshold;
	}

	public void setMovingAverageWarningThreshold(Float movingAverageWarningThreshold) {
		this.movingAverageWarningThreshold = movingAverageWarningThreshold;
	}

	@Override
	public Boolean getFileNameMilliSecondRequired() {
		return fileNameMilliSecondRequired;
	}

	public void setFileNameMilliSecondRequired(Boolean fileNameMilliSecondRequired) {
		this.fileNameMilliSecondRequired = fileNameMilliSecondRequired;
	}

	@Override
	public Instant getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(Instant dateAdded) {
		this.dateAdded = dateAdded;
	}

	@Override
	public Instant getDateModified() {
		return lastModified;
	}

	public void setLastModified(Instant lastModified) {
		this.lastModified = lastModified;
	}

	@Override
	public Set<ISystemGroup> getSystemGroups() {
		return systemGroups;
	}

	// Read-once flag: returns the current value and resets it to FALSE, so a second call right
	// after a group change returns false.
	@Override
	public Boolean isSystemGroupUpdated() {
		boolean value = isSystemGroupUpdated;
		isSystemGroupUpdated = Boolean.FALSE;
		return value;
	}

	@Override
	public Set<ShiftConfig> getAllocatedShifts() {
		return allocatedShifts;
	}

	public void setAllocatedShifts(Set<ShiftConfig> allocatedShifts) {
		this.allocatedShifts = allocatedShifts;
	}

	@Override
	public String getFacilityId() {
		return facilityId;
	}

	// Renders the numeric id as text, e.g. id 7 gives "7"; returns null while the entity has no
	// id.
	@Override
	public String getSystemId() {
		return getId() != null ? String.valueOf(getId()) : null;
	}

	public String getConfigId() {
		return getSystemId();
	}

	public Set<Condition> getAssignedConditions() {
		return assignedConditions;
	}

	// Replacing the set also discards and rebuilds the condition index, so later lookups reflect
	// only the new set.
	public void setAssignedConditions(Set<Condition> assignedConditions) {
		this.assignedConditions = assignedConditions;
		this.conditions.clear();
		populateConditions();
	}

	@Override
	public Map<String, Condition> getObjectLevelConditions() {
		return this.getConditions(EvaluationConditionLevel.OLC);
	}

	@Override
	public Map<String, Condition> getBarcodeLevelConditions() {
		return this.getConditions(EvaluationConditionLevel.BLC);
	}

	// Returns an immutable empty map when there are no conditions or none at this level, so
	// callers must not put into the result.
	private Map<String, Condition> getConditions(EvaluationConditionLevel level) {
		final Map<String, Map<String, Condition>> conditionsMap = getConditions();
		return !ObjectUtils.isEmpty(conditionsMap) && conditionsMap.containsKey(level.name())
				? conditionsMap.get(level.name()) : Collections.emptyMap();
	}

	// The lazy rebuild runs only while the index is empty; once it holds entries, items added
	// straight into the set returned by getAssignedConditions stay unindexed until the index is
	// cleared.
	@Override
	public Map<String, Map<String, Condition>> getConditions() {
		if (conditions.isEmpty() && assignedConditions != null && !assignedConditions.isEmpty()) {
			populateConditions();
		}

		return conditions;
	}

	// Also clears statistics, which are indexed under condition ids, and that step in turn clears
	// device and device group statistics.
	@Override
	public void clearConditions() {
		if (assignedConditions != null) {
			assignedConditions.clear();
		}
		this.conditions.clear();
		clearStatistics();
	}

	// Casts to the Condition entity, so any other IConditionConfig implementation fails with
	// ClassCastException; a null set is replaced with a new one before adding.
	public void add(IConditionConfig condition) {

		Condition castedCondition = (Condition) condition;
		if (assignedConditions == null) {
			assignedConditions = new HashSet<>();
		}

		assignedConditions.add(castedCondition);

		// The map entry is skipped when the condition has no id yet, while the set still keeps it;
		// such a condition shows up in lookups only if the index is rebuilt after it gets an id.
		addConditionToMap(castedCondition);
	}

	// Removes from the set by entity equality and from the index by level name and condition id;
	// if the level is null or the id is empty, only the set changes.
	public void remove(IConditionConfig condition) {

		if (assignedConditions != null) {
			assignedConditions.remove((Condition) condition);
		}

		if (condition.getLevel() != null && !ObjectUtils.isEmpty(condition.getConditionId())) {

			Map<String, Condition> conditionMap = conditions.get(condition.getLevel().name());
			if (conditionMap != null) {
				conditionMap.remove(condition.getConditionId());
			}
		}
	}

	// Looks in barcode-level conditions first, then in object-level ones, so when both levels hold
	// the same id the object-level entry wins; returns null when neither has it.
	public IConditionConfig getCondition(String conditionId) {

		Map<String, Condition> conditionsMap = getBarcodeLevelConditions();
		Condition condition = null;
		if (conditionsMap != null && conditionsMap.containsKey(conditionId)) {
			condition = conditionsMap.get(conditionId);
		}

		conditionsMap = getObjectLevelConditions();
		if (conditionsMap != null && conditionsMap.containsKey(conditionId)) {
			condition = conditionsMap.get(conditionId);
		}

		return condition;
	}

	// Tells two failures apart: the level has no conditions at all, or the level exists but lacks
	// this condition id or maps it to null.
	public IConditionConfig getCondition(EvaluationConditionLevel level, String condition)
			throws ResourceNotFoundException {

		// getConditions may rebuild the index on its first call, so the containsKey check sees the
		// populated map.
		if (getConditions() != null && getConditions().containsKey(level.name())) {
			Map<String, Condition> conditionsMap = getConditions(level);
			if (!ObjectUtils.isEmpty(conditionsMap) && conditionsMap.containsKey(condition)
					&& conditionsMap.get(condition) != null) {
				return conditionsMap.get(condition);
			}
			throw new ResourceNotFoundException("Coud not find condition " + condition + " in the " + level.name()
					+ " conditions in the configuration");
		}

		throw new ResourceNotFoundException("Coud not find any " + level.name() + " conditions in the configuration");

	}

	// Searches the map values by name rather than by key, barcode-level first and object-level
	// only when nothing matched; returns null when neither level has the name.
	@Override
	public IConditionConfig getConditionByName(String conditionName) {

		Map<String, Condition> conditionsMap = getBarcodeLevelConditions();
		Condition condition = null;
		if (conditionsMap != null && !conditionsMap.isEmpty()) {
			condition = conditionsMap.values().stream().filter(con -> con.getName().equals(conditionName)).findFirst()
					.orElse(null);
		}

		if (condition == null) {
			conditionsMap = getObjectLevelConditions();
			if (conditionsMap != null && !conditionsMap.isEmpty()) {
				condition = conditionsMap.values().stream().filter(con -> con.getName().equals(conditionName))
						.findFirst().orElse(null);
			}
		}

		return condition;
	}

	private void populateConditions() {
		if (assignedConditions != null && !assignedConditions.isEmpty()) {
			assignedConditions.forEach(this::addConditionToMap);
		}
	}

	// Entries without an id are skipped, but the map key is the condition id, so of two conditions
	// sharing a level and condition id only the one added last stays in the map.
	private void addConditionToMap(Condition condition) {

		if (condition == null || ObjectUtils.isEmpty(condition.getId())) {
			return;
		}

		// Creates the per-level bucket on first use; for example, the first OLC condition creates
		// the "OLC" entry.
		if (!conditions.containsKey(condition.getLevel().name())) {
			conditions.put(condition.getLevel().name(), new HashMap<>());
		}

		final Map<String, Condition> conditionMap = conditions.get(condition.getLevel().name());
		conditionMap.put(condition.getConditionId(), condition);
	}

	// Same lazy rule as getConditions: the index is rebuilt from assignedStatistics only while it
	// is empty.
	@Override
	public Map<String, Map<String, Map<String, SystemStatistic>>> getStatistics() {

		if (!ObjectUtils.isEmpty(assignedStatistics) && statistics.isEmpty()) {
			populateStatistics();
		}

		return statistics;
	}

	@Override
	public Map<String, Map<String, SystemStatistic>> getObjectLevelStatistics() {
		return getStatistics(EvaluationConditionLevel.OLC);
	}

	@Override
	public Map<String, Map<String, SystemStatistic>> getBarcodeLevelStatistics() {
		return getStatistics(EvaluationConditionLevel.BLC);
	}

	private Map<String, Map<String, SystemStatistic>> getStatistics(EvaluationConditionLevel level) {
		final Map<String, Map<String, Map<String, SystemStatistic>>> allStatistics = getStatistics();

		return !ObjectUtils.isEmpty(allStatistics) && allStatistics.containsKey(level.name())
				? allStatistics.get(level.name()) : Collections.emptyMap();
	}

	// Returns the statistics of one condition at one level, or an immutable empty map if the level
	// or the condition is missing.
	public Map<String, SystemStatistic> getStatistics(EvaluationConditionLevel level, String condition) {
		final Map<String, Map<String, SystemStatistic>> statisticsMap = getStatistics(level);
		return !ObjectUtils.isEmpty(statisticsMap) && statisticsMap.containsKey(condition)
				? statisticsMap.get(condition) : Collections.emptyMap();
	}
	
	// Walks level, then condition id, then statistic id, and throws at the first missing step; the
	// first two messages name conditions because levels and condition ids are the first two keys.
	@Override
	public SystemStatistic getStatistic(EvaluationConditionLevel level, String condition, String statistic)
			throws ResourceNotFoundException {

		if (getStatistics() != null && getStatistics().containsKey(level.name())) {
			Map<String, Map<String, SystemStatistic>> conditionMap = getStatistics().get(level.name());
			if (conditionMap != null && conditionMap.containsKey(condition) && conditionMap.get(condition) != null) {

				Map<String, SystemStatistic> statisticMap = conditionMap.get(condition);
				if (statisticMap.containsKey(statistic) && statisticMap.get(statistic) != null) {
					return statisticMap.get(statistic);
				}
				throw new ResourceNotFoundException("Coud not find statistic " + statistic + " in the " + level.name()
						+ " statistics in the configuration");
			}
			throw new ResourceNotFoundException(
					"Coud not find condition " + condition + " in the " + level.name() + " conditions in the configuration");
		}

		throw new ResourceNotFoundException("Coud not find any " + level.name() + " conditions in the configuration");

	}

	public Set<SystemStatistic> getAssignedStatistics() {
		return assignedStatistics;
	}

	// Replacing the set discards and rebuilds the three-level statistics index.
	public void setAssignedStatistics(Set<SystemStatistic> assignedStatistics) {
		this.assignedStatistics = assignedStatistics;
		this.statistics.clear();
		populateStatistics();
	}

	// Empties the system's own statistics, then asks every assigned device and device group to
	// clear theirs.
	@Override
	public void clearStatistics() {
		if (assignedStatistics != null) {
			assignedStatistics.clear();
		}

		this.statistics.clear();

		if (!ObjectUtils.isEmpty(assignedDevices)) {
			assignedDevices.forEach(IDeviceConfig::clearStatistics);
		}

		if (!ObjectUtils.isEmpty(assignedDeviceGroups)) {
			assignedDeviceGroups.forEach(IDeviceGroupConfig::clearStatistics);
		}
	}

	// Casts to SystemStatistic; the index entry is added only when the statistic has an id.
	public void add(ISystemStatisticConfig statistic) {

		SystemStatistic castedStatistic = (SystemStatistic) statistic;
		if (assignedStatistics == null) {
			assignedStatistics = new HashSet<>();
		}

		assignedStatistics.add(castedStatistic);
		populateStatistic(castedStatistic);
	}

	private void populateStatistics() {
		if (assignedStatistics != null && !assignedStatistics.isEmpty()) {
			assignedStatistics.forEach(this::populateStatistic);
		}
	}

	// Creates missing level and condition buckets before storing, using the statistic's own level
	// and its evaluation condition's id; e.g. a BLC statistic for condition c1 with id s2 ends up
	// at statistics["BLC"]["c1"]["s2"].
	private void populateStatistic(SystemStatistic statistic) {

		if (statistic == null || ObjectUtils.isEmpty(statistic.getId())) {
			return;
		}

		if (!statistics.containsKey(statistic.getConditionLevel().name())) {
			statistics.put(statistic.getConditionLevel().name(), new HashMap<>());
		}

		if (!statistics.get(statistic.getConditionLevel().name()).containsKey(statistic.getEvalCondition().getConditionId())) {
			statistics.get(statistic.getConditionLevel().name()).put(statistic.getEvalCondition().getConditionId(), new HashMap<>());
		}

		statistics.get(statistic.getConditionLevel().name()).get(statistic.getEvalCondition().getConditionId())
		.put(statistic.getStatisticId(), statistic);		
	}

	// Clears the whole index first, so the next getStatistics call rebuilds it from the set
	// without the removed entry. Only a barcode-level statistic that was actually in the set is
	// also removed from each device and device group; removing an object-level statistic stays at
	// the system level.
	public void remove(ISystemStatisticConfig statistic) {

		SystemStatistic castedStatistic = (SystemStatistic) statistic;
		this.statistics.clear();
		if (assignedStatistics.remove(castedStatistic) && (
				statistic.getConditionLevel() != null
				&& EvaluationConditionLevel.BLC.equals(statistic.getConditionLevel()))) {

			if (!ObjectUtils.isEmpty(assignedDevices)) {
				assignedDevices.forEach(device -> device.remove(statistic));
			}

			if (!ObjectUtils.isEmpty(assignedDeviceGroups)) {
				assignedDeviceGroups.forEach(deviceGroup -> deviceGroup.remove(statistic));
			}
		}
	}

	// Goes through getDevices so the device index is rebuilt if empty; when the id is absent, it
	// throws with the device id and system name.
	@Override
	public Device getDevice(String deviceId) throws ResourceNotFoundException {

		if (getDevices() != null && getDevices().containsKey(deviceId)) {
			return getDevices().get(deviceId);
		}

		throw new ResourceNotFoundException("Cannot find device with id " + deviceId + " for system " + systemName);

	}

	public Set<Device> getAssignedDevices() {
		return assignedDevices;
	}

	// Replaces the set and rebuilds the device index, skipping devices without an id.
	public void setAssignedDevices(Set<Device> assignedDevices) {
		this.assignedDevices = assignedDevices;		
		this.devices.clear();
		if (!ObjectUtils.isEmpty(assignedDevices)) {
			assignedDevices.forEach(this::populateDeviceMap);
		}
	}

	@Override
	public Set<Device> getImageServerDevices() {
		return imageServerDevices;
	}

	public void setImageServerDevices(Set<Device> imageServerDevices) {
		this.imageServerDevices = imageServerDevices;
	}

	// Rebuilds whenever the map is empty, so with no assigned devices each call walks nothing and
	// returns the empty map.
	@Override
	public Map<String, Device> getDevices() {
		if (devices.isEmpty()) {
			populateDevices();
		}

		return devices;
	}

	private void populateDevices() {
		if (assignedDevices != null && !assignedDevices.isEmpty()) {
			assignedDevices.forEach(this::populateDeviceMap);
		}
	}

	// Guards against a null map because the field is not final; the key is the device id, so a
	// later device with the same id replaces the earlier one.
	private void populateDeviceMap(Device device) {

		if (device == null || ObjectUtils.isEmpty(device.getId())) {
			return;
		}

		if (devices == null) {
			devices = new HashMap<>();
		}

		devices.put(device.getDeviceId(), device);
	}

	// Unlike device groups and UDFs, the map is updated even when the set already held an equal
	// device, so the map entry now points at this instance.
	public void add(IDeviceConfig device) {

		Device castedDevice = (Device) device;
		if (assignedDevices == null) {
			assignedDevices = new HashSet<>();
		}

		assignedDevices.add(castedDevice);

		populateDeviceMap(castedDevice);
	}

	// The device leaves the index and every device group only when it was actually in the set, so
	// removing an unknown device changes nothing.
	public void remove(IDeviceConfig device) {

		Device castedDevice = (Device) device;
		if (!ObjectUtils.isEmpty(assignedDevices) && assignedDevices.remove(castedDevice)) {
			devices.remove(castedDevice.getDeviceId());

			if (!ObjectUtils.isEmpty(assignedDeviceGroups)) {
				assignedDeviceGroups.forEach(deviceGroup -> deviceGroup.remove(castedDevice));
			}
		}
	}

	// Clears all device groups along with the devices.
	@Override
	public void clearDevices() {
		if (!ObjectUtils.isEmpty(assignedDevices)) {
			assignedDevices.clear();
		}
		this.devices.clear();
		clearDeviceGroups();
	}

	public Set<DeviceGroup> getAssignedDeviceGroups() {
		return assignedDeviceGroups;
	}

	// Replaces the set and rebuilds the group index, skipping groups without an id.
	public void setAssignedDeviceGroups(Set<DeviceGroup> assignedDeviceGroups) {
		this.assignedDeviceGroups = assignedDeviceGroups;
		this.deviceGroups.clear();
		populateDeviceGroup();
	}

	// Returns null when no group has this id.
	public IDeviceGroupConfig getDeviceGroup(String deviceGroupId) throws ResourceNotFoundException {

		return getDeviceGroups().get(deviceGroupId);
	}

	@Override
	public Map<String, DeviceGroup> getDeviceGroups() {

		if (deviceGroups.isEmpty() && assignedDeviceGroups != null && !assignedDeviceGroups.isEmpty()) {
			populateDeviceGroup();
		}

		return deviceGroups;
	}

	private void populateDeviceGroup() {
		if (assignedDeviceGroups != null && !assignedDeviceGroups.isEmpty()) {
			assignedDeviceGroups.forEach(this::populateDeviceGroup);
		}
	}

	private void populateDeviceGroup(DeviceGroup deviceGroup) {

		if (deviceGroup == null || ObjectUtils.isEmpty(deviceGroup.getId())) {
			return;
		}

		deviceGroups.put(deviceGroup.getDeviceGroupId(), deviceGroup);
	}

	// The index changes only when the set accepts the group as new, so re-adding an equal group
	// keeps the existing map entry.
	public void add(IDeviceGroupConfig deviceGroup) {

		DeviceGroup castedDeviceGroup = (DeviceGroup) deviceGroup;
		if (assignedDeviceGroups == null) {
			assignedDeviceGroups = new HashSet<>();
		}

		if (assignedDeviceGroups.add(castedDeviceGroup)) {
			populateDeviceGroup(castedDeviceGroup);
		}
	}

	// The index entry is dropped only when the group was in the set.
	public void remove(IDeviceGroupConfig deviceGroup) {

		DeviceGroup castedDeviceGroup = (DeviceGroup) deviceGroup;
		if (!ObjectUtils.isEmpty(assignedDeviceGroups) && assignedDeviceGroups.remove(castedDeviceGroup)) {
			deviceGroups.remove(castedDeviceGroup.getDeviceGroupId());
		}
	}

	// Leaves the devices in place; only the groups and their index are emptied.
	@Override
	public void clearDeviceGroups() {
		if (!ObjectUtils.isEmpty(assignedDeviceGroups)) {
			assignedDeviceGroups.clear();
		}

		this.deviceGroups.clear();
	}

	public Set<SystemUdf> getAssignedUdfs() {
		return assignedUdfs;
	}

	public void setAssignedUdfs(Set<SystemUdf> assignedUdfs) {
		this.assignedUdfs = assignedUdfs;
		this.udfMap.clear();
		populateUdfMap();
	}

	@Override
	public Map<String, SystemUdf> getUdfMap() {

		if (udfMap.isEmpty() && assignedUdfs != null && !assignedUdfs.isEmpty()) {
			populateUdfMap();
		}

		return udfMap;
	}

	// Expects assignedUdfs to be non-null; getUdfMap checks this before calling.
	private void populateUdfMap() {
		assignedUdfs.forEach(this::addUdfToMap);
	}

	// UDFs without an id are skipped; the map key is the UDF id.
	private void addUdfToMap(SystemUdf udf) {

		if (udf == null || ObjectUtils.isEmpty(udf.getId())) {
			return;
		}

		udfMap.put(udf.getUdfId(), udf);
	}

	@Override
	public void clearUdfs() {
		if (!ObjectUtils.isEmpty(assignedUdfs)) {
			assignedUdfs.clear();
		}

		this.udfMap.clear();
	}

	// As with device groups, the map changes only when the set accepts the UDF as new.
	public void add(IUdfConfig udf) {

		SystemUdf castedUdf = (SystemUdf) udf;
		if (assignedUdfs == null) {
			assignedUdfs = new HashSet<>();
		}

		if (assignedUdfs.add(castedUdf)) {
			addUdfToMap(castedUdf);
		}
	}

	// The map entry is removed only when the UDF was in the set and has a non-empty UDF id.
	public void remove(IUdfConfig udf) {

		SystemUdf castedUdf = (SystemUdf) udf;
		if (!ObjectUtils.isEmpty(assignedUdfs) && assignedUdfs.remove(castedUdf)) {
			if (!ObjectUtils.isEmpty(castedUdf.getUdfId())) {
				udfMap.remove(castedUdf.getUdfId());
			}
		}
	}

	@Override
	public IImageServer getImageServer() {
		return imageServer;
	}

	@Override
	public void add(IImageServer imageServer) {
		this.imageServer = imageServer;
	}

	@Override
	public void removeImageServer() {
		this.imageServer = null;
	}

	// The collections are passed by reference, so the copy shares its sets with this instance and
	// edits to one show in the other. System groups and the image server are not carried over.
	@Override
	public ISystemConfig copy() {

		SystemConfig copy = new SystemConfig();
		copy.setAllocatedShifts(getAllocatedShifts());
		// Each collection setter rebuilds the copy's own transient indexes, so the maps are new
		// objects even though the sets they are built from are shared.
		copy.setAssignedConditions(getAssignedConditions());
		copy.setAssignedDeviceGroups(getAssignedDeviceGroups());
		copy.setAssignedDevices(getAssignedDevices());
		copy.setAssignedStatistics(getAssignedStatistics());
		copy.setAssignedUdfs(getAssignedUdfs());
		copy.setDateAdded(getDateAdded());
		copy.setFacilityId(getFacilityId());
		copy.setFileNameMilliSecondRequired(getFileNameMilliSecondRequired());
		copy.setId(getId());
		copy.setImageServerDevices(getImageServerDevices());
		copy.setLastModified(getDateModified());
		copy.setMinReadCycles(getMinReadCycles());
		copy.setMovingAverageLength(getMovingAverageLength());
		copy.setMovingAverageWarningThreshold(getMovingAverageWarningThreshold());
		copy.setNoreadThreshold(getNoreadThreshold());
		copy.setSystemLabel(getSystemLabel());
		copy.setSystemName(getSystemName());
		copy.setSystemType(getSystemType());

		return copy;
	}

	// Hash is the same for every instance, since equals may match on the id or on the name, so
	// every instance gives 31 * 1 = 31.
	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;

		return prime * result;
	}


	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		SystemConfig other = (SystemConfig) obj;

		// Ids decide when both sides have one, e.g. two systems with id 5 are equal whatever their
		// names. Otherwise this side's name decides, so a system with neither id nor name equals
		// only itself.
		if (getId() != null && other.getId() != null) {
			return getId().equals(other.getId());
		}

		if (getSystemName() != null) {
			return getSystemName().equals(other.getSystemName());
		}

		return false;
	}


	// Lists system groups by id and name, each followed by a comma, and adds the facility and
	// system id through their getters.
	@Override
	public String toString() {
		return "SystemConfig [systemName=" + systemName + ", systemLabel=" + systemLabel + ", minReadCycles=" + minReadCycles + ", movingAverageLength=" + movingAverageLength + ", noreadThreshold=" + noreadThreshold
				+ ", movingAverageWarningThreshold=" + movingAverageWarningThreshold + ", dateAdded=" + dateAdded + ", lastModified=" + lastModified + ", assignedConditions=" + assignedConditions + ", assignedDevices="
				+ assignedDevices + ", assignedDeviceGroups=" + assignedDeviceGroups + ", assignedStatistics=" + assignedStatistics + ", assignedUdfs=" + assignedUdfs + ", allocatedShifts=" + allocatedShifts
				+ ", systemGroups=["
				+ systemGroups.stream().map(s -> "{id=" + s.getSystemGroupId() + ", name=" + s.getSystemGroupName() + "},").collect(Collectors.joining()) + "], getFacilityId()=" + getFacilityId() + ", getSystemId()=" + getSystemId() + "]";
	}

	// Empties the group set and marks it as changed, so the next isSystemGroupUpdated call returns
	// true.
	@Override
	public void initSystemGroups() {
		this.isSystemGroupUpdated = Boolean.TRUE;
		systemGroups.clear();
	}

	// Marks the groups as changed even when the set already held an equal group.
	@Override
	public void add(ISystemGroup systemGroupToAdd) {
		this.systemGroups.add(systemGroupToAdd);
		this.isSystemGroupUpdated = Boolean.TRUE;
	}

	// With more than one group, removes every group whose id matches ignoring case, so "G1" also
	// removes "g1". With one group or none it calls initSystemGroups, which empties the set
	// whether or not the id matches.
	@Override
	public void remove(ISystemGroup systemGroupToRemove) {
		if (systemGroups.size() > 1) {
			this.isSystemGroupUpdated = Boolean.TRUE;
			Iterator<ISystemGroup> systemGroupItr = systemGroups.iterator();
			while (systemGroupItr.hasNext()) {
				ISystemGroup systemGroup = systemGroupItr.next();
				if (systemGroup.getSystemGroupId().equalsIgnoreCase(systemGroupToRemove.getSystemGroupId())) {
					systemGroupItr.remove();
				}
			}
		} else {
			initSystemGroups();
		}
	}
	
}
