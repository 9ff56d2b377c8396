/*
 * Holds Cassandra table names for read-rate aggregates, plus object dimension keys and the system
 * health reset events table name, as static constants in a class that cannot be instantiated.
 */
package com.galrivio.il.commons.util;

/**
 * 
 * Cassandra database constants.
 * 
 * 
 */
public class CassandraConstants {

	private CassandraConstants() {
	}

	/**
	 * The twelve read-rate tables form a grid of four granularities (interval, shift level,
	 * hourly, daily) by three scopes (system, device, device group), named
	 * granularity_scope_read_rate.
	 */
	public static final String INTERVAL_SYSTEM_READ_RATE_TABLE = "interval_system_read_rate";
	public static final String INTERVAL_DEVICE_READ_RATE_TABLE = "interval_device_read_rate";
	public static final String INTERVAL_DEVICE_GROUP_READ_RATE_TABLE = "interval_device_group_read_rate";
	public static final String SHIFT_LEVEL_SYSTEM_READ_RATE_TABLE = "shift_level_system_read_rate";
	public static final String SHIFT_LEVEL_DEVICE_READ_RATE_TABLE = "shift_level_device_read_rate";
	public static final String SHIFT_LEVEL_DEVICE_GROUP_READ_RATE_TABLE = "shift_level_device_group_read_rate";
	public static final String HOURLY_SYSTEM_READ_RATE_TABLE = "hourly_system_read_rate";
	public static final String HOURLY_DEVICE_READ_RATE_TABLE = "hourly_device_read_rate";
	public static final String HOURLY_DEVICE_GROUP_READ_RATE_TABLE = "hourly_device_group_read_rate";
	public static final String DAILY_SYSTEM_READ_RATE_TABLE = "daily_system_read_rate";
	public static final String DAILY_DEVICE_READ_RATE_TABLE = "daily_device_read_rate";
	public static final String DAILY_DEVICE_GROUP_READ_RATE_TABLE = "daily_device_group_read_rate";

	/**
	 * These strings equal CommonConstants.OBJECTDATA_DIMENTIONS_LENGTH, WIDTH and HEIGHT, so keys
	 * taken from either class match.
	 */
	public static final String OBJECT_LENGTH = "OBJECT_LENGTH";
	public static final String OBJECT_HEIGHT = "OBJECT_HEIGHT";
	public static final String OBJECT_WIDTH = "OBJECT_WIDTH";

	public static final String SYSTEM_HEALTH_RESET_EVENTS = "system_health_reset_events";
}
