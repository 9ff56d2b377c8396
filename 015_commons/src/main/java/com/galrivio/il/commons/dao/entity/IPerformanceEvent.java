package com.galrivio.il.commons.dao.entity;

import com.galrivio.il.commons.model.global.enums.EventTypeEnum;

import java.util.Map;

/**
 * Carries a system id through ISystem but no facility. Its type, condition and statistic fields
 * mirror PerformanceEventDataKey.
 */
public interface IPerformanceEvent extends ISystem {

	/**
	 * @return event type
	 */
	public EventTypeEnum getEventType();


	/**
	 * @return event id
	 */
	public String getEventId();

	/**
	 * @return condition id
	 */
	public String getConditionId();

	/**
	 * @return condition name
	 */
	public String getConditionName();
	
	/**
	 * @return condition level
	 */
	public String getConditionLevel();
	
	public String getStatisticId();
	
	public String getType();
	
	public String getTypeId();
	
	public String getTypeValue();

	public Map<String, String> getProperties();
	
}
