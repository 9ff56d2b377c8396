package com.galrivio.as.models.enterprise.v1;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The filters of a heartbeat query. They are forwarded to the data acquisition service as they
 * came: every JSON property read is kept and written back under its own name.
 */
public class HeartbeatQueryDTO {

    /**
     * LinkedHashMap writes filters back in the order they were read. A name given twice keeps the
     * last value.
     */
    private final Map<String, Object> filters = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getFilters() {
        return filters;
    }

    @JsonAnySetter
    public void setFilter(String name, Object value) {
        filters.put(name, value);
    }

    @Override
    public String toString() {
        return "HeartbeatQueryDTO " + filters;
    }
}
