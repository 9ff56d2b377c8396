/*
 * Narrows a system group's conditions and statistics to those shared by every member system.
 * Conditions are read from each system's statistics, keyed by level and condition name, and
 * intersected across systems; the group drops conditions outside that intersection and adds the
 * intersected ones. For each remaining condition, name-only statistic copies are gathered from
 * every system: if any system lacks statistics for it, the group's statistics under it are
 * removed, otherwise group statistics outside the gathered set are removed and the copies added.
 * getCommonStatistics runs the same gathering on a bare collection of systems without touching a
 * group.
 */
package com.galrivio.ilcore.util;

import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;
import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemGroupCondition;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemStatistic;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.ObjectUtils;

public class SystemGroupUtil {

	/**
	 * Static helpers only; the private constructor blocks instantiation.
	 */
	private SystemGroupUtil() {
	}

	/**
	 * Order matters: determineStatistics walks the group's condition map, so conditions must be
	 * narrowed first. When nothing is common the conditions are cleared and determineStatistics is
	 * skipped.
	 */
	public static void determineCommonStatistics(ISystemGroupConfig systemGroup) {
		findCommonConditions(systemGroup);
		if (!ObjectUtils.isEmpty(systemGroup.getConditions())) {
			determineStatistics(systemGroup);
		}
	}

	private static void findCommonConditions(ISystemGroupConfig systemGroup) {
		Map<ConditionKey, IConditionConfig> commonConditionsMap = getCommonConditions(systemGroup
				.getSystemEntities());
		// An empty result comes from no systems, a system without conditions, or an emptied
		// intersection; in each case the group's conditions are cleared instead of filtered.
		if (!ObjectUtils.isEmpty(commonConditionsMap)) {
			systemGroup.getConditions().forEach(
					(conditionLevel, conditionMap) -> removeConditions(systemGroup, commonConditionsMap,
							conditionLevel, conditionMap));
			// The added values are SystemGroupCondition objects built from the first system's
			// statistics; later systems only narrowed the keys.
			commonConditionsMap.values().forEach(systemGroup::add);
		} else {
			systemGroup.clearConditions();
		}
	}

	private static Map<ConditionKey, IConditionConfig> getCommonConditions(Collection<ISystemConfig> systems) {
		Map<ConditionKey, IConditionConfig> commonConditionsMap = new HashMap<>();
		// firstSystem turns false only once a system with conditions seeds the map; if the first
		// system has none, the seed stays empty and the final branch returns an empty map.
		boolean firstSystem = true;
		for (ISystemConfig systemConfig : systems) {
			if (firstSystem && !ObjectUtils.isEmpty(systemConfig.getConditions())) {
				// Conditions come from statistics, not from getConditions: each statistic with an
				// evaluation condition yields key (level, name), so a condition with no statistic
				// never enters the map. For duplicate keys the first value is kept.
				systemConfig.getStatistics().values()
						.forEach(statMap -> statMap.values()
								.forEach(statisticsMap -> commonConditionsMap.putAll(statisticsMap.values().stream()
										.filter(stat -> stat.getEvalCondition() != null)
										.collect(Collectors.toMap(ConditionKey::new, SystemGroupCondition::new,
												(condition, conditionDuplicate) -> condition)))));
				firstSystem = false;
			} else if (!ObjectUtils.isEmpty(commonConditionsMap) && !ObjectUtils.isEmpty(systemConfig.getConditions())) {
				Map<ConditionKey, IConditionConfig> conditionsMap = new HashMap<>();
				systemConfig.getStatistics().values()
						.forEach(statMap -> statMap.values()
								.forEach(statisticsMap -> conditionsMap.putAll(statisticsMap.values().stream()
										.filter(stat -> stat.getEvalCondition() != null)
										.collect(Collectors.toMap(ConditionKey::new, SystemGroupCondition::new,
												(condition, conditionDuplicate) -> condition)))));
				// Keeps only keys this system also has. Example: the first system yields (L, c1)
				// and (L, c2), the second (L, c2) and (L, c3); the map ends as {(L, c2)}.
				commonConditionsMap.entrySet().removeIf(e -> !conditionsMap.containsKey(e.getKey()));
			} else {
				// A system without conditions, or an intersection that is already empty, makes the
				// whole result empty at once.
				return Collections.emptyMap();
			}
		}
		// An empty systems collection skips the loop and returns an empty map.
		return commonConditionsMap;
	}

