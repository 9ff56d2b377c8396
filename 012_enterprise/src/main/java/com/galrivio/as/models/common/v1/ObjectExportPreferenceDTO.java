/*
 * Holds export preference values keyed by preference name in one map.
 */
package com.galrivio.as.models.common.v1;

import java.util.Map;

/**
 * The export preferences chosen for objects, by preference name.
 */
public class ObjectExportPreferenceDTO {

    /**
     * Null until set; the setter keeps the caller's map itself, so later changes to that map show
     * here and in toString.
     */
    private Map<String, String> objectPreferences;

    public Map<String, String> getObjectPreferences() {
        return objectPreferences;
    }

    public void setObjectPreferences(Map<String, String> objectPreferences) {
        this.objectPreferences = objectPreferences;
    }

    @Override
    public String toString() {
        return "ObjectExportPreferenceDTO [objectPreferences=" + objectPreferences + "]";
    }
}
