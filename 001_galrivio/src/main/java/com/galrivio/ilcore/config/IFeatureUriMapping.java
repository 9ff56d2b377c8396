package com.galrivio.ilcore.config;

import java.util.List;
import java.util.Map;

public interface IFeatureUriMapping {

	/**
	 * Gets the uri mapping for all features.
	 * 
	 * @return
	 */
	Map<String, List<String>> getMapping();
	
	/**
	 * Lets property binding fill the mapping after the bean is constructed.
	 */
	void setMapping(Map<String, List<String>> mapping);
	
}
