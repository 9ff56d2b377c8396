package com.galrivio.ilcore.model;

import java.util.List;

public class ShiftLevelFacilityHealthEventsDTO {
	/**
	 * totalCount is set separately from systemHealthEvents; nothing here keeps it equal to the
	 * list size, and either may be null.
	 */
	private Long totalCount;

	private List<ShiftLevelSystemHealthEvents> systemHealthEvents;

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
	 * @return the systemHealthEvents
	 */
	public List<ShiftLevelSystemHealthEvents> getSystemHealthEvents() {
		return systemHealthEvents;
	}

	/**
	 * @param systemHealthEvents the systemHealthEvents to set
	 */
	public void setSystemHealthEvents(List<ShiftLevelSystemHealthEvents> systemHealthEvents) {
		this.systemHealthEvents = systemHealthEvents;
	}
}
