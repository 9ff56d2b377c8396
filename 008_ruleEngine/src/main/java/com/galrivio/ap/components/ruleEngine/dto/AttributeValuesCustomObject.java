package com.galrivio.ap.components.ruleEngine.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Values of one attribute of a saved rule, with their ids and the values joined by commas for display.
 */
public class AttributeValuesCustomObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ids and values are separate lists. Nothing here keeps their lengths or their order in step.
	 */
	private List<Integer> ids;
	private List<String> values;
	/**
	 * displayValue is not built from values here. It changes only through its setter.
	 */
	private String displayValue;

	public List<Integer> getIds() {
		return ids;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	@Override
	public String toString() {
		return "AttributeValuesCustomObject [ids=" + ids + ", values=" + values
				+ ", displayValue=" + displayValue + "]";
	}
}
