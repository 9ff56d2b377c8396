/*
 * A statistic with a threshold, timestamps and the condition it is evaluated against.
 */
package com.galrivio.il.commons.dao.entity.config;

import java.time.Instant;

public interface IStatisticConfig  {
	
	String getStatisticId();
	
	String getName();
	
	Float getThreshold();
	
	Instant getDateAdded();
	
	Instant getLastModified();
	
	IConditionConfig getEvalCondition();
		


}
