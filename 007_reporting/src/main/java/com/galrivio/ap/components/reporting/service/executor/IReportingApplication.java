package com.galrivio.ap.components.reporting.service.executor;

/**
 * Starts and stops reporting for this server; run at startup and after each license change.
 */
public interface IReportingApplication {

	/**
	 * Starts reporting when the license allows it, else stops it.
	 */
	void startApplication();

	/**
	 * Stops reporting: no new sessions are opened on the reporting tool.
	 */
	void stopApplication();

}
