/*
 * Serializable name and value pair of one controller application parameter, held in the lists of
 * ParameterGroupDTO; toString prints both in single quotes.
 */
package com.galrivio.il.commons.model.global.maxwell;

import java.io.Serializable;

/**
 * An application parameter of the controller with its value.
 */
public class ApplicationParameterDTO implements Serializable {

	/**
	 * Fixed at 1, so serialized forms stay compatible while the fields are unchanged.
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
		return "ApplicationParameterDTO { name = '" + name + '\'' + ", value = '" + value + "'}";
	}
}
