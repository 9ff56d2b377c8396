/*
 * JPA entity for one search parameter: its code, how its input is typed and grouped, a priority,
 * placeholder texts, a suffix, an options type, and sets of validation values per key. The json
 * TypeDef registered here is what the list and map fields use, through JsonStringType, to be
 * written to longtext columns. The SearchType relation is read from the join table but never
 * written from this side.
 */
package com.galrivio.ilcore.dao.entity.hibernate.search;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;
import com.galrivio.il.commons.type.SearchDataType;
import com.galrivio.ilcore.dao.entity.search.ISearchParam;
import com.vladmihalcea.hibernate.type.json.JsonStringType;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;

/**
 * SearchParam entity stores one parameter that search types offer. The lists and the validations
 * map are stored as JSON text.
 */
@Entity
@TypeDefs({@TypeDef(name = "json", typeClass = JsonStringType.class)})
@Table(name = "search_param")
public class SearchParam extends BaseEntity<Integer> implements ISearchParam {

	@Column(name = "code")
	private String code;

	// The whole list is one JSON array in a single column, so SQL cannot filter or join on
	// individual placeholders.
	@Type(type = "json")
	@Column(name = "placeholders", columnDefinition = "longtext")
	private List<String> placeholders;

	@Column(name = "suffix")
	private String suffix;

	// Stored by enum constant name, so renaming a SearchDataType constant makes existing rows with
	// the old name unreadable.
	@Column(name = "data_type")
	@Enumerated(EnumType.STRING)
	private SearchDataType dataType;

	@Column(name = "grouping")
	private String grouping;

	// One JSON object whose keys map to sets of strings; because each value is a Set, duplicate
	// entries under one key collapse when read back.
	@Type(type = "json")
	@Column(name = "validations", columnDefinition = "longtext")
	private Map<String, Set<String>> validations;

	/**
	 * SearchType.params owns the link; this side is read only. It is left out of JSON so the two
	 * sides do not recurse.
	 */
	@JsonIgnore
	@ManyToMany(mappedBy = "params")
	private List<SearchType> searchType;

	// Integer wrapper, so an unset priority stays null; nothing in this class orders parameters by
	// it.
	@Column(name = "priority")
	private Integer priority;

	@Column(name = "options_type")
	private String optionsType;

	/* Getters and Setters*/

	@Override
	public String getCode() {
		return this.code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	@Override
	public List<String> getPlaceholders() {
		return this.placeholders;
	}

	public void setPlaceholders(final List<String> placeholders) {
		this.placeholders = placeholders;
	}

	@Override
	public String getSuffix() {
		return this.suffix;
	}

	public void setSuffix(final String suffix) {
		this.suffix = suffix;
	}

	@Override
	public SearchDataType getDataType() {
		return this.dataType;
	}

	public void setDataType(final SearchDataType dataType) {
		this.dataType = dataType;
	}

	@Override
	public String getGrouping() {
		return this.grouping;
	}

	public void setGrouping(final String grouping) {
		this.grouping = grouping;
	}

	@Override
	public Map<String, Set<String>> getValidations() {
		return this.validations;
	}

	public void setValidations(final Map<String, Set<String>> validations) {
		this.validations = validations;
	}

	@Override
	public List<SearchType> getSearchType() {
		return this.searchType;
	}

	// Changes made through this setter are never written to the join table; a parameter is linked
	// to or unlinked from a type only through SearchType.params.
	public void setSearchType(final List<SearchType> searchType) {
		this.searchType = searchType;
	}

	@Override
	public Integer getPriority() {
		return this.priority;
	}

	public void setPriority(final Integer priority) {
		this.priority = priority;
	}

	@Override
	public String getOptionsType() {
		return this.optionsType;
	}

	public void setOptionsType(final String optionsType) {
		this.optionsType = optionsType;
	}

	@Override
	public String toString() {
		// searchType is left out, since SearchType.toString prints its params.
		return "SearchParam{"
				+ "code='" + this.code + '\''
				+ ", dataType=" + this.dataType
				+ ", grouping='" + this.grouping + '\''
				+ ", priority=" + this.priority
				+ "}";
	}

}
