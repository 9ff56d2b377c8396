/*
 * Gathers a StatisticDTO, a start and end Instant, a list of AAPHistogramDTO entries and three
 * counts into one transfer object. Each value is set on its own, and nothing checks that the end
 * comes after the start or that the counts agree with each other or with the histograms.
 */
package com.galrivio.il.commons.objects.dto;

import com.galrivio.as.models.enterprise.v1.StatisticDTO;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class AAPBarcodeStatisticHistogramDTO {

	private StatisticDTO statistic;

	private Instant startTime;
	private Instant endTime;

	private List<AAPHistogramDTO> histogramData;

	private Long totalObjectCount;
	private Long barcodeCount;
	private Long statBarcodeCount;

	/**
	 * @return the statictic
	 */
	public StatisticDTO getStatistic() {
		return statistic;
	}

	/**
	 * @param statistic the statictic to set
	 */
	public void setStatistic(final StatisticDTO statistic) {
		this.statistic = statistic;
	}

	public Instant getStartTime() {
		return startTime;
	}

	public void setStartTime(final Instant startTime) {
		this.startTime = startTime;
	}

	public Instant getEndTime() {
		return endTime;
	}

	public void setEndTime(final Instant endTime) {
		this.endTime = endTime;
	}

	/**
	 * Returns null until either setHistogramData or addHistogram has run.
	 */
	public List<AAPHistogramDTO> getHistogramData() {
		return histogramData;
	}

	public Long getTotalObjectCount() {
		return totalObjectCount;
	}

	public void setTotalObjectCount(final Long totalObjectCount) {
		this.totalObjectCount = totalObjectCount;
	}

	public Long getBarcodeCount() {
		return barcodeCount;
	}

	public void setBarcodeCount(final Long barcodeCount) {
		this.barcodeCount = barcodeCount;
	}

	public void setHistogramData(final List<AAPHistogramDTO> histogramData) {
		this.histogramData = histogramData;
	}

	/**
	 * Creates the list on first use, so this works whether or not setHistogramData was called.
	 * When setHistogramData has stored a list, entries are appended to that same caller-supplied
	 * list, and an unmodifiable list would throw UnsupportedOperationException here.
	 */
	public void addHistogram(final AAPHistogramDTO histogram) {
		if (this.histogramData == null) {
			this.histogramData = new ArrayList<>();
		}
		this.histogramData.add(histogram);
	}

	public Long getStatBarcodeCount() {
		return statBarcodeCount;
	}

	public void setStatBarcodeCount(Long statBarcodeCount) {
		this.statBarcodeCount = statBarcodeCount;
	}

	@Override
	public String toString() {

		// Each histogram entry is rendered through AAPHistogramDTO.toString, so the output nests
		// the buckets of every histogram as well.
		return "AAPStatisticHistogramDTO [statistic=" + statistic + ", startTime=" + startTime + ", endTime=" + endTime
				+
				", histogramData=" + histogramData + ", totalObjectCount=" + totalObjectCount + ", barcodeCount="
				+ barcodeCount + ", statBarcodeCount=" + statBarcodeCount + "]";
	}
}
