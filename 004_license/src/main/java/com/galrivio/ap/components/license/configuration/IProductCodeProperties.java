package com.galrivio.ap.components.license.configuration;

import java.util.Map;

/**
 * Product properties: maps product names of the license to product codes.
 */
public interface IProductCodeProperties {

	/**
	 * @return product name to product code, or null when not configured
	 */
	Map<String, String> getCode();

}
