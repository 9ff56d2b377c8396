/*
 * Repository that manages list partitions on a table's partition_key column through native SQL and
 * information_schema.partitions, using the Hibernate Session unwrapped from the
 * ruleEngineEntityManager persistence context. Each partition is named "P" followed by its key, so
 * key 42 maps to partition P42 holding rows whose partition_key is 42. Creation either converts an
 * unpartitioned table or adds one partition. Deletion drops every partition whose numeric suffix
 * is at or below a threshold. HibernateExceptions are logged and swallowed, so callers see a
 * false, empty or no-op result instead of an exception.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import com.galrivio.ap.string.StringUtils;
import com.galrivio.il.commons.dao.hibernate.partition.IPartitionManagementDao;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Repository
@Transactional
public class PartitionManagementDaoRuleEngine implements IPartitionManagementDaoRuleEngine, IPartitionManagementDao {

	private static final Logger LOG = LoggerFactory.getLogger(PartitionManagementDaoRuleEngine.class);

	/**
	 * Binds to the named ruleEngineEntityManager unit, so every query runs against the rule
	 * engine's datasource.
	 */
	@PersistenceContext(unitName = "ruleEngineEntityManager")
	private EntityManager em;

	/**
	 * Takes one of three paths. An unpartitioned table is repartitioned by list on partition_key,
	 * with P<key> as its only partition. A partitioned table that already has P<key> is left
	 * alone. Otherwise P<key> is added. partitionKey must be non-null, because toString is called
	 * on it.
	 */
	@Override
	public void createPartitionIfNotExists(String schemaName, String tableName, Integer partitionKey) {
		String partitionQuery = null;
		try {
			Session session = getCurrentSession();
			if (session != null) {
				// The explicit transaction is committed only on the two paths that issue an ALTER.
				Transaction tx = session.beginTransaction();
				// The partitioned check comes first because ADD PARTITION is only valid on a table
				// that is already partitioned.
				if (!isTablePartitioned(schemaName, tableName)) {
					// table not partitioned yet: partition it and create the first partition
					partitionQuery = StringUtils.formatString(
							"ALTER TABLE {0}.{1} PARTITION BY list columns (partition_key) (PARTITION P{2} VALUES IN ({2}));",
							schemaName, tableName, partitionKey.toString());
				} else if (checkPartionExists(schemaName, tableName, partitionKey)) {
					// Partition exists nothing to do
					return;
				} else {
					partitionQuery = StringUtils.formatString(
							"ALTER TABLE {0}.{1} ADD PARTITION ( PARTITION P{2} VALUES IN ({2}));", schemaName,
							tableName, partitionKey.toString());
				}
				// Runs whichever ALTER statement was selected above.
				session.createNativeQuery(partitionQuery).executeUpdate();
				tx.commit();
				LOG.info("Partition Created for schema {}, table {}", schemaName, tableName);
			}
		} catch (HibernateException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Error occurred while trying to create partitions. Table {}.{}, Partition {}", schemaName,
						tableName, partitionKey, e);
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("ERROR in createPartitionIfNotExists : ", e);
			}
		}

	}

	/**
	 * Looks up a partition named P<key> for the schema and table. Returns true only when a
	 * non-empty name comes back; it returns false on no row, a null session or a
	 * HibernateException.
	 */
	@Override
	public boolean checkPartionExists(String schemaName, String tableName, Integer partitionKey) {
		try {
			Session session = getCurrentSession();
			if (session != null) {
				Query checkPartitionExistsQuery = session.createNativeQuery(StringUtils.formatString(
						"SELECT PARTITION_NAME FROM information_schema.partitions WHERE TABLE_SCHEMA='{0}' AND TABLE_NAME = '{1}' AND PARTITION_NAME = 'P{2}';",
						schemaName, tableName, partitionKey.toString()));
				String check = (String) checkPartitionExistsQuery.uniqueResult();
				return !org.springframework.util.StringUtils.isEmpty(check);
			} else {
				if (LOG.isWarnEnabled()) {
					LOG.warn("Cannot establish session for partition management. Table {}.{}, partition key {} ",
							schemaName, tableName, partitionKey);
				}
			}
		} catch (HibernateException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Error occured while checking if partition exists. Table {}.{}, partition key {} ", schemaName,
						tableName, partitionKey);
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("ERROR in checkPartionExists : ", e);
			}
		}
		return false;
	}

	/**
	 * Counts the table's named partitions. A table without partitioning has none, so a count of 0
	 * or a null result means not partitioned. Exceptions propagate to the caller, whose catch
	 * blocks log them.
	 */
	private boolean isTablePartitioned(String schemaName, String tableName) {
		Session session = getCurrentSession();
		Long result = null;
		if (session != null) {
			Query partitionCountQuery = session.createNativeQuery(StringUtils.formatString(
					"SELECT COUNT(1) FROM information_schema.partitions WHERE TABLE_SCHEMA='{0}' AND TABLE_NAME = '{1}' AND PARTITION_NAME IS NOT NULL;",
					schemaName, tableName));
			// The COUNT result is read as a BigInteger and narrowed to long for the comparison.
			BigInteger dbResult = (BigInteger) partitionCountQuery.uniqueResult();
			result = dbResult != null ? dbResult.longValue() : null;

		}
		return result != null && result > 0;
	}

	/**
	 * Unwraps the Hibernate Session behind the injected EntityManager, so the native queries share
	 * its persistence context.
	 */
	private Session getCurrentSession() {
		return em.unwrap(Session.class);
	}

	/**
	 * Drops every partition whose number is at or below partitionValue, in one ALTER. Example:
	 * with partitions P10, P20 and P30 and a value of 20, it issues DROP PARTITION P10, P20. Does
	 * nothing when there is no session or the table is unpartitioned.
	 */
	@Override
	public void deletePartitionIfExists(String schemaName, String tableName, Integer partitionValue) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("PartitionManagementDao.deletePartitionIfExists: Table {}.{}, partition key {} ", schemaName,
					tableName, partitionValue);
		}
		String partitionQuery = null;
		StringBuilder partitionNames = null;
		try {
			Session session = getCurrentSession();
			if (session == null || !isTablePartitioned(schemaName, tableName)) {
				return;
			}
			// SUBSTRING from position 2 strips the leading "P", and the cast makes the comparison
			// numeric, so P9 counts as below P10.
			Query getExpiredPartitons = session
					.createNativeQuery(StringUtils.formatString("SELECT PARTITION_NAME "
							+ "FROM INFORMATION_SCHEMA.PARTITIONS "
							+ "WHERE TABLE_NAME='{1}' AND TABLE_SCHEMA='{0}' "
							+ "AND PARTITION_NAME IS NOT NULL AND CAST(SUBSTRING(PARTITION_NAME, 2) AS SIGNED) <= {2};",
							schemaName, tableName, partitionValue.toString()));
			List expiredPartions = getExpiredPartitons.getResultList();
			if (!(expiredPartions == null || expiredPartions.isEmpty())) {
				partitionNames = new StringBuilder();
				// Joins the names with ", " into the comma-separated list that DROP PARTITION
				// expects.
				for (int i = 0; i < expiredPartions.size(); i++) {
					if (partitionNames.length() != 0) {
						partitionNames.append(", ");
					}
					partitionNames.append(expiredPartions.get(i).toString());
				}
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug("PartitionManagementDao.deletePartitionIfExists: Expired PartitionNames {} ",
						expiredPartions);
			}
			// A non-empty list is the only case that issues the DROP. If no partition qualifies,
			// no statement runs.
			if (partitionNames != null && partitionNames.length() > 0) {
				partitionQuery = StringUtils.formatString("ALTER TABLE {0}.{1} DROP PARTITION {2};", schemaName,
						tableName, partitionNames.toString());
				session.createNativeQuery(partitionQuery).executeUpdate();
			}
		} catch (HibernateException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Error occurred while trying to drop partitions. Table {}.{}, Partition {} ", schemaName,
						tableName, partitionNames, e);
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("ERROR in deletePartitionIfExists : ", e);
			}
		}
	}

	/**
	 * Returns the table's named partitions, newest CREATE_TIME first. The result is always a
	 * non-null list, empty when there is no session, no partitions or a HibernateException.
	 */
	@Override
	public List<String> getAllPartitionsForTable(String schemaName, String tableName) {
		List<String> result = new ArrayList<>();
		try {
			Session session = getCurrentSession();
			if (session != null) {
				Query getAllPartitionsQuery = session.createNativeQuery(StringUtils.formatString(
						"SELECT PARTITION_NAME FROM information_schema.partitions WHERE TABLE_SCHEMA='{0}' AND TABLE_NAME = '{1}' AND PARTITION_NAME IS NOT NULL ORDER BY (CREATE_TIME) DESC",
						schemaName, tableName));
				result = getAllPartitionsQuery.getResultList();
				if (!CollectionUtils.isEmpty(result)) {
					return result;
				}
				// Replaces an empty or null query result with a fresh empty list, so callers never
				// receive null.
				result = new ArrayList<>();
			} else {
				if (LOG.isWarnEnabled()) {
					LOG.warn(
							"Cannot establish session for partition management for getting all the partition names. Table {}.{}",
							schemaName, tableName);
				}
			}
		} catch (HibernateException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Error occured while for getting all the partition names. Table {}.{} ", schemaName,
						tableName);
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("ERROR in checkPartionExists : ", e);
			}
		}
		return result;
	}

}
