/*
 * Returns the outcome of one search: a total count of matches, the rows that were found and any
 * query errors, each set separately.
 */
package com.galrivio.as.models.common.v1.search;

import com.galrivio.as.models.common.v1.ActivityTableDTO;

import java.util.List;

/**
 * The result of a search: the total number of matches, the returned rows and the query errors.
 */
public class SearchResultDTO {

    /**
     * A primitive long, so it reads 0 until set. Nothing here makes it equal to the size of
     * results.
     */
    private long total;
    private List<ActivityTableDTO> results;
    /**
     * Null until set; an empty list and null are both possible, and this class treats them the
     * same way.
     */
    private List<SearchErrorDTO> errors;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<ActivityTableDTO> getResults() {
        return results;
    }

    public void setResults(List<ActivityTableDTO> results) {
        this.results = results;
    }

    public List<SearchErrorDTO> getErrors() {
        return errors;
    }

    public void setErrors(List<SearchErrorDTO> errors) {
        this.errors = errors;
    }

    @Override
    public String toString() {
        return "SearchResultDTO [total=" + total + ", results=" + results + ", errors=" + errors + "]";
    }
}
