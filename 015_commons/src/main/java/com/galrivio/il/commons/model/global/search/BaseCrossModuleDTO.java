/*
 * Generic envelope for search or export rows of type T. results holds the rows returned and
 * totalCount the count reported for the search. The two are set independently, and nothing here
 * checks that they agree. Errors, the searched systems or group, and the range travel beside the
 * rows, so a partial answer can carry both rows and errors.
 */
package com.galrivio.il.commons.model.global.search;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import java.util.List;

/**
 * A page of search or export results from the data acquisition module, with the total count, any errors, and the systems and date range searched.
 */
public class BaseCrossModuleDTO<T> {

    /**
     * Boxed, so null means no count was set, which differs from zero.
     */
    private Long totalCount;
    private List<T> results;
    private List<SearchErrorDTO> errors;
    private List<String> systems;
    /**
     * A single group name stored beside the systems list; both may be set at once.
     */
    private String systemGroup;
    /**
     * Start and end are kept as text; no format or order between them is checked here.
     */
    private String startTime;
    private String endTime;

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public List<SearchErrorDTO> getErrors() {
        return errors;
    }

    public void setErrors(List<SearchErrorDTO> errors) {
        this.errors = errors;
    }

    public List<String> getSystems() {
        return systems;
    }

    public void setSystems(List<String> systems) {
        this.systems = systems;
    }

    public String getSystemGroup() {
        return systemGroup;
    }

    public void setSystemGroup(String systemGroup) {
        this.systemGroup = systemGroup;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Prints every result row, so large pages give long output.
        return "BaseCrossModuleDTO [totalCount=" + totalCount + ", results=" + results + ", errors=" + errors + ", systems=" + systems + ", systemGroup=" + systemGroup + ", startTime=" + startTime + ", endTime=" + endTime + "]";
    }
}
