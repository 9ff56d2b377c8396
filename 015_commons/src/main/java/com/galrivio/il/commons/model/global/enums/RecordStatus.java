package com.galrivio.il.commons.model.global.enums;

/**
 * Enum to workout - Whether to persist data for first time to configuration layer or to update existing configuration.
 *
 */
public enum RecordStatus {
	
	/**
	 * System doesn't have records in configuration layer - call persist process to persist the data.
	 */
	NEW,
	
	/**
	 * System has records in configuration layer - call update process to persist the data.
	 */
	EXISTING,
	
	/**
	 * Unknown
	 */
	OTHER
}
