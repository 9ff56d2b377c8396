/*
 * Holds the map that Spring Boot binds from properties under product.code, so product.code.x=y
 * becomes the entry x to y; the getter returns null if binding never set the map.
 */
package com.galrivio.ap.components.ruleEngine.config;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "product")
public class RuleProductCodeProperties implements IRuleProductCodeProperties {

	private Map<String, String> code;

	@Override
	public Map<String, String> getCode() {
		return code;
	}

	@Override
	public void setCode(Map<String, String> code) {
		this.code = code;
	}

}
