/*
 * Carries one system's status snapshot: belt speed, valid and invalid object counts, throughput,
 * health strings, severity counts per system state and per-condition read statistics. Identity
 * comes only from the cache key, whose facility id and id back getFacilityId and getSystemId, so
 * the key must be set before either of them or toString is called. The nested types form a tree:
 * each condition entry holds a set of statistic entries, and each state maps to one severity
 * count. SystemGroupStatusConvertor reads this tree to build status DTOs.
 */
package com.galrivio.ilcore.service.aap;

import com.galrivio.as.models.common.v1.SpeedDTO;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.common.v1.enums.SystemStateType;
import com.galrivio.il.commons.cache.ICacheKey;

import java.util.Map;
import java.util.Set;

/**
 * DTO class holding System Status
 */
public class AAPStatusDTO {

	/**
	 * Sole source of facility and system ids; while null, getFacilityId, getSystemId and toString
	 * throw NullPointerException.
	 */
	private ICacheKey cacheKey;
	private SpeedDTO beltSpeed;
	private Long validObjectCount;
	private Map<String, AAPConditionDataDTO> systemConditionData;
	/**
	 * Keyed by state; SystemGroupStatusConvertor turns each entry into one SeverityCountDTO and
	 * reads a count from every value, so values must be non-null.
	 */
	private Map<SystemStateType, AAPSeverityDataDTO> systemStatus;
	/**
	 * Both health strings stay as text; SystemGroupStatusConvertor maps null or empty to
	 * UNKNOWNNOTCONNECTED and otherwise needs an exact HealthState constant name.
	 */
	private String imageServerStatus;
	private String systemCurrentStatus;
	/**
	 * Primitive, so it reads 0 when never set, unlike the Long counts, which stay null.
	 */
	private int objectPerHour;
	private Long inValidObjectCount;

	public Long getInValidObjectCount() {
		return inValidObjectCount;
	}

	public void setInValidObjectCount(Long inValidObjectCount) {
		this.inValidObjectCount = inValidObjectCount;
	}

	public ICacheKey getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(ICacheKey cacheKey) {
		this.cacheKey = cacheKey;
	}

	/**
	 * Derived on each call from the cache key rather than stored.
	 */
	public String getFacilityId() {
		return this.cacheKey.getFacilityId();
	}

	/**
	 * Returns the cache key's id, the same value SystemGroupStatusConvertor uses both to look up
	 * the group and as the system group id.
	 */
	public String getSystemId() {
		return this.cacheKey.getId();
	}

	public SpeedDTO getBeltSpeed() {
		return beltSpeed;
	}

	public void setBeltSpeed(SpeedDTO beltSpeed) {
		this.beltSpeed = beltSpeed;
	}

	public Long getValidObjectCount() {
		return validObjectCount;
	}

	public void setValidObjectCount(Long validObjectCount) {
		this.validObjectCount = validObjectCount;
	}

	public Map<String, AAPConditionDataDTO> getSystemConditionData() {
		return systemConditionData;
	}

	public void setSystemConditionData(Map<String, AAPConditionDataDTO> systemConditionData) {
		this.systemConditionData = systemConditionData;
	}

	public Map<SystemStateType, AAPSeverityDataDTO> getSystemStatus() {
		return systemStatus;
	}

	public void setSystemStatus(Map<SystemStateType, AAPSeverityDataDTO> systemStatus) {
		this.systemStatus = systemStatus;
	}

	public String getSystemCurrentStatus() {
		return systemCurrentStatus;
	}

	public void setSystemCurrentStatus(String systemCurrentStatus) {
		this.systemCurrentStatus = systemCurrentStatus;
	}

	public String getImageServerStatus() {
		return imageServerStatus;
	}

	public void setImageServerStatus(String imageServerStatus) {
		this.imageServerStatus = imageServerStatus;
	}

	public int getObjectPerHour() {
		return objectPerHour;
	}

	public void setObjectPerHour(int objectPerHour) {
		this.objectPerHour = objectPerHour;
	}

	@Override
	public String toString() {
		// Prints only ids, belt speed, valid count, condition data and system status; the other
		// fields are left out.
		return "AAPSystemStatusDTO [facilityId=" + cacheKey.getFacilityId() +  ", systemId=" + cacheKey.getId() + ", beltSpeed=" + beltSpeed
				+ ", validObjectCount=" + validObjectCount + ", systemConditionData=" + systemConditionData
				+ ", systemStatus=" + systemStatus + "]";
	}

