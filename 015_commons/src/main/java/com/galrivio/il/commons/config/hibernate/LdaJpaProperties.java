/*
 * Spring binds each spring.jpa.properties.<key> entry into the properties map as text and exposes
 * the map through IJpaProperties.
 */
package com.galrivio.il.commons.config.hibernate;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Additional native Hibernate/JPA properties of the main datasource, read from the
 * spring.jpa.properties.* keys.
 */
@Component
@ConfigurationProperties(prefix = "spring.jpa")
public class LdaJpaProperties implements IJpaProperties {

    /**
     * Starts empty rather than null, so with no such keys configured the getter returns an empty
     * map.
     */
    private Map<String, String> properties = new HashMap<>();

    @Override
    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
