package com.galrivio.il.commons.config.hibernate;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * JPA properties class allows you to set additional Hibernate/JPA properties to
 * your Datasource.
 */
@Component
public interface IJpaProperties {

    /**
     * Returns Additional native properties to set on the JPA provider.
     *
     * @return the properties.
     */
    public Map<String, String> getProperties();

    /**
     * Sets Additional native properties to set on the JPA provider.
     *
     * @param properties
     *            the properties to set.
     */
    public void setProperties(Map<String, String> properties);

}
