/*
 * Adds an occurrence total to a facility shift window and event times.
 */
package com.galrivio.il.commons.dao.entity;

public interface IShiftLevelEvents extends IShiftLevel, IEvent {

	/**
	 * @return Long
	 */
	public Long getTotalNumberOfOccurrence();

}
