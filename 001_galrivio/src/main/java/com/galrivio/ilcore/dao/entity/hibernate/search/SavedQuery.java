/*
 * Stores a user's named, optionally private query together with its SearchQuery, which holds the
 * type and the parameter values. SearchQuery owns the one-to-one link and is joined on the primary
 * key. Every persistence operation on a SavedQuery cascades to its SearchQuery. The timestamps are
 * plain fields that callers set.
 */
package com.galrivio.ilcore.dao.entity.hibernate.search;

import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;
import com.galrivio.ilcore.dao.entity.search.ISavedQuery;

import java.time.Instant;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * Entity to store a saved query to be retrieved for future use
 */
@Entity
@Table(name = "saved_query")
public class SavedQuery extends BaseEntity<Integer> implements ISavedQuery {

	/**
	 * Inverse side (mappedBy), so SearchQuery.savedQuery must also be set for the link to be
	 * persisted. orphanRemoval deletes the old SearchQuery row when this field is replaced or
	 * cleared.
	 */
	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "savedQuery", fetch = FetchType.EAGER)
	private SearchQuery query;

	@Column(name = "name")
	private String name;

	@Column(name = "username")
	private String userName;

	/**
	 * Boxed, so getPrivate returns null until a value is set, and callers must handle null
	 * separately from false.
	 */
	@Column(name = "is_private")
	private Boolean isPrivate;

	/**
	 * Neither timestamp is filled in by this class; both stay null until set.
	 */
	@Column(name = "date_added")
	private Instant dateAdded;

	@Column(name = "date_updated")
	private Instant dateUpdated;

    /* Getters and Setters */

	@Override
	public SearchQuery getQuery() {
		return this.query;
	}


	public void setQuery (final SearchQuery query) {
		this.query = query;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String getUserName() {
		return this.userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	@Override
	public Boolean getPrivate() {
		return this.isPrivate;
	}

	public void setPrivate(final Boolean aPrivate) {
		isPrivate = aPrivate;
	}

	@Override
	public Instant getDateAdded() {
		return this.dateAdded;
	}

	public void setDateAdded(final Instant dateAdded) {
		this.dateAdded = dateAdded;
	}

	@Override
	public Instant getDateUpdated() {
		return this.dateUpdated;
	}

	public void setDateUpdated(final Instant dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	@Override
    public String toString() {
        return "SavedQuery{"
                + "query=" + this.query
				+ ", name=" + this.name
                + ", isPrivate=" + this.isPrivate
                + ", userName=" + this.userName
                + ", dateAdded=" + this.dateAdded
                + ", dateUpdated=" + this.dateUpdated
        + "}";
    }

}
