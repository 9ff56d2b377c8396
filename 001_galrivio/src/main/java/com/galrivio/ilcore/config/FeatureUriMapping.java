/*
 * Binds every property under feature.uri.mapping into a map from a feature key to its list of
 * URIs.
 */
package com.galrivio.ilcore.config;

import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix="feature.uri")
public class FeatureUriMapping implements IFeatureUriMapping {
	
	/**
	 * Stays null until Spring binds it, and the getter hands out this same map.
	 */
	private Map<String, List<String>> mapping;
	
	public Map<String, List<String>> getMapping() {
		return mapping;
	}
	
	public void setMapping(Map<String, List<String>> mapping) {
		this.mapping = mapping;
	}
	
}
