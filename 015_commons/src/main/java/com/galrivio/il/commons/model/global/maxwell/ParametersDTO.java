/*
 * Serializable Jackson bean that groups static parameters and named application parameter groups
 * in two sorted sets. The order is whatever the supplied SortedSet instances use; this class
 * neither sorts nor copies them.
 */
package com.galrivio.il.commons.model.global.maxwell;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.SortedSet;

/**
 * Unknown keys are skipped on read, and a set left null is omitted from the JSON on write instead
 * of appearing as null.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ParametersDTO implements Serializable {
	
	private static final long serialVersionUID = -3211440782522333279L;
	
	private SortedSet<StaticParametersDTO> staticParams;
	/**
	 * List of application parameters category wise (ordered by alphabetical)
	 */
	private SortedSet<ParameterGroupDTO> appParamGroups;

	public SortedSet<StaticParametersDTO> getStaticParams() {
		return staticParams;
	}

	public void setStaticParams(SortedSet<StaticParametersDTO> staticParams) {
		this.staticParams = staticParams;
	}

	public SortedSet<ParameterGroupDTO> getAppParamGroups() {
		return appParamGroups;
	}

	public void setAppParamGroups(SortedSet<ParameterGroupDTO> appParamGroups) {
		this.appParamGroups = appParamGroups;
	}

	@Override
	public String toString() {
		return "ParametersDTO {"
				+ ", staticParams = "+ staticParams 
				+ ", appParamGroups = "+ appParamGroups + '}';
	}
}