	private static void removeConditions(ISystemGroupConfig systemGroup,
			Map<ConditionKey, IConditionConfig> commonConditionsMap, String conditionLevel,
			Map<String, IConditionConfig> conditionMap) {
		// valueOf throws IllegalArgumentException if the group's level key is not an
		// EvaluationConditionLevel constant name.
		EvaluationConditionLevel level = EvaluationConditionLevel.valueOf(conditionLevel);
		Iterator<Map.Entry<String, IConditionConfig>> conditions = conditionMap.entrySet().iterator();
		// Removals are collected and applied after the loop, so conditionMap is not altered while
		// its iterator runs.
		Set<IConditionConfig> conditionsToRemove = new HashSet<>();
		while (conditions.hasNext()) {
			Map.Entry<String, IConditionConfig> condition = conditions.next();
			ConditionKey key = new ConditionKey(level, condition.getKey());
			if (!commonConditionsMap.containsKey(key)) {
				conditionsToRemove.add(condition.getValue());
			}
		}
		conditionsToRemove.forEach(systemGroup::remove);
	}

	/**
	 * Returns condition name mapped to statistic name and copy, only for conditions under which
	 * every system has statistics; no group is modified.
	 */
	public static Map<String, Map<String, IStatisticConfig>> getCommonStatistics(
			Collection<ISystemConfig> systems) {
		Map<ConditionKey, IConditionConfig> commonConditionsMap = getCommonConditions(systems);
		return getCommonStatistics(systems, commonConditionsMap);
	}

	private static Map<String, Map<String, IStatisticConfig>> getCommonStatistics(Collection<ISystemConfig> systems,
			Map<ConditionKey, IConditionConfig> commonConditionsMap) {
		Map<String, Map<String, IStatisticConfig>> commonStatisticsMap = new HashMap<>();
		if (!ObjectUtils.isEmpty(commonConditionsMap)) {
			commonConditionsMap.forEach((key, commonCondition) -> {
				Set<String> systemIds = new HashSet<>();
				// The entry is created up front and removed below unless every system contributed,
				// which is tested by counting distinct system names against the collection size.
				commonStatisticsMap.put(commonCondition.getName(), new HashMap<>());
				systems.forEach(system -> {
					Map<String, Map<String, Map<String, ISystemStatisticConfig>>> statisticsMap = system
							.getStatistics();
					IConditionConfig condition = system.getConditionByName(key.getConditionName());
					Map<String, ISystemStatisticConfig> statisticMap = statisticsMap
							.containsKey(key.getLevel().name())
									? statisticsMap.get(key.getLevel().name()).get(condition.getConditionId())
									: null;
					if (!ObjectUtils.isEmpty(statisticMap)) {
						systemIds.add(system.getSystemName());
						Map<String, IStatisticConfig> commonStatisticMap = commonStatisticsMap
								.get(commonCondition.getName());
						// Statistics merge by name across systems, so the result is a union: A
						// with s1, s2 and B with s2, s3 give {s1, s2, s3}, and a shared name keeps
						// the last system's copy.
						statisticMap.values()
								.forEach(statistic -> commonStatisticMap.put(statistic.getName(),
										getInitialCopyofStatistic(statistic)));
					}
				});
				if (systemIds.size() != systems.size()) {
					commonStatisticsMap.remove(commonCondition.getName());
				}
			});
		}
		return commonStatisticsMap;
	}

	private static IStatisticConfig getInitialCopyofStatistic(IStatisticConfig statistic) {
		// The copy carries only the name and the evaluation condition; the second constructor
		// argument is null.
		IStatisticConfig newStatistic = new SystemStatistic(statistic.getName(), null, statistic.getEvalCondition());
		return newStatistic;
	}

	private static void determineStatistics(ISystemGroupConfig systemGroup) {
		Map<String, Map<String, IConditionConfig>> conditionsMap = systemGroup.getConditions();
		conditionsMap.forEach((conditionLevel, conditionMap) -> determineCommonStatistics(systemGroup, conditionLevel,
				conditionMap));
	}

	private static void determineCommonStatistics(ISystemGroupConfig systemGroup, String conditionLevel,
			Map<String, IConditionConfig> conditionsMap) {
		conditionsMap.keySet().forEach(conditionName -> determineCommonStatistics(systemGroup, conditionLevel, conditionName));
	}

