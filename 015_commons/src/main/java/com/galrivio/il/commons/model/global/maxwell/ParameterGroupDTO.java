/*
 * Serializable named category holding a list of ApplicationParameterDTO pairs; the list is stored
 * as given and printed through each parameter's toString.
 */
package com.galrivio.il.commons.model.global.maxwell;

import java.io.Serializable;
import java.util.List;

/**
 * One category of application parameters of the controller.
 */
public class ParameterGroupDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Its elements are Serializable too, so a group serializes whole when the list implementation
	 * does.
	 */
	private List<ApplicationParameterDTO> appParams;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ApplicationParameterDTO> getAppParams() {
		return appParams;
	}

	public void setAppParams(List<ApplicationParameterDTO> appParams) {
		this.appParams = appParams;
	}

	@Override
	public String toString() {
		return "ParameterGroupDTO { name = '" + name + '\'' + ", appParams = " + appParams + "}";
	}
}
