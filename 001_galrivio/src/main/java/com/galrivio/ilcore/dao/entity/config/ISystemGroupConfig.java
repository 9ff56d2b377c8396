package com.galrivio.ilcore.dao.entity.config;

import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;

import java.util.Collection;
import java.util.Map;

/**
 * A system group as the configuration keeps it: its systems, and the conditions and statistics
 * assigned to the group. Conditions are keyed by level and name, statistics by level, condition
 * name and statistic name.
 */
public interface ISystemGroupConfig extends ISystemGroup {

	/**
	 * Returns whether a system with this id was in the group.
	 */
	boolean removeSystem(String systemId);

	void add(ISystemConfig systemConfig);

	/**
	 * Clears only the systems. Conditions and statistics stay.
	 */
	void clearSystemEntities();

	Collection<ISystemConfig> getSystemEntities();

	void add(IConditionConfig condition);

	void remove(IConditionConfig condition);

	/**
	 * Clears only the conditions. Statistics of those conditions are kept until clearStatistics.
	 */
	void clearConditions();

	void add(IStatisticConfig statistic);

	void remove(IStatisticConfig statistic);

	/**
	 * All three keys are needed, because statistics are keyed by level, condition name and
	 * statistic name.
	 */
	IStatisticConfig getStatistic(EvaluationConditionLevel level, String conditionName, String statisticName);

	void clearStatistics();

	/**
	 * True once anything in the group was changed in memory.
	 */
	boolean isUpdated();
}
