package com.galrivio.ilcore.service.config;

import com.galrivio.as.models.common.v1.SystemDTO;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceGroupConfig;
import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.IUdfConfig;

import java.time.Instant;
import java.util.Set;

/**
 * The parameter lists form a chain. Statistics are mapped against conditions, devices against
 * statistics, and device groups against both devices and statistics, so the earlier sets must be
 * at hand before the later methods are called. Shifts and UDFs are mapped without a timestamp. The
 * timestamp is always supplied by the caller, so one value can be shared across a whole clone. The
 * generic bounds return sets typed like the inputs.
 */
public interface ISystemConfigCloneService {

	/**
	 * It will map the DeviceConfig with list of statistic config
	 *
	 * @param devices
	 * @param statistics
	 * @param currentTimeStamp
	 * @return list of cloned device objects
	 */
	<D extends IDeviceConfig, S extends ISystemStatisticConfig> Set<D> mapSystemDevice(Set<D> devices,
			Set<S> statistics, Instant currentTimeStamp);

	/**
	 * It will map the DevicegroupConfig with list of device and statistic config
	 *
	 * @param deviceGroups
	 * @param devices
	 * @param statistics
	 * @param currentTimeStamp
	 * @return list of cloned device group objects
	 */
	<G extends IDeviceGroupConfig, D extends IDeviceConfig, S extends ISystemStatisticConfig> Set<G> mapSystemDeviceGroup(
			Set<G> deviceGroups, Set<D> devices, Set<S> statistics, Instant currentTimeStamp);

	/**
	 * It will update the Condition entity
	 *
	 * @param conditions
	 * @param currentTimeStamp
	 * @return list of cloned condition objects
	 */
	<C extends IConditionConfig> Set<C> mapSystemCondition(Set<C> conditions, Instant currentTimeStamp);

	/**
	 * It will map the shifts
	 *
	 * @param shifts
	 * @return list of cloned shift objects
	 */
	<S extends IShiftConfig> Set<S> mapSystemShiftConfig(Set<S> shifts);

	/**
	 * It will map stats with list of conditions
	 *
	 * @param statistics
	 * @param conditions
	 * @param currentTimeStamp
	 * @return list of cloned statistic objects
	 */
	<S extends ISystemStatisticConfig, C extends IConditionConfig> Set<S> mapSystemStatistics(Set<S> statistics,
			Set<C> conditions, Instant currentTimeStamp);

	/**
	 * It will map the UdfConfig
	 *
	 * @param udfs
	 * @return list of cloned UDF objects
	 */
	<U extends IUdfConfig> Set<U> mapSystemUdf(Set<U> udfs);

	/**
	 * It will clone all other than system group and shift configuration
	 *
	 * @param system
	 * @param currentTimeStamp
	 * @return cloned system config
	 */
	ISystemConfig convertSystem(ISystemConfig system, Instant currentTimeStamp);

	/**
	 * It will get new shift configuration
	 *
	 * @param systemConfigEntities
	 * @param system
	 */
	void cloneShiftConfig(Set<ISystemConfig> systemConfigEntities, ISystemConfig system);

	/**
	 * Creates a cloned system config from the given base system.
	 *
	 * @param systemDto
	 * @param baseSystem
	 * @param currentTimeStamp
	 * @return cloned system config
	 */
	public ISystemConfig createCloneObj(SystemDTO systemDto, ISystemConfig baseSystem, Instant currentTimeStamp);
}
