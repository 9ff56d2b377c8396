package com.galrivio.il.commons.dao.hibernate.partition;

import com.galrivio.il.commons.util.CommonUtils;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.ScheduledFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.stereotype.Component;

/**
 * Keeps the partitioned tables of the rule engine schema rolling: a scheduled task creates the
 * partition of the current and the next unit and drops partitions older than the retention.
 */
@Component
public class PartitionUtils {

	private static final Logger LOG = LoggerFactory.getLogger(PartitionUtils.class);

	/**
	 * The unit a table is partitioned by; keys come from CommonUtils (daily: yyyyDDD, hourly:
	 * yyyyDDDHH).
	 */
	public enum ParitionUnit {
		/**
		 * The ChronoUnit also sets the task period through getDuration: 3,600,000 ms for HOUR and
		 * 86,400,000 ms for DAY.
		 */
		HOUR(ChronoUnit.HOURS), DAY(ChronoUnit.DAYS);

		private final ChronoUnit chronoUnit;

		ParitionUnit(ChronoUnit chronoUnit) {
			this.chronoUnit = chronoUnit;
		}

		public ChronoUnit getChronoUnit() {
			return chronoUnit;
		}

		/**
		 * Any constant other than HOUR gets the daily key, so a new unit needs its own branch
		 * here.
		 */
		public Integer partitionKey(Instant instant) {
			return this == HOUR ? CommonUtils.generateHourlyPartitionKey(instant)
					: CommonUtils.generateDailyPartitionKey(instant);
		}
	}

	@Autowired
	private IPartitionManagementDao partitionManagementDao;

	@Autowired
	private TaskScheduler taskScheduler;

	@Value(value = "${ruleEngineModuleComponent.database.ruleEngineKeySpace}")
	private String schemaName;

	/**
	 * Only resetTask reads or writes this, and resetTask is synchronized, so two resets cannot
	 * both cancel the old task and leave two running.
	 */
	private ScheduledFuture<?> future;

	/**
	 * Replaces the running partition task, if any, by one that runs now and then once per unit.
	 *
	 * @param unit      the partition unit of the tables.
	 * @param retention how many units of partitions are kept.
	 * @param tables    the tables in the rule engine schema.
	 */
	public synchronized void resetTask(ParitionUnit unit, int retention, String... tables) {
		if (future != null) {
			// With cancel(false) a pass that is already running finishes, so for a short time the
			// old and the new task may work on the same tables.
			future.cancel(false);
		}
		// The period is measured from this call, not from a unit boundary, so runs can fall
		// anywhere within an hour or a day.
		future = taskScheduler.scheduleAtFixedRate(() -> maintainPartitions(unit, retention, tables),
				unit.getChronoUnit().getDuration().toMillis());
	}

	private void maintainPartitions(ParitionUnit unit, int retention, String... tables) {
		Instant now = Instant.now();
		Integer currentKey = unit.partitionKey(now);
		// The next partition is created one unit ahead, so rows written just after a boundary find
		// it even when the next run comes almost a full unit later.
		Integer nextKey = unit.partitionKey(now.plus(1, unit.getChronoUnit()));
		// With DAY and retention 30 this is the key of 30 days ago, and by the interface's rule
		// everything at or below it is dropped; retention 0 gives currentKey itself.
		Integer expiredKey = unit.partitionKey(now.minus(retention, unit.getChronoUnit()));
		for (String table : tables) {
			try {
				partitionManagementDao.createPartitionIfNotExists(schemaName, table, currentKey);
				partitionManagementDao.createPartitionIfNotExists(schemaName, table, nextKey);
				partitionManagementDao.deletePartitionIfExists(schemaName, table, expiredKey);
			} catch (RuntimeException e) {
				LOG.error("Partition maintenance failed for table {}.{}", schemaName, table, e);
			}
		}
	}

}
