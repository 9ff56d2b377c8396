/*
 * Plain holder for an attribute's id and its default-value map, with getters, setters and a
 * toString that prints both fields.
 */
package com.galrivio.ap.components.ruleEngine.dto;

import java.util.Map;

/**
 * Metadata of an attribute; defaultValue holds the selectable values of list attributes.
 */
public class AttributeMetadataDTO {

	private Integer id;
	/**
	 * The map's keys and value types come from whoever fills it; nothing here checks them, and the
	 * setter stores the map given.
	 */
	private Map<String, Object> defaultValue;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Map<String, Object> getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Map<String, Object> defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public String toString() {
		return "AttributeMetadataDTO [id=" + id + ", defaultValue=" + defaultValue + "]";
	}
}
