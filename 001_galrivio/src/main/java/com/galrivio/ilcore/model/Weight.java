package com.galrivio.ilcore.model;

/**
 * A weight measurement with its unit, both kept as text.
 */
public class Weight {

	/**
	 * Both stay text and null until set. No number parsing or unit conversion happens here.
	 */
	private String measurement;
	private String unit;

	public String getMeasurement() {
		return measurement;
	}

	public void setMeasurement(String measurement) {
		this.measurement = measurement;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
