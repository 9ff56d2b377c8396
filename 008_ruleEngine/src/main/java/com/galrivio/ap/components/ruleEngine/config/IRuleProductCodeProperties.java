package com.galrivio.ap.components.ruleEngine.config;

import java.util.Map;

/**
 * Product-specific settings held as a string key to string value map.
 */
public interface IRuleProductCodeProperties {

	/**
	 * This method sets the input map for the product specific value
	 */
	void setCode(Map<String, String> customMap);

	/**
	 * This method provides the product specific values
	 */
	Map<String, String> getCode();

}
