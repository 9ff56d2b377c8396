package com.galrivio.ilcore.model;

/**
 * Data read from a scale.
 */
public class ScaleData {

	/**
	 * Null until setWeight is called. No default Weight is created.
	 */
	private Weight weight;

	public Weight getWeight() {
		return weight;
	}

	public void setWeight(Weight weight) {
		this.weight = weight;
	}
}
