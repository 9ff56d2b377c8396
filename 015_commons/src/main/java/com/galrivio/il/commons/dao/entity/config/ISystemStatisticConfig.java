/*
 * A statistic tied to a system condition, exposing that condition's id, name and level;
 * addCondition attaches the condition.
 */
package com.galrivio.il.commons.dao.entity.config;

import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;

public interface ISystemStatisticConfig extends IStatisticConfig {
	
	String getConditionId();
	
	String getConditionName(); 
	
	EvaluationConditionLevel getConditionLevel();
	
	void addCondition(IConditionConfig condition);

}
