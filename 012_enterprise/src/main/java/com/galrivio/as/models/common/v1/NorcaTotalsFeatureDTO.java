package com.galrivio.as.models.common.v1;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Passes the totals of the data acquisition service through unchanged: every JSON property read
 * is kept and written back under its own name.
 */
public class NorcaTotalsFeatureDTO implements INorcaTotalsFeatureDTO {

    /**
     * Insertion order is kept, so properties are written in the order read; a repeated name keeps
     * its first place and its last value.
     */
    private final Map<String, Object> properties = new LinkedHashMap<>();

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
        return "NorcaTotalsFeatureDTO " + properties;
    }
}
