package com.galrivio.il.commons.dao.hibernate.partition;

import java.util.List;

/**
 * Table partition operations, each partition addressed by schema, table name and integer partition
 * key (partition name "P" plus the key).
 */
public interface IPartitionManagementDao {

	/**
	 * PartitionUtils calls this on every run for keys that may already exist, so a repeat call
	 * must not fail; a failure skips the delete for that table in that run.
	 */
	public void createPartitionIfNotExists(String schemaName, String tableName, Integer rangeValue);

	public boolean checkPartionExists(String schemaName, String tableName, Integer rangeValue);

	/**
	 * Drops every partition of the table whose name sorts at or below "P" plus the given value.
	 */
	public void deletePartitionIfExists(String schemaName, String tableName, Integer rangeValue);

	public List<String> getAllPartitionsForTable(String schemaName, String tableName);

}
