/*
 * Holds MySQL statement templates as string constants with positional placeholders: {0} is the
 * schema and {1} the table in every template, and {2} is a partition value, or in the drop
 * template a full partition name.
 */
package com.galrivio.il.commons.hibernate.mysql;

/**
 * Contains all the native queries for MySQL.
 */
public class MySqlNativeQueries {

	public static final String VERSION_QUERY = "SELECT VERSION();";
	/**
	 * Adds a partition named P followed by the value, holding only that list value.
	 */
	public static final String ADD_PARTITION_QUERY_STRING_KEY = "ALTER TABLE {0}.{1} ADD PARTITION ( PARTITION P{2} VALUES IN ({2}));";
	public static final String CHECK_PARTITION_EXISTS_QUERY = "SELECT PARTITION_NAME FROM information_schema.partitions WHERE TABLE_SCHEMA='{0}' AND TABLE_NAME = '{1}' AND PARTITION_NAME = 'P{2}';";
	/**
	 * Partition names compare as text, so 'P10' counts as lower than 'P9'.
	 */
	public static final String GET_EXPIRED_PARTITION_NAMES_QUERY = "SELECT PARTITION_NAME FROM INFORMATION_SCHEMA.PARTITIONS WHERE TABLE_NAME='{1}' AND TABLE_SCHEMA='{0}' AND PARTITION_NAME IS NOT NULL AND PARTITION_NAME <= 'P{2}';";
	public static final String IS_TABLE_PARTITONED_QUERY = "SELECT COUNT(1) FROM information_schema.partitions WHERE TABLE_SCHEMA='{0}' AND TABLE_NAME = '{1}' AND PARTITION_NAME IS NOT NULL;";
	/**
	 * Turns a table into a LIST COLUMNS table on partition_key, creating its first partition.
	 */
	public static final String CREATE_PARTITION_QUERY = "ALTER TABLE {0}.{1} PARTITION BY list columns (partition_key) (PARTITION P{2} VALUES IN ({2}));";
	public static final String DELETE_PARTITION_QUERY_STRING_KEY = "ALTER TABLE {0}.{1} DROP PARTITION {2};";
	/**
	 * Newest partitions come first, by CREATE_TIME.
	 */
	public static final String GET_ALL_PARTIOTIONS_FOR_A_TABLE = "SELECT PARTITION_NAME FROM information_schema.partitions WHERE TABLE_SCHEMA='{0}' AND TABLE_NAME = '{1}' AND PARTITION_NAME IS NOT NULL ORDER BY (CREATE_TIME) DESC";

	/**
	 * The private constructor stops instantiation; only the constants are used.
	 */
	private MySqlNativeQueries() {
	}
}
