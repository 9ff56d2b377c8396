/*
 * Deep-copies a system configuration into new, unsaved entities so that it can be stored as a
 * separate system. convertSystem drives the copy in dependency order: conditions first, then
 * statistics linked to the cloned conditions, devices linked to the cloned statistics, and device
 * groups linked to the cloned devices and statistics. Links between clones are found by matching
 * names against the sets already built, so a later step depends on the result of the earlier one.
 * Shifts are copied separately and one copied set is shared by every clone in a list.
 */
package com.galrivio.ilcore.service.config.hibernate;

import com.galrivio.as.models.common.v1.SystemDTO;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.IUdfConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.Condition;
import com.galrivio.ilcore.dao.entity.hibernate.config.Device;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroup;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroupStatistic;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceStatistic;
import com.galrivio.ilcore.dao.entity.hibernate.config.ShiftConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemStatistic;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemUdf;
import com.galrivio.ilcore.dao.entity.hibernate.config.UdfOption;
import com.galrivio.ilcore.dao.hibernate.FacilityConfigDao;
import com.galrivio.ilcore.service.config.ISystemConfigCloneService;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class SystemConfigCloneService implements ISystemConfigCloneService {

	/**
	 * Used only to resolve the facility whose id is written onto the cloned system.
	 */
	@Autowired
	FacilityConfigDao facilityDao;
	ModelMapper mapper = new ModelMapper();

	/**
	 * Returns an empty set when deviceSet is null or empty; every element must be a Device, since
	 * several fields are read through that cast.
	 */
	@Override
	public <D extends IDeviceConfig, S extends ISystemStatisticConfig> Set<D> mapSystemDevice(
			Set<D> deviceSet, Set<S> statistics, Instant now) {
		Set<D> deviceSetResult = new HashSet<>();
		if(!ObjectUtils.isEmpty(deviceSet)){
		for (IDeviceConfig d : deviceSet) {
			Device device = new Device();
			device.setDeviceName(d.getDeviceName());
			device.setDeviceNumber(Byte.valueOf(d.getDeviceNumber()));
			device.setFtpPassword(d.getFtpPassword());
			device.setFtpUserId(d.getFtpUserId());
			device.setNoReadThreshold(d.getNoReadThreshold());
			device.setType(((Device) d).getType());
			// Statistics are copied only when the original device has some and cloned statistics
			// exist to link to; otherwise the new device keeps whatever its constructor gives it.
			if (!ObjectUtils.isEmpty(((Device) d).getDeviceStatistics())) {
				if (!ObjectUtils.isEmpty(statistics)) {
					device.setDeviceStatistics(
							mapSystemDeviceStatistics(((Device) d).getDeviceStatistics(), statistics));
				}
			}
			// Clearing the id and stamping both timestamps with the same instant makes each copy a
			// new row rather than an update of the original.
			device.setId(null);
			device.setDateAdded(now);
			device.setLastModified(now);
			deviceSetResult.add((D) device);
		}
		}

		return deviceSetResult;
	}

	/**
	 * Each original DeviceStatistic becomes a new one with the same expected threshold, pointed at
	 * the cloned SystemStatistic of the same name; the first name match wins.
	 */
	private <S extends ISystemStatisticConfig> Set<DeviceStatistic> mapSystemDeviceStatistics(
			Set<DeviceStatistic> deviceStaticsSet, Set<S> statisticSet) {
		
		Set<DeviceStatistic> deviceStaticsResult = new HashSet<>();
		for (DeviceStatistic s : deviceStaticsSet) {
			DeviceStatistic deviceStatistics = new DeviceStatistic();
			deviceStatistics.setExpectedThreshold(s.getExpectedThreshold());

			// If no statistic in statisticSet has a matching name, the copy is added without a
			// statistic.
			for (ISystemStatisticConfig statistic : statisticSet) {
				if (statistic.getName().equals(s.getStatistic().getName())) {
					deviceStatistics.setStatistic((SystemStatistic) statistic);
					break;
				}
			}
			deviceStatistics.setId(null);
			deviceStaticsResult.add(deviceStatistics);
		}
		return deviceStaticsResult;
	}

	/**
	 * Yields an empty set unless both groups and cloned devices are present, because group
	 * membership can only be rebuilt from the cloned devices.
	 */
	@Override
	public <G extends IDeviceGroupConfig, D extends IDeviceConfig, S extends ISystemStatisticConfig> Set<G> mapSystemDeviceGroup(
			Set<G> deviceGroupSet, Set<D> deviceSet, Set<S> statisticSet, Instant now) {
		Set<G> deviceGroupSetResult = new HashSet<>();
		if (!ObjectUtils.isEmpty(deviceGroupSet) && !ObjectUtils.isEmpty(deviceSet)) {
			for (IDeviceGroupConfig devicegrp : deviceGroupSet) {
				DeviceGroup deviceGroup = new DeviceGroup();
				deviceGroup.setDeviceGroupName(devicegrp.getDeviceGroupName());
				deviceGroup.setNoReadThreshold(devicegrp.getNoReadThreshold());
				if (!ObjectUtils.isEmpty(((DeviceGroup) devicegrp).getDeviceGroupStatistics())) {
					if (!ObjectUtils.isEmpty(statisticSet)) {
						deviceGroup.setDeviceGroupStatistics(mapSystemDeviceGroupStatistics(
								((DeviceGroup) devicegrp).getDeviceGroupStatistics(), statisticSet));
					}
				}
				// Filled with references to already-cloned devices, never with the original
				// group's device objects.
				Set<Device> devicetoAdd = new HashSet<>();

				addDeviceSetInDeviceGroup(devicegrp, deviceSet, devicetoAdd);

				deviceGroup.setId(null);
				deviceGroup.setDateAdded(now);
				deviceGroup.setLastModified(now);
				deviceGroup.setDevices(devicetoAdd);
				deviceGroupSetResult.add((G) deviceGroup);
			}
		}

		return deviceGroupSetResult;
	}

	// Collects the cloned devices whose names match the devices of the original group.
	private <D extends IDeviceConfig> void addDeviceSetInDeviceGroup(IDeviceGroupConfig devicegrp, Set<D> deviceSet,
			Set<Device> devicetoAdd) {
		// A group with no devices gets an empty member set. An original device with no same-named
		// clone is dropped, and the inner loop stops at the first name match.
		if(!ObjectUtils.isEmpty(((DeviceGroup) devicegrp).getDevices())){
		for (Device d : ((DeviceGroup) devicegrp).getDevices()) {
			for (IDeviceConfig device : deviceSet) {
				if (d.getDeviceName().equals(device.getDeviceName())) {
					devicetoAdd.add((Device) device);
					break;
				}
			}
		}
		}
	}

	/**
	 * Same name-matching as the per-device statistics: a copied threshold and a link to the first
	 * cloned statistic whose name equals the original's.
	 */
	private <S extends ISystemStatisticConfig> Set<DeviceGroupStatistic> mapSystemDeviceGroupStatistics(
			Set<DeviceGroupStatistic> deviceGroupStaticsSet, Set<S> statisticSet) {
		Set<DeviceGroupStatistic> resultSet = new HashSet<>();
		for (DeviceGroupStatistic s : deviceGroupStaticsSet) {
			DeviceGroupStatistic deviceStatistics = new DeviceGroupStatistic();
			deviceStatistics.setExpectedThreshold(s.getExpectedThreshold());

			for (ISystemStatisticConfig statistic : statisticSet) {
				if (statistic.getName().equals(s.getStatistic().getName())) {
					deviceStatistics.setStatistic((SystemStatistic) statistic);
					break;
				}
			}
			deviceStatistics.setId(null);
			resultSet.add(deviceStatistics);
		}
		return resultSet;
	}

	/**
	 * No emptiness guard here, so conditionSet must be non-null; convertSystem only calls it with
	 * a non-empty set.
	 */
	@Override
	public <C extends IConditionConfig> Set<C> mapSystemCondition(Set<C> conditionSet, Instant now) {

		Set<C> conditions = new HashSet<>();
		conditionSet.forEach(con -> conditions.add(mapConditions(con, now)));
		return conditions;

	}

	/**
	 * Unlike the other copies, each shift keeps the original shift's id.
	 */
	@Override
	public <S extends IShiftConfig> Set<S> mapSystemShiftConfig(Set<S> shiftConfigSet) {
		Set<S> shiftConfigs = new HashSet<>();
		if(!ObjectUtils.isEmpty(shiftConfigSet)){
		for (IShiftConfig shift : shiftConfigSet) {
			ShiftConfig shiftConfig =new  ShiftConfig();
			shiftConfig.setShiftName(shift.getShiftName());
			shiftConfig.setStartDay(shift.getStartDay());
			shiftConfig.setStartTime(shift.getStartTime());
			shiftConfig.setEndDay(shift.getEndDay());
			shiftConfig.setEndTime(shift.getEndTime());
			shiftConfig.setDayType(shift.getDayType());
			shiftConfig.setId(((ShiftConfig) shift).getId());
			shiftConfigs.add((S) shiftConfig);
		}
		}

		return shiftConfigs;
	}

	/**
	 * The condition name is read through getName on the interface and written with
	 * setConditionName; level and the negative flag are carried over.
	 */
	private static <C extends IConditionConfig> C mapConditions(IConditionConfig con, Instant now) {
		Condition condition = new Condition();
		condition.setConditionName(con.getName());
		condition.setLevel(con.getLevel());
		condition.setId(null);
		condition.setDateAdded(now);
		condition.setLastModified(now);
		condition.setNegativeCondition(con.getNegativeCondition());
		return (C) condition;
	}

	/**
	 * The copy still points at the original's eval condition; mapSystemStatistics swaps that for
	 * the cloned condition afterwards.
	 */
	private static SystemStatistic mapStatistics(ISystemStatisticConfig stats, Instant now) {
		SystemStatistic statistic = new SystemStatistic();
		statistic.setThreshold(stats.getThreshold());
		statistic.setName(stats.getName());
		statistic.setEvalCondition(((SystemStatistic) stats).getEvalCondition());
		statistic.setId(null);
		statistic.setDateAdded(now);
		statistic.setLastModified(now);
		return statistic;
	}

	/**
	 * Returns an empty set when either input is empty. The name of each statistic's eval condition
	 * is the lookup key, so every statistic needs one. For example, a statistic whose condition is
	 * named A is relinked to the cloned condition named A; with no such clone it keeps the
	 * original condition.
	 */
	@Override
	public <S extends ISystemStatisticConfig, C extends IConditionConfig> Set<S> mapSystemStatistics(
			Set<S> statisticSet, Set<C> conditionSet, Instant now) {
		Set<S> statistics = new HashSet<>();
		if(!ObjectUtils.isEmpty(statisticSet) && !ObjectUtils.isEmpty(conditionSet)){
		statisticSet.forEach(s -> {
			SystemStatistic statistic = mapStatistics(s, now);
			for (IConditionConfig con : conditionSet) {
				if (con.getName().equals(statistic.getEvalCondition().getName())) {
					statistic.setEvalCondition((Condition) con);
					break;
				}
			}
			statistics.add((S) statistic);
		});
		}
		return statistics;
	}

	/**
	 * systemUdfs must be non-null. Each UDF copy gets fresh option objects, so edits to the
	 * clone's options do not touch the original's.
	 */
	@Override
	public <U extends IUdfConfig> Set<U> mapSystemUdf(Set<U> systemUdfs) {
		Set<U> udfs = new HashSet<>();
		for (IUdfConfig udf : systemUdfs) {
			SystemUdf systemUdf = new SystemUdf();
			systemUdf.setDataIndex(udf.getDataIndex());
			systemUdf.setDataType(udf.getDataType());
			systemUdf.setName(udf.getName());
			systemUdf.setOptions(mapUdfOption(udf.getOptions()));
			systemUdf.setId(null);
			udfs.add((U) systemUdf);
		}

		return udfs;
	}

	/**
	 * A null or empty list yields an empty list; order of options is preserved.
	 */
	private List<UdfOption> mapUdfOption(List<UdfOption> options) {
		List<UdfOption> result = new ArrayList<>();
		if(!ObjectUtils.isEmpty(options)){
		for (UdfOption udfop : options) {
			UdfOption op = new UdfOption();
			op.setCode(udfop.getCode());
			op.setValue(udfop.getValue());
			result.add(op);
		}
		}

		return result;
	}

	/**
	 * The order of the blocks below matters: statistics read result.getAssignedConditions(),
	 * devices read result.getAssignedStatistics(), and device groups read both cloned devices and
	 * statistics. Reordering them would link clones to empty or unset sets.
	 */
	@Override
	public ISystemConfig convertSystem(ISystemConfig systemConfig, Instant now) {

		SystemConfig result = new SystemConfig();
		// Scalar settings are copied only when non-null, so null fields keep the defaults of a new
		// SystemConfig.
		if (systemConfig.getSystemType() != null) {
			result.setSystemType(systemConfig.getSystemType());
		}
		if (systemConfig.getMinReadCycles() != null) {
			result.setMinReadCycles(systemConfig.getMinReadCycles());
		}
		if (systemConfig.getMovingAverageLength() != null) {
			result.setMovingAverageLength(systemConfig.getMovingAverageLength());
		}
		if (systemConfig.getMovingAverageWarningThreshold() != null) {
			result.setMovingAverageWarningThreshold(systemConfig.getMovingAverageWarningThreshold());
		}
		if (systemConfig.getNoreadThreshold() != null) {
			result.setNoreadThreshold(systemConfig.getNoreadThreshold());
		}
		if (systemConfig.getFileNameMilliSecondRequired() != null) {
			result.setFileNameMilliSecondRequired(systemConfig.getFileNameMilliSecondRequired());
		}
		result.setId(null);
		if (!ObjectUtils.isEmpty(systemConfig.getSystemGroups())) {
			// System groups are added to the new config's own set as the same objects, not as
			// copies.
			systemConfig.getSystemGroups().forEach(systemGroup -> result.getSystemGroups().add(systemGroup));
		}
		if (!ObjectUtils.isEmpty(((SystemConfig) systemConfig).getAssignedConditions())) {
			Set<Condition> conditions = mapSystemCondition(((SystemConfig) systemConfig).getAssignedConditions(), now);
			result.setAssignedConditions(conditions);
		}
		if (!ObjectUtils.isEmpty(((SystemConfig) systemConfig).getAssignedStatistics())) {
			Set<SystemStatistic> statistics = mapSystemStatistics(
					((SystemConfig) systemConfig).getAssignedStatistics(),
					result.getAssignedConditions(), now);
			result.setAssignedStatistics(statistics);
		}

		if (!ObjectUtils.isEmpty(((SystemConfig) systemConfig).getAssignedDevices())) {
			Set<Device> devices = mapSystemDevice(((SystemConfig) systemConfig).getAssignedDevices(),
					result.getAssignedStatistics(), now);
			result.setAssignedDevices(devices);
		}

		if (!ObjectUtils.isEmpty(((SystemConfig) systemConfig).getAssignedDeviceGroups())) {
			Set<DeviceGroup> deviceGroups = mapSystemDeviceGroup(
					((SystemConfig) systemConfig).getAssignedDeviceGroups(), result.getAssignedDevices(),
					result.getAssignedStatistics(), now);
			result.setAssignedDeviceGroups(deviceGroups);
		}

		if (!ObjectUtils.isEmpty(((SystemConfig) systemConfig).getAssignedUdfs())) {
			Set<SystemUdf> udfs = mapSystemUdf(((SystemConfig) systemConfig).getAssignedUdfs());
			result.setAssignedUdfs(udfs);
		}
		result.setDateAdded(now);
		result.setLastModified(now);
		// The facility id comes from the configuration the DAO returns for the source's facility
		// id, not straight from the source.
		IFacilityConfig facility= facilityDao.getFacilityConfiguration(systemConfig.getFacilityId());
		result.setFacilityId(facility.getFacilityId());
		return result;
	}

	@Override
	public void cloneShiftConfig(Set<ISystemConfig> systemCloneList, ISystemConfig iconfig) {
		if(!ObjectUtils.isEmpty(iconfig.getAllocatedShifts())){
		Set<ShiftConfig> shift = mapSystemShiftConfig(iconfig.getAllocatedShifts());
		for(ISystemConfig con : systemCloneList){
			SystemConfig c = (SystemConfig) con;
			c.setAllocatedShifts(shift);
		}
		}
		
	}
	/**
	 * Builds the full clone via convertSystem, then overrides name and label with the values from
	 * the DTO so the copy is distinguishable from its source.
	 */
	@Override
	public ISystemConfig createCloneObj(SystemDTO system , ISystemConfig iSystemConfig,Instant now) {
		SystemConfig systemConfig=(SystemConfig) convertSystem(iSystemConfig,now);
			
		systemConfig.setSystemName(system.getSystemName());
		systemConfig.setSystemLabel(system.getSystemLabel());
		return systemConfig;
	}
}
