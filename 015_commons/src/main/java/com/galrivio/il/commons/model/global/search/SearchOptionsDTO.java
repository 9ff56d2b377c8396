/*
 * Bundle of the choice lists a search form offers. searchTypes carries structured SearchTypeDTO
 * entries, and the other five lists hold bare names. Each list is stored and returned as given, so
 * callers share the same instance. Any list stays null until its setter runs.
 */
package com.galrivio.il.commons.model.global.search;

import java.util.List;

/**
 * The search options offered to the user: the search types with their parameters, and the data types, comparisons, entity types and sort choices.
 */
public class SearchOptionsDTO {

    /**
     * The only list with structured entries; each search type brings its own parameters.
     */
    private List<SearchTypeDTO> searchTypes;
    private List<String> dataTypes;
    private List<String> comparisons;
    private List<String> entityTypes;
    private List<String> sortAttributes;
    private List<String> sortDirections;

    public List<SearchTypeDTO> getSearchTypes() {
        return searchTypes;
    }

    public void setSearchTypes(List<SearchTypeDTO> searchTypes) {
        this.searchTypes = searchTypes;
    }

    public List<String> getDataTypes() {
        return dataTypes;
    }

    public void setDataTypes(List<String> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public List<String> getComparisons() {
        return comparisons;
    }

    public void setComparisons(List<String> comparisons) {
        this.comparisons = comparisons;
    }

    public List<String> getEntityTypes() {
        return entityTypes;
    }

    public void setEntityTypes(List<String> entityTypes) {
        this.entityTypes = entityTypes;
    }

    public List<String> getSortAttributes() {
        return sortAttributes;
    }

    public void setSortAttributes(List<String> sortAttributes) {
        this.sortAttributes = sortAttributes;
    }

    public List<String> getSortDirections() {
        return sortDirections;
    }

    public void setSortDirections(List<String> sortDirections) {
        this.sortDirections = sortDirections;
    }

    @Override
    public String toString() {
        // Prints all six lists in field order.
        return "SearchOptionsDTO [searchTypes=" + searchTypes + ", dataTypes=" + dataTypes + ", comparisons=" + comparisons + ", entityTypes=" + entityTypes + ", sortAttributes=" + sortAttributes + ", sortDirections=" + sortDirections + "]";
    }
}
