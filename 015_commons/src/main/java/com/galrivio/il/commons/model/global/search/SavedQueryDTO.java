/*
 * Holds one saved search: the SearchQueryDTO with its type and values, plus name, owner,
 * visibility, timestamps and the licence flag. privateQuery is reached through getPrivate and
 * setPrivate, so bean-based JSON mapping names the property private, the key request bodies use.
 * The Boolean fields are boxed, so each may be null as well as true or false.
 */
package com.galrivio.il.commons.model.global.search;

import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;

/**
 * A search query saved by a user under a name. Private queries are shown to their owner only;
 * enabled tells whether the license allows the query's search type.
 */
public class SavedQueryDTO {

    private String id;

    private String name;

    /**
     * Named privateQuery because private is a Java keyword; the accessors still expose it as
     * private.
     */
    private Boolean privateQuery;

    private String userName;

    private SearchQueryDTO query;

    /**
     * Nothing here keeps dateUpdated at or after dateAdded.
     */
    private DateDTO dateAdded;

    private DateDTO dateUpdated;

    /**
     * Boxed, so it can be unset as well as true or false.
     */
    private Boolean enabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getPrivate() {
        return privateQuery;
    }

    public void setPrivate(Boolean privateQuery) {
        this.privateQuery = privateQuery;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public SearchQueryDTO getQuery() {
        return query;
    }

    public void setQuery(SearchQueryDTO query) {
        this.query = query;
    }

    public DateDTO getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(DateDTO dateAdded) {
        this.dateAdded = dateAdded;
    }

    public DateDTO getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(DateDTO dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Prints the flag as private=, after the accessor name rather than the field name.
        return "SavedQueryDTO [id=" + id + ", name=" + name + ", private=" + privateQuery + ", userName=" + userName + ", query=" + query
                + ", dateAdded=" + dateAdded + ", dateUpdated=" + dateUpdated + ", enabled=" + enabled + "]";
    }
}
