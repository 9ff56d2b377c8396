/*
 * MySQL statement templates for managing list partitions, written with positional {0}, {1}, {2}
 * placeholders (schema, table, and a partition key value or name) that a positional formatter such
 * as StringUtils.formatString fills in before running.
 */
package com.galrivio.ap.sql;

public class MySqlNativeQueries {
  public static final String VERSION_QUERY = "SELECT VERSION();";

  public static final String ADD_PARTITION_QUERY_STRING_KEY = "ALTER TABLE {0}.{1} ADD PARTITION ( PARTITION P{2} VALUES IN ({2}));";

  public static final String CHECK_PARTITION_EXISTS_QUERY = "SELECT PARTITION_NAME FROM information_schema.partitions WHERE TABLE_SCHEMA='{0}' AND TABLE_NAME = '{1}' AND PARTITION_NAME = 'P{2}';";
  
  /**
   * The names are compared as text, so 'P10' <= 'P9' is true and picks P10 as expired.
   */
  public static final String GET_EXPIRED_PARTITION_NAMES_QUERY = "SELECT PARTITION_NAME FROM INFORMATION_SCHEMA.PARTITIONS WHERE TABLE_NAME='{1}' AND TABLE_SCHEMA='{0}' AND PARTITION_NAME IS NOT NULL AND PARTITION_NAME <= 'P{2}';";

  public static final String IS_TABLE_PARTITONED_QUERY = "SELECT COUNT(1) FROM information_schema.partitions WHERE TABLE_SCHEMA='{0}' AND TABLE_NAME = '{1}' AND PARTITION_NAME IS NOT NULL;";

  /**
   * Turns an unpartitioned table into one list-partitioned on partition_key, starting with a
   * single partition.
   */
  public static final String CREATE_PARTITION_QUERY = "ALTER TABLE {0}.{1} PARTITION BY list columns (partition_key) (PARTITION P{2} VALUES IN ({2}));";

  /**
   * Here {2} is a full partition name, such as one returned by the lookup queries, so no P prefix
   * is added.
   */
  public static final String DELETE_PARTITION_QUERY_STRING_KEY = "ALTER TABLE {0}.{1} DROP PARTITION {2};";
  
  public static final String GET_ALL_PARTIOTIONS_FOR_A_TABLE = "SELECT PARTITION_NAME FROM information_schema.partitions WHERE TABLE_SCHEMA='{0}' AND TABLE_NAME = '{1}' AND PARTITION_NAME IS NOT NULL ORDER BY (CREATE_TIME) DESC";
  
  private MySqlNativeQueries() { }
}
