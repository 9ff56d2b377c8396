package com.galrivio.as.models.common.v1;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Passes the totals of the data acquisition service through: featureVector and feature are read
 * into fields, every other JSON property is kept and written back under its own name.
 */
public class NorcaTotalsDeviceDateDTO implements INorcaTotalsDeviceDateDTO {

    /**
     * These two have their own setters, so Jackson binds them here and they never enter the map;
     * they are written beside its entries.
     */
    private Long featureVector;
    private String feature;
    /**
     * Insertion order is kept, so the other properties are written in the order read.
     */
    private final Map<String, Object> properties = new LinkedHashMap<>();

    @Override
    public Long getFeatureVector() {
        return featureVector;
    }

    public void setFeatureVector(Long featureVector) {
        this.featureVector = featureVector;
    }

    @Override
    public String getFeature() {
        return feature;
    }

    @Override
    public void setFeature(String feature) {
        this.feature = feature;
    }

    @Override
    @JsonAnyGetter
    public Map<String, Object> getProperties() {
        return properties;
    }

    @JsonAnySetter
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public String toString() {
        return "NorcaTotalsDeviceDateDTO [featureVector=" + featureVector + ", feature=" + feature + ", properties="
                + properties + "]";
    }
}
