/*
 * Extends the exclusive read-rate fields with one statistic and a list of aggregated events that
 * can be set whole or appended to one at a time through addEvent.
 */
package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.enterprise.v1.StatisticDTO;

import java.util.ArrayList;
import java.util.List;

public class AggregatedStatisticsExclusiveReadRateDTO extends ExclusiveReadRateDTO {

	private StatisticDTO statistic;

	/**
	 * Starts as an empty list, but setEvents may replace it with null.
	 */
	private List<AggregatedEventDTO> events = new ArrayList<>();

	public StatisticDTO getStatistic() {
		return statistic;
	}

	public void setStatistic(StatisticDTO statistic) {
		this.statistic = statistic;
	}

	public List<AggregatedEventDTO> getEvents() {
		return events;
	}

	public void setEvents(List<AggregatedEventDTO> events) {
		this.events = events;
	}

	public void addEvent(AggregatedEventDTO event) {
		// Recreates the list if setEvents left it null, so addEvent never fails on a null list.
		if (events == null) {
			events = new ArrayList<>();
		}

		events.add(event);
	}

	@Override
	public String toString() {
		// Inherited fields are private to the parent, so they are read through their getters.
		return "AggregatedStatisticsExclusiveReadRateDTO [statistic=" + statistic
				+ ", getExclusiveConditionCount()=" + getExclusiveConditionCount()
				+ ", getExclusiveReadRate()=" + getExclusiveReadRate()
				+ ", getConditionName()=" + getConditionName() + ", getValidObjectCount()="
				+ getValidObjectCount() + ", getStartTime()="
				+ getStartTime() + ", getEndTime()=" + getEndTime() + ", events=" + events + "]";
	}


}
