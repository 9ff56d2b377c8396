package com.galrivio.ilcore.model;

import java.util.List;

public class ShiftLevelFacilityPerformanceEventsDTO {
	/**
	 * totalCount is stored independently of systemPerformanceEvents; this class never derives it
	 * from the list, and both fields stay null until set.
	 */
	private Long totalCount;

	private List<ShiftLevelSystemPerformanceEvents> systemPerformanceEvents;

	/**
	 * @return the totalCount
	 */
	public Long getTotalCount() {
		return totalCount;
	}

	/**
	 * @param totalCount the totalCount to set
	 */
	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * @return the systemPerformanceEvents
	 */
	public List<ShiftLevelSystemPerformanceEvents> getSystemPerformanceEvents() {
		return systemPerformanceEvents;
	}

	/**
	 * @param systemPerformanceEvents the systemPerformanceEvents to set
	 */
	public void setSystemPerformanceEvents(List<ShiftLevelSystemPerformanceEvents> systemPerformanceEvents) {
		this.systemPerformanceEvents = systemPerformanceEvents;
	}
}
