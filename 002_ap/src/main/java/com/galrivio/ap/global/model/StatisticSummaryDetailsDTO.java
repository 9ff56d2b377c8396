/*
 * Plain holder for one statistic's name, condition name and level, and read-rate figures, used as
 * the element type of NotificationEventDetailsDTO's statistic summary list; all fields are strings
 * stored without checks.
 */
package com.galrivio.ap.global.model;

public class StatisticSummaryDetailsDTO {

	private String statisticName;
	private String conditionName;
	private String conditionLevel;

	/**
	 * Both rates are text, so comparing readRate with expectedReadRate needs parsing first.
	 */
	private String readRate;

	private String expectedReadRate;

	public String getStatisticName() {
		return statisticName;
	}

	public void setStatisticName(String statisticName) {
		this.statisticName = statisticName;
	}

	public String getConditionName() {
		return conditionName;
	}

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	public String getConditionLevel() {
		return conditionLevel;
	}

	public void setConditionLevel(String conditionLevel) {
		this.conditionLevel = conditionLevel;
	}

	public String getReadRate() {
		return readRate;
	}

	public void setReadRate(String readRate) {
		this.readRate = readRate;
	}

	public String getExpectedReadRate() {
		return expectedReadRate;
	}

	public void setExpectedReadRate(String expectedReadRate) {
		this.expectedReadRate = expectedReadRate;
	}

	/**
	 * Its label reads StatisticSummaryDetails without the DTO suffix; null fields print as null.
	 */
	@Override
	public String toString() {
		return "StatisticSummaryDetails [statisticName=" + statisticName + ", conditionName=" + conditionName
				+ ", conditionLevel=" + conditionLevel + ", readRate=" + readRate + ", expectedReadRate="
				+ expectedReadRate + "]";
	}

}