	/**
	 * Wraps a single count so it can sit as a map value keyed by system state; the count itself
	 * may be null and is passed on as is.
	 */
	public static class AAPSeverityDataDTO {
		private Long severityCount;

		public Long getSeverityCount() {
			return severityCount;
		}

		public void setSeverityCount(Long severityCount) {
			this.severityCount = severityCount;
		}

		@Override
		public String toString() {
			return "AAPSeverityDataDTO [severityCount=" + severityCount + "]";
		}
	}

	/**
	 * Describes one evaluation condition and its statistics; conditionLevel must be non-null
	 * whenever statistics is non-empty, because SystemGroupStatusConvertor.processConditionData
	 * calls equals on it.
	 */
	public static class AAPConditionDataDTO {
		private String conditionId;
		private String conditionName;
		private Long noReadThreshold;
		/**
		 * AAPStatisticDataDTO defines no equals or hashCode, so set membership is by identity and
		 * two entries with equal fields both stay.
		 */
		private Set<AAPStatisticDataDTO> statistics;
		/**
		 * Decides whether the statistics are reported by SystemGroupStatusConvertor: OLC always,
		 * BLC only with the BARCODE license feature, any other level never.
		 */
		private EvaluationConditionLevel conditionLevel;

		public String getConditionId() {
			return conditionId;
		}

		public void setConditionId(String conditionId) {
			this.conditionId = conditionId;
		}

		public String getConditionName() {
			return conditionName;
		}

		public void setConditionName(String conditionName) {
			this.conditionName = conditionName;
		}

		public Long getNoReadThreshold() {
			return noReadThreshold;
		}

		public void setNoReadThreshold(Long noReadThreshold) {
			this.noReadThreshold = noReadThreshold;
		}

		public Set<AAPStatisticDataDTO> getStatistics() {
			return statistics;
		}

		public void setStatistics(Set<AAPStatisticDataDTO> statistics) {
			this.statistics = statistics;
		}

		public EvaluationConditionLevel getConditionLevel() {
			return conditionLevel;
		}

		public void setConditionLevel(EvaluationConditionLevel conditionLevel) {
			this.conditionLevel = conditionLevel;
		}

		@Override
		public String toString() {
			return "AAPConditionDataDTO [conditionId=" + conditionId + ", conditionName=" + conditionName
					+ ", noReadThreshold=" + noReadThreshold + ", statistics=" + statistics + ", conditionLevel="
					+ conditionLevel + "]";
		}

		/**
		 * Raw counts for one statistic; the read rate is derived later as conditionCount * 100 /
		 * validObjectCount, so 45 of 50 gives 90.0.
		 */
		public static class AAPStatisticDataDTO {
			private String statisticId;
			private String statisticName;
			/**
			 * Subtracted from the derived read rate to give a deviation; when null, no deviation
			 * is set.
			 */
			private Float expectedReadRate;
			private Long conditionCount;
			private Long validObjectCount;
			private Long exclusiveCount;
			private Long noReadCount;

			public String getStatisticId() {
				return statisticId;
			}

			public void setStatisticId(String statisticId) {
				this.statisticId = statisticId;
			}

			public String getStatisticName() {
				return statisticName;
			}

			public void setStatisticName(String statisticName) {
				this.statisticName = statisticName;
			}

			public Float getExpectedReadRate() {
				return expectedReadRate;
			}

			public void setExpectedReadRate(Float expectedReadRate) {
				this.expectedReadRate = expectedReadRate;
			}

			public Long getConditionCount() {
				return conditionCount;
			}

			public void setConditionCount(Long conditionCount) {
				this.conditionCount = conditionCount;
			}

			public Long getValidObjectCount() {
				return validObjectCount;
			}

			public void setValidObjectCount(Long validObjectCount) {
				this.validObjectCount = validObjectCount;
			}

			public Long getExclusiveCount() {
				return exclusiveCount;
			}

			public void setExclusiveCount(Long exclusiveCount) {
				this.exclusiveCount = exclusiveCount;
			}

			public Long getNoReadCount() {
				return noReadCount;
			}

			public void setNoReadCount(Long noReadCount) {
				this.noReadCount = noReadCount;
			}

			@Override
			public String toString() {
				return "AAPStatisticDataDTO [statisticId=" + statisticId + ", statisticName=" + statisticName
						+ ", expectedReadRate=" + expectedReadRate + ", conditionCount=" + conditionCount
						+ ", validObjectCount=" + validObjectCount + ", exclusiveCount=" + exclusiveCount
						+ ", noReadCount=" + noReadCount + "]";
			}
		}
	}
}
