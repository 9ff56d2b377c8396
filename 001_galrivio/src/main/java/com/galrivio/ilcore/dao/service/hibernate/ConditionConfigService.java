/*
 * Applies condition adds, updates and deletes to the in-memory SystemConfig entity graph, which
 * holds each condition twice: in getConditions, keyed by level name and then condition id, and in
 * the getAssignedConditions collection. Statistics are likewise held in getStatistics (level, then
 * condition id, then an inner map), in getAssignedStatistics, and on each device and device group.
 * The public methods narrow the config with convert, stamp lastModified with a single Instant, and
 * call the private static helpers to keep these views consistent. Deletion clears statistics at
 * every level before it removes the condition itself.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.Condition;
import com.galrivio.ilcore.dao.entity.hibernate.config.Device;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroup;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceGroupStatistic;
import com.galrivio.ilcore.dao.entity.hibernate.config.DeviceStatistic;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemStatistic;
import com.galrivio.ilcore.dao.service.IConditionConfigService;

import java.time.Instant;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service()
public class ConditionConfigService extends BaseConfigService implements IConditionConfigService {
	private static final Logger LOG = LoggerFactory.getLogger(ConditionConfigService.class);
	private static final String CONDITION_MSG = "Condition ";
	private static final String NOT_EXISTS = " does not exist in the system ";


	public ConditionConfigService() {
	}


	@Override
	public void addCondition(ISystemConfig iSystemConfig, ConditionDTOV2 condition) throws ParameterValidationException {
		if(LOG.isDebugEnabled()){
			LOG.debug(CONDITION_MSG + condition.getName() + " being added to system ");
		}

		SystemConfig systemConfig = convert(iSystemConfig);
		// Any id the caller sent is discarded, which writes null into the caller's DTO before it
		// is converted into a Condition entity.
		condition.setConditionId(null);
        Condition sysCondition = (Condition) getConvertor().convert(condition);

        // One Instant stamps dateAdded, the condition's lastModified and the system's
        // lastModified, so all three are equal.
        Instant now = Instant.now();

		sysCondition.setDateAdded(now);
		sysCondition.setLastModified(now);
		systemConfig.setLastModified(now);
		systemConfig.add(sysCondition);
	}

	@Override
	public void updateCondition(ISystemConfig iSystemConfig, ConditionDTOV2 condition) throws BaseException {
		if(LOG.isDebugEnabled()){
			LOG.debug(CONDITION_MSG + condition.getName() + " being updated in the system ");
		}

		SystemConfig systemConfig = convert(iSystemConfig);

		// An unknown id yields ResourceNotFoundException before anything in the system is changed.
		Condition originalCondition = (Condition) systemConfig.getCondition(condition.getConditionId());
		if(originalCondition == null){
			if(LOG.isErrorEnabled()){
				LOG.error(CONDITION_MSG + condition.getConditionId() + NOT_EXISTS + systemConfig.getSystemId());
			}
			throw new ResourceNotFoundException(CONDITION_MSG + condition.getConditionId() + " does not exist in the system "+ systemConfig.getSystemId());
		}

		// The old level name is captured before the level is overwritten below, because
		// updateAssociatedStatistics needs it to find the statistics bucket still filed under that
		// level.
		String originalConditionLevel = originalCondition.getLevel().name();
		// The DTO's level is a String, hence the name() comparison. Moving from BLC to OLC drops
		// the condition's device and device-group statistics, while its system statistics are kept
		// and moved by updateAssociatedStatistics.
		if(originalCondition.getLevel().equals(EvaluationConditionLevel.BLC) && condition.getLevel().equals(EvaluationConditionLevel.OLC.name())){
			deleteDeviceStatisticsForCondition(systemConfig, condition.getConditionId());
			deleteDeviceGroupStatisticsFromCondition(systemConfig, condition.getConditionId());
		}
		Instant now = Instant.now();
		systemConfig.setLastModified(now);
		// Removal runs while the entity still carries its old level, because
		// deleteConditionFromSystem looks up the conditions map by the current level name. The
		// condition is re-added only after its fields change.
		ConditionConfigService.deleteConditionFromSystem(systemConfig, originalCondition);

		originalCondition.setConditionName(condition.getName());
		// valueOf throws IllegalArgumentException for a level name that is not in
		// EvaluationConditionLevel.
		originalCondition.setLevel(EvaluationConditionLevel.valueOf(condition.getLevel()));
		originalCondition.setLastModified(now);
		originalCondition.setNegativeCondition(condition.getNegativeCondition());
		ConditionConfigService.updateAssociatedStatistics(systemConfig, originalCondition, originalConditionLevel);
		systemConfig.add(originalCondition);
	}

	@Override
	public void deleteCondition(ISystemConfig iSystemConfig, String conditionId) throws BaseException {
		SystemConfig systemConfig = convert(iSystemConfig);

		// A null or empty id is rejected with the same exception type as an unknown one.
		if(StringUtils.isEmpty(conditionId)){
			if(LOG.isErrorEnabled()){
				LOG.error(CONDITION_MSG + conditionId+ NOT_EXISTS + systemConfig.getSystemId());
			}
			throw new ResourceNotFoundException( CONDITION_MSG + conditionId + " Not valid ");
		}

		Condition condition =(Condition) systemConfig.getCondition(conditionId);

		if(condition == null){
			if(LOG.isErrorEnabled()){
				LOG.error(CONDITION_MSG  + conditionId + NOT_EXISTS +systemConfig.getSystemId());
			}
			throw new ResourceNotFoundException(CONDITION_MSG + conditionId + NOT_EXISTS);
		}

		Instant now = Instant.now();
		systemConfig.setLastModified(now);
		// Statistics are removed from the system, its devices and its device groups before the
		// condition itself, so none of those three levels keeps entries for the deleted id.
		ConditionConfigService.deleteStatisticsForCondition(systemConfig, conditionId);
		ConditionConfigService.deleteDeviceStatisticsForCondition(systemConfig, conditionId);
		ConditionConfigService.deleteDeviceGroupStatisticsFromCondition(systemConfig, conditionId);
		ConditionConfigService.deleteConditionFromSystem(systemConfig, condition);

	}

	/**
	 * Expects getConditions to already hold a map for the condition's level name. That map is
	 * keyed by condition id, while the assigned conditions are removed by entity.
	 */
	private static void deleteConditionFromSystem(SystemConfig systemConfig, Condition condition){
		systemConfig.getConditions().get(condition.getLevel().name()).remove(condition.getConditionId());
		systemConfig.getAssignedConditions().remove(condition);
	}

	/**
	 * Clears the condition's entry from every level bucket of getStatistics, then drops each
	 * assigned SystemStatistic whose condition id matches.
	 */
	private static void deleteStatisticsForCondition(SystemConfig systemConfig, String conditionId){
		if(systemConfig.getStatistics()!=null){
			for(Map<String, Map<String, SystemStatistic>> statistics: systemConfig.getStatistics().values()){
				if(statistics.containsKey(conditionId)){
					statistics.remove(conditionId);
				}
			}
		}

		if(systemConfig.getAssignedStatistics()==null || systemConfig.getAssignedStatistics().isEmpty()){
			return;
		}

		// Iterator removal keeps the walk valid while matching rows are deleted.
		for(Iterator<SystemStatistic> itr = systemConfig.getAssignedStatistics().iterator(); itr.hasNext();){
			SystemStatistic current =  itr.next();
			if(current.getConditionId().equals(conditionId)){
				itr.remove();
			}
		}
	}

	/**
	 * Works in two passes. Each device's assigned statistics lose the entry for the condition id,
	 * then each assigned Device's DeviceStatistic set is filtered through the Set overload below.
	 */
	private static void deleteDeviceStatisticsForCondition(SystemConfig systemConfig, String conditionId){

		if(systemConfig.getDevices()!=null){
			for(IDeviceConfig device:systemConfig.getDevices().values()){
				if(device.getAssignedStatistics()!=null){
					device.getAssignedStatistics().remove(conditionId);
				}
			}
		}

		if(systemConfig.getAssignedDevices()==null || systemConfig.getAssignedDevices().isEmpty()){
			return;
		}

		for(Iterator<Device> deviceItr = systemConfig.getAssignedDevices().iterator(); deviceItr.hasNext();){
			Device device = deviceItr.next();
			deleteDeviceStatisticsForCondition(conditionId, device.getDeviceStatistics());
		}
	}

	/**
	 * Removes each DeviceStatistic whose underlying statistic belongs to the condition. Null or
	 * empty sets are left alone.
	 */
	private static void deleteDeviceStatisticsForCondition(String conditionId, Set<DeviceStatistic> deviceStatistics){
		if(deviceStatistics==null || deviceStatistics.isEmpty()){
			return;
		}

		for(Iterator<DeviceStatistic> statItr = deviceStatistics.iterator(); statItr.hasNext();){
			DeviceStatistic current =  statItr.next();
			if(current.getStatistic().getConditionId().equals(conditionId)){
				statItr.remove();
			}
		}
	}

	/**
	 * Applies the same two passes as the device variant, this time to device groups and their
	 * DeviceGroupStatistic sets.
	 */
	private static void deleteDeviceGroupStatisticsFromCondition(SystemConfig systemConfig, String conditionId){

		if(systemConfig.getDeviceGroups()!=null){
			for(IDeviceGroupConfig deviceGroup:systemConfig.getDeviceGroups().values()){
				if( deviceGroup.getAssignedStatistics()!=null){
                    deviceGroup.getAssignedStatistics().remove(conditionId);
				}
			}
		}

		if(systemConfig.getAssignedDeviceGroups()==null || systemConfig.getAssignedDeviceGroups().isEmpty()){
			return;
		}

		for(Iterator<DeviceGroup> groupItr = systemConfig.getAssignedDeviceGroups().iterator();groupItr.hasNext();){
			DeviceGroup group = groupItr.next();
			deleteDeviceGroupStatisticsFromCondition(conditionId, group.getDeviceGroupStatistics());
		}
	}


	private static void deleteDeviceGroupStatisticsFromCondition(String conditionId, Set<DeviceGroupStatistic> groupStatistics){
		if(groupStatistics==null || groupStatistics.isEmpty()){
			return;
		}

		for(Iterator<DeviceGroupStatistic> statItr = groupStatistics.iterator(); statItr.hasNext();){
			DeviceGroupStatistic current =  statItr.next();
			if(current.getStatistic().getConditionId().equals(conditionId)){
				statItr.remove();
			}
		}
	}

	/**
	 * Returns early unless a non-empty inner map exists under the old level for this condition, so
	 * conditions without system statistics are left untouched. Otherwise every statistic in that
	 * map ends up pointing at the updated condition as its eval condition.
	 */
	private static void updateAssociatedStatistics(SystemConfig systemConfig, Condition condition, String originalConditionLevel){

		if(systemConfig.getStatistics() == null
				|| systemConfig.getStatistics().isEmpty()
				|| systemConfig.getStatistics().get(originalConditionLevel) == null
				|| systemConfig.getStatistics().get(originalConditionLevel).isEmpty()
				|| systemConfig.getStatistics().get(originalConditionLevel).get(condition.getConditionId()) == null
				|| systemConfig.getStatistics().get(originalConditionLevel).get(condition.getConditionId()).isEmpty()){
			return;
		}

		// When the level changed, the inner map moves between buckets, and the target bucket is
		// created if it is missing. For example, an old level of BLC and a new level of OLC turn
		// statistics[BLC][id] into statistics[OLC][id]. The put must come before the remove,
		// because it reads the map from the old bucket.
		if(!originalConditionLevel.equals(condition.getLevel().name())){
			if(systemConfig.getStatistics().get(condition.getLevel().name())==null){
				systemConfig.getStatistics().put(condition.getLevel().name(), new HashMap<>());
			}
			systemConfig.getStatistics().get(condition.getLevel().name()).put(condition.getConditionId(), systemConfig.getStatistics().get(originalConditionLevel).get(condition.getConditionId()));
			systemConfig.getStatistics().get(originalConditionLevel).remove(condition.getConditionId());
		}

		// The lookup uses the new level name, which is where the inner map lives in both cases
		// after the move above.
		systemConfig.getStatistics().get(condition.getLevel().name()).get(condition.getConditionId()).values().forEach(statistic -> statistic.setEvalCondition(condition));
	}
}
