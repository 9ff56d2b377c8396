/*
 * Holds the choices offered for searching: a set of SearchType rows plus five string lists for
 * data types, comparisons, entity types, sort attributes and sort directions. Each list is written
 * as JSON text into its own longtext column through the JsonStringType registered as "json", so
 * the lists need no join tables. SearchType owns the link back to this entity. toString walks the
 * types without looping back here.
 */
package com.galrivio.ilcore.dao.entity.hibernate.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;
import com.galrivio.ilcore.dao.entity.search.ISearchOptions;
import com.vladmihalcea.hibernate.type.json.JsonStringType;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;

/**
 * SeachOptions entity stores information on the search options
 */
@Entity
@TypeDefs({@TypeDef(name = "json", typeClass = JsonStringType.class)})
@Table(name = "search_option")
public class SearchOptions extends BaseEntity<Integer> implements ISearchOptions {

	// Inverse of SearchType.searchOptions, so membership changes by setting that field on each
	// SearchType. Loaded eagerly. @JsonIgnoreProperties drops each type's back-reference during
	// JSON serialization, which would otherwise recurse between the two entities.
	@OneToMany(fetch = FetchType.EAGER, mappedBy = "searchOptions")
	@JsonIgnoreProperties("searchOptions")
	private Set<SearchType> searchTypes;

	// A list of "a" and "b" is stored as the text ["a","b"]; the other four list columns below
	// work the same way.
	@Type(type = "json")
	@Column(name = "data_types", columnDefinition = "longtext")
	private List<String> dataTypes;

	@Type(type = "json")
	@Column(name = "comparisons", columnDefinition = "longtext")
	private List<String> comparisons;

	@Type(type = "json")
	@Column(name = "entity_types", columnDefinition = "longtext")
	private List<String> entityTypes;

	@Type(type = "json")
	@Column(name = "sort_attributes", columnDefinition = "longtext")
	private List<String> sortAttributes;

	@Type(type = "json")
	@Column(name = "sort_directions", columnDefinition = "longtext")
	private List<String> sortDirections;

    /*Getters and Setters*/

	@Override
	public Set<SearchType> getSearchTypes() {
		return this.searchTypes;
	}

	public void setSearchTypes(final Set<SearchType> searchTypes) {
		this.searchTypes = searchTypes;
	}

	@Override
	public List<String> getDataTypes() {
		return this.dataTypes;
	}

	public void setDataTypes(final List<String> dataTypes) {
		this.dataTypes = dataTypes;
	}

	@Override
	public List<String> getComparisons() {
		return this.comparisons;
	}

	public void setComparisons(final List<String> comparisons) {
		this.comparisons = comparisons;
	}

	@Override
	public List<String> getEntityTypes() {
		return this.entityTypes;
	}

	public void setEntityTypes(final List<String> entityTypes) {
		this.entityTypes = entityTypes;
	}

	@Override
	public List<String> getSortAttributes() {
		return this.sortAttributes;
	}

	public void setSortAttributes(final List<String> sortAttributes) {
		this.sortAttributes = sortAttributes;
	}

	@Override
	public List<String> getSortDirections() {
		return this.sortDirections;
	}

	public void setSortDirections(final List<String> sortDirections) {
		this.sortDirections = sortDirections;
	}

	@Override
    public String toString() {
        // Requires searchTypes to be non-null. A ", " follows each type's text, so two types print
        // as searchTypes={A, B, }. SearchType.toString leaves out searchOptions, which keeps this
        // from recursing.
        return "SearchOptions{"
                + "searchTypes={" + this.searchTypes.stream().map(SearchType::toString).map(e -> e + ", ").collect(Collectors.joining())
                + "}, dataTypes=" + this.dataTypes
                + ", comparisons=" + this.comparisons
                + ", entityTypes=" + this.entityTypes
                + ", sortAttributes=" + this.sortAttributes
                + ", sortDirections=" + this.sortDirections
        + "}";
    }

}
