/*
 * Spring binds each product.code.<name>=<code> entry into the code map through setCode; the map
 * stays null if no such key exists.
 */
package com.galrivio.ap.components.license.configuration;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Binds product.code.* (from product.properties).
 */
@Component
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "product")
public class ProductCodeProperties implements IProductCodeProperties {

	private Map<String, String> code;

	/**
	 * @param code the code to set
	 */
	public void setCode(final Map<String, String> code) {
		this.code = code;
	}

	/**
	 * @return the code
	 */
	@Override
	public Map<String, String> getCode() {
		// Returns the bound map itself, so callers see any change made to it.
		return code;
	}

}
