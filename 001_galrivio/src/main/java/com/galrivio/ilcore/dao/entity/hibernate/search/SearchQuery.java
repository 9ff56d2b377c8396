/*
 * Holds the type and parameter values of one saved query, with the parameters kept as a string map
 * serialized to JSON in a longtext column. It is the owning side of the one-to-one with SavedQuery
 * and is joined on the primary key.
 */
package com.galrivio.ilcore.dao.entity.hibernate.search;

import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;
import com.galrivio.ilcore.dao.entity.search.ISearchQuery;
import com.vladmihalcea.hibernate.type.json.JsonStringType;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;

/**
 * SearchQuery entity stores a specific search query that will have the query parameters associated
 */
@Entity
@Table(name = "search_query")
@TypeDefs({@TypeDef(name = "json", typeClass = JsonStringType.class)})
public class SearchQuery extends BaseEntity<Integer> implements ISearchQuery {

	// @PrimaryKeyJoinColumn links this row to the SavedQuery with the same id, so the association
	// resolves only when both ids match.
	@OneToOne
	@PrimaryKeyJoinColumn
	private SavedQuery savedQuery;

	@Column(name = "type")
	private String type;

	// A map such as {"from":"2","to":"9"} is stored as that JSON object text, using the json type
	// registered by @TypeDefs on this class.
	@Type(type = "json")
	@Column(name = "param_values", columnDefinition = "longtext")
	private Map<String, String> values;

    /* Getters and Setters */

	@Override
	public SavedQuery getSavedQuery() {
		return this.savedQuery;
	}

	public void setSavedQuery(final SavedQuery savedQuery) {
		this.savedQuery = savedQuery;
	}

	@Override
	public String getType() {
		return this.type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	@Override
	public Map<String, String> getValues() {
		return this.values;
	}

	public void setValues(final Map<String, String> values) {
		this.values = values;
	}

	@Override
    public String toString() {
        // only the id of the saved query, since SavedQuery.toString prints this query
        return "SearchQuery{"
                + "savedQuery=" + (this.savedQuery != null ? this.savedQuery.getId() : null)
                + ", type=" + this.type
                + ", values=" + this.values
        + "}";
    }

}
