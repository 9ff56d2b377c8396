/*
 * Bundles what an export of search results needs: the SearchQueryDTO to run, a list of option
 * strings and the object export preferences. It is a plain bean with no checks, so any field may
 * be null, and toString prints the nested query through that class's own toString.
 */
package com.galrivio.as.models.enterprise.v1;

import com.galrivio.as.models.common.v1.ObjectExportPreferenceDTO;

import java.util.List;

/**
 * A request to export the results of a search: the query, the export options and the object
 * preferences.
 */
public class SearchExportDTO {

    private SearchQueryDTO query;
    /**
     * Stored as given with no copy, so later changes to the caller's list show up here.
     */
    private List<String> options;
    private ObjectExportPreferenceDTO objectPreferenceObj;

    public SearchQueryDTO getQuery() {
        return query;
    }

    public void setQuery(SearchQueryDTO query) {
        this.query = query;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public ObjectExportPreferenceDTO getObjectPreferenceObj() {
        return objectPreferenceObj;
    }

    public void setObjectPreferenceObj(ObjectExportPreferenceDTO objectPreferenceObj) {
        this.objectPreferenceObj = objectPreferenceObj;
    }

    @Override
    public String toString() {
        return "SearchExportDTO [query=" + query + ", options=" + options + ", objectPreferenceObj="
                + objectPreferenceObj + "]";
    }
}
