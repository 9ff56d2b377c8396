/*
 * Extends the read-count fields with one statistic and a list of aggregated events, which addEvent
 * creates on first use.
 */
package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.enterprise.v1.ReadCountDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;

import java.util.ArrayList;
import java.util.List;

public class AggregatedStatisticsReadRateDTO extends ReadCountDTO {

	private StatisticDTO statistic;

	/**
	 * Starts null, so getEvents returns null until addEvent or setEvents runs.
	 */
	private List<AggregatedEventDTO> events;

	public List<AggregatedEventDTO> getEvents() {
		return events;
	}

	public void setEvents(List<AggregatedEventDTO> events) {
		this.events = events;
	}

	public StatisticDTO getStatistic() {
		return statistic;
	}

	public void setStatistic(StatisticDTO statistic) {
		this.statistic = statistic;
	}

	public void addEvent(AggregatedEventDTO event) {
		// The first addEvent call creates the list, so callers need not set one first.
		if (events == null) {
			events = new ArrayList<>();
		}

		events.add(event);
	}

	@Override
	public String toString() {
		// Inherited values are read through getters because the parent's fields are not visible
		// here.
		return "AggregatedStatisticsReadRateDTO [statistic=" + statistic + ", getConditionName()=" + getConditionName()
				+ ", getValidObjectCount()=" + getValidObjectCount() + ", getConditionCount()=" + getConditionCount()
				+ ", getStartTime()=" + getStartTime() + ", getEndTime()=" + getEndTime() + ", getReadRate()="
				+ getReadRate() + ", getMovingAverageReadRate()=" + getMovingAverageReadRate() + ", events=" + events
				+ "]";
	}

}
