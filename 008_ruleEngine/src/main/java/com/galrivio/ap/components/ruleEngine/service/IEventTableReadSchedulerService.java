/*
 * Single no-argument operation, implemented by EventTableReadSchedulerService to process pending
 * action events.
 */
package com.galrivio.ap.components.ruleEngine.service;

public interface IEventTableReadSchedulerService {

	void checkForActionEvents();

}
