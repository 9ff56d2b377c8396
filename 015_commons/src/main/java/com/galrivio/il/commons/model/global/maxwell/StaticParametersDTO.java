/*
 * Serializable name and value pair for one read-only controller variable; both parts are plain
 * strings, and toString prints them quoted.
 */
package com.galrivio.il.commons.model.global.maxwell;

import java.io.Serializable;

/**
 * A read-only controller variable (such as SerialNumber) with its value.
 */
public class StaticParametersDTO implements Serializable {

	/**
	 * Fixed version id for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "StaticParametersDTO { name = '" + name + '\'' + ", value = '" + value + "'}";
	}
}
