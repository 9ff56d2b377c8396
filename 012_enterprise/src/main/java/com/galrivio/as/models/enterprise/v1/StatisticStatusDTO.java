/*
 * Carries one statistic paired with one condition as a plain bean: string ids and names, float
 * rates and long counts, each read and written only through its getter and setter, with no checks
 * or derived values. When Jackson reads it, unknown JSON properties are skipped. The three Float
 * values are written through FloatSerializer.
 */
package com.galrivio.as.models.enterprise.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.galrivio.as.models.common.v1.FloatSerializer;

/**
 * There is no equals or hashCode override, so instances compare by identity, and a HashSet keeps
 * two separate objects even when all their fields match.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatisticStatusDTO {

	private String statisticId;
	private String statisticName;
	private String conditionId;
	private String conditionName;

	/**
	 * The boxed Float and Long types let each value stay null when it is absent, so callers that
	 * unbox them must check for null first.
	 */
	private Float expectedReadRate;
	private Float readRate;
	private Float deviation;
	private Long conditionCount;
	private Long validObjectCount;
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

	/**
	 * The serializer sits on the getter, so it applies when Jackson writes this property; reading
	 * goes through the plain setter.
	 */
	@JsonSerialize(using = FloatSerializer.class)
	public Float getExpectedReadRate() {
		return expectedReadRate;
	}
	public void setExpectedReadRate(Float expectedReadRate) {
		this.expectedReadRate = expectedReadRate;
	}

	@JsonSerialize(using = FloatSerializer.class)
	public Float getReadRate() {
		return readRate;
	}
	public void setReadRate(Float readRate) {
		this.readRate = readRate;
	}

	@JsonSerialize(using = FloatSerializer.class)
	public Float getDeviation() {
		return deviation;
	}
	public void setDeviation(Float deviation) {
		this.deviation = deviation;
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

    public Long getNoReadCount() {
        return noReadCount;
    }

    public void setNoReadCount(Long noReadCount) {
        this.noReadCount = noReadCount;
    }

    @Override
    public String toString() {
        // The text leaves out the condition fields and the no-read count.
        return "StatisticStatusDTO [statisticId=" + statisticId + ", statisticName=" + statisticName + ", "
                + "expectedReadRate=" + expectedReadRate + ", readRate=" + readRate + ", deviation=" + deviation
                + ", conditionCount=" + conditionCount + ", validObjectCount=" + validObjectCount + "]";
    }

}
