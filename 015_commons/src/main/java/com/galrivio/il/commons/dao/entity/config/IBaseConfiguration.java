/*
 * Read contract for configuration shared by a facility-scoped entity: identity and timestamps,
 * read-cycle and moving-average thresholds, and nested maps of conditions and statistics.
 * Conditions and statistics are exposed both as whole maps and as object-level and barcode-level
 * views, with single lookups that take an EvaluationConditionLevel to pick the view.
 */
package com.galrivio.il.commons.dao.entity.config;

import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.il.commons.dao.entity.IFacility;

import java.time.Instant;
import java.util.Map;
import java.util.Set;

public interface IBaseConfiguration extends IFacility {

	String getConfigId();
	
	Instant getDateAdded();
	
	Instant getDateModified();
	
	Integer getMinReadCycles();
	
	Integer getMovingAverageLength();
	
	Float getMovingAverageWarningThreshold();
	
	Integer getNoreadThreshold();
	
	 <E extends IConditionConfig> Map<String, Map<String, E>> getConditions();
	 
	 <E extends IConditionConfig> Map<String, E> getObjectLevelConditions();
	 
	 <E extends IConditionConfig> Map<String, E> getBarcodeLevelConditions();

	/**
	 * Callers must handle the declared ResourceNotFoundException for a condition that cannot be
	 * found.
	 */
	IConditionConfig getCondition(EvaluationConditionLevel level, String conditionId) throws ResourceNotFoundException;
	
	<E extends IStatisticConfig> Map<String, Map<String, Map<String, E>>> getStatistics();

	<E extends IStatisticConfig> Map<String, Map<String, E>> getObjectLevelStatistics();

	<E extends IStatisticConfig> Map<String, Map<String, E>> getBarcodeLevelStatistics();

	<E extends IStatisticConfig> Map<String, E> getStatistics(EvaluationConditionLevel level, String condition);

	/**
	 * Needs all three keys, level, condition id and statistic id; a failed lookup is declared as
	 * ResourceNotFoundException.
	 */
	IStatisticConfig getStatistic(EvaluationConditionLevel level, String conditionId, String statisticId) throws ResourceNotFoundException ;
	
    <E extends IShiftConfig> Set<E> getAllocatedShifts();
    
    

}