	private static void determineCommonStatistics(ISystemGroupConfig systemGroup, String conditionLevel,
			String conditionName) {
		Set<String> systems = new HashSet<>();
		Map<String, IStatisticConfig> commonStatisticMap = new HashMap<>();
		systemGroup.getSystemEntities().forEach(system -> {
			Map<String, Map<String, Map<String, ISystemStatisticConfig>>> statisticsMap = system.getStatistics();
			IConditionConfig condition = system.getConditionByName(conditionName);
			// A system counts only when it has the condition by name with a non-empty id and a
			// non-null statistics map at this level; otherwise it is skipped, which makes the
			// check below fail.
			if (condition != null && !StringUtils.isEmpty(condition.getConditionId())
					&& statisticsMap.containsKey(conditionLevel) && statisticsMap.get(conditionLevel) != null) {
				Map<String, ISystemStatisticConfig> statisticMap1 = statisticsMap.get(conditionLevel)
						.get(condition.getConditionId());
				if (!ObjectUtils.isEmpty(statisticMap1)) {
					systems.add(system.getSystemName());
					statisticMap1.values().forEach(statistic -> commonStatisticMap.put(statistic.getName(),
							getInitialCopyofStatistic(statistic)));
				}
			}
		});
		// If any member system lacked statistics for this condition, every group statistic under
		// it is removed and nothing is added.
		if (systems.size() != systemGroup.getSystemEntities().size()) {
			Map<String, IStatisticConfig> groupStatistics = systemGroup
					.getStatistics(EvaluationConditionLevel.valueOf(conditionLevel), conditionName);
			if(!ObjectUtils.isEmpty(groupStatistics)) {
				Iterator<IStatisticConfig> groupStatIter = groupStatistics.values().iterator();
				while(groupStatIter.hasNext()) {
					systemGroup.remove(groupStatIter.next());
				}
			}
			return;
		}
		Map<String, IStatisticConfig> statisticMap = systemGroup
				.getStatistics(EvaluationConditionLevel.valueOf(conditionLevel), conditionName);
		// Group statistics whose names are missing from the union are removed before the union's
		// fresh copies are added.
		removeStatistics(systemGroup, commonStatisticMap, statisticMap);
		commonStatisticMap.values().forEach(systemGroup::add);
	}

	private static void removeStatistics(ISystemGroupConfig systemGroup,
			Map<String, IStatisticConfig> commonStatisticMap, Map<String, IStatisticConfig> statisticMap) {
		Iterator<Map.Entry<String, IStatisticConfig>> statistics = statisticMap.entrySet().iterator();
		while (statistics.hasNext()) {
			Map.Entry<String, IStatisticConfig> statistic = statistics.next();
			if (!commonStatisticMap.containsKey(statistic.getKey())) {
				systemGroup.remove(statistic.getValue());
			}
		}
	}

	/**
	 * Two keys are equal when both level and condition name match, so the same name at different
	 * levels stays separate.
	 */
	private static class ConditionKey {

		private final EvaluationConditionLevel level;
		private final String conditionName;

		ConditionKey(EvaluationConditionLevel level, String conditionName) {
			this.level = level;
			this.conditionName = conditionName;
		}

		/**
		 * Requires a non-null evaluation condition; callers filter out statistics without one
		 * before building keys.
		 */
		ConditionKey(IStatisticConfig statistics) {
			this.level = statistics.getEvalCondition().getLevel();
			this.conditionName = statistics.getEvalCondition().getName();
		}

		public EvaluationConditionLevel getLevel() {
			return level;
		}

		public String getConditionName() {
			return conditionName;
		}

		@Override
		public int hashCode() {
			// Uses the same two fields as equals, which keeps HashMap lookups consistent; a null
			// name hashes to 0.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((getConditionName() == null) ? 0 : getConditionName().hashCode());
			result = prime * result + ((getLevel() == null) ? 0 : getLevel().hashCode());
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
			ConditionKey other = (ConditionKey) obj;
			if (getConditionName() == null) {
				if (other.getConditionName() != null)
					return false;
			} else if (!getConditionName().equals(other.getConditionName()))
				return false;
			// Enum levels compare by identity; two null names count as equal.
			return getLevel() == other.getLevel();
		}

		@Override
		public String toString() {
			return "ConditionKey [level=" + getLevel() + ", conditionName=" + getConditionName() + "]";
		}

	}

}
