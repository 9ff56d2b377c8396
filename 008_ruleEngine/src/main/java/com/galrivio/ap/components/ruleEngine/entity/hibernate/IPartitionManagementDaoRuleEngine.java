/*
 * Declares partition upkeep for a table in a named schema: create, check or delete the partition
 * for an integer range value, and list the table's partitions as strings.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import java.util.List;

public interface IPartitionManagementDaoRuleEngine {
	
	public void createPartitionIfNotExists(String schemaName, String tableName, Integer rangeValue); 
	public boolean checkPartionExists(String schemaName, String tableName, Integer rangeValue);
	public void deletePartitionIfExists(String schemaName, String tableName, Integer rangeValue);
	public List<String> getAllPartitionsForTable(String schemaName, String tableName);	

}
