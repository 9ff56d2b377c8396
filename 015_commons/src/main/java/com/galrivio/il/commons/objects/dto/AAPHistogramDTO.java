/*
 * Describes one histogram: an identifying code and label, total and effective total counts, the
 * average, minimum and maximum with one unit, and a list of Bucket ranges that each carry a
 * frequency. The getters for average, min, max and for bucket start and end are bound to Jackson's
 * NumberSerializers.FloatSerializer, while the remaining getters use Jackson's default handling.
 * Nothing here computes the statistics, and nothing checks that they match the buckets.
 */
package com.galrivio.il.commons.objects.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.NumberSerializers;

import java.util.List;

public class AAPHistogramDTO {

	private String code;
	private String label;
	private Integer total;
	private Integer effectiveTotal;
	private Float average;
	private Float min;
	private Float max;
	private String unit;

	/**
	 * buckets is null until setBuckets is called. Nothing keeps the buckets sorted, contiguous or
	 * free of overlaps.
	 */
	private List<Bucket> buckets;

	public String getCode() {
		return code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(final Integer total) {
		this.total = total;
	}

	/**
	 * Binds serialization of this boxed Float to Jackson's FloatSerializer, which writes the value
	 * as a JSON number.
	 */
	@JsonSerialize(using = NumberSerializers.FloatSerializer.class)
	public Float getAverage() {
		return average;
	}

	public void setAverage(final Float average) {
		this.average = average;
	}

	@JsonSerialize(using = NumberSerializers.FloatSerializer.class)
	public Float getMin() {
		return min;
	}

	public void setMin(final Float min) {
		this.min = min;
	}

	@JsonSerialize(using = NumberSerializers.FloatSerializer.class)
	public Float getMax() {
		return max;
	}

	public void setMax(final Float max) {
		this.max = max;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(final String unit) {
		this.unit = unit;
	}

	public List<Bucket> getBuckets() {
		return buckets;
	}

	public void setBuckets(final List<Bucket> buckets) {
		this.buckets = buckets;
	}

	public Integer getEffectiveTotal() {
		return effectiveTotal;
	}

	public void setEffectiveTotal(final Integer effectiveTotal) {
		this.effectiveTotal = effectiveTotal;
	}

	@Override
	public String toString() {

		return "AAPHistogramDTO [code=" + code + ", label=" + label + ", total=" + total + ", effectiveTotal="
				+ effectiveTotal + ", average=" + average + ", min=" + min + ", max=" + max + ", unit=" + unit
				+ ", buckets=" + buckets + "]";
	}

	/**
	 * A static nested class, so a Bucket can be created without an enclosing AAPHistogramDTO. The
	 * no-arg constructor allows creation before the setters run, for example during
	 * deserialization. The three-argument constructor assigns start, end and frequency in that
	 * order.
	 */
	public static class Bucket {
		private Float start;
		private Float end;
		private Float frequency;

		public Bucket() {}

		public Bucket(final Float start, final Float end, final Float frequency) {
			this.start = start;
			this.end = end;
			this.frequency = frequency;
		}

		@JsonSerialize(using = NumberSerializers.FloatSerializer.class)
		public Float getStart() {
			return start;
		}

		public void setStart(final Float start) {
			this.start = start;
		}

		@JsonSerialize(using = NumberSerializers.FloatSerializer.class)
		public Float getEnd() {
			return end;
		}

		public void setEnd(final Float end) {
			this.end = end;
		}

		/**
		 * frequency is a Float too, but unlike start and end its getter has no FloatSerializer
		 * annotation, so Jackson's default handling applies to it.
		 */
		public Float getFrequency() {
			return frequency;
		}

		public void setFrequency(final Float frequency) {
			this.frequency = frequency;
		}

		@Override
		public String toString() {
			return "Bucket [start=" + start + ", end=" + end + ", frequency=" + frequency + "]";
		}
	}

}
