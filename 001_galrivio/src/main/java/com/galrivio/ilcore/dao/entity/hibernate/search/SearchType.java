/*
 * Describes one kind of search: a code, the entity type it searches and its ordered parameters,
 * within one SearchOptions. It owns both the link to SearchOptions and the many-to-many to
 * SearchParam, so changes made on this side are the ones that get persisted.
 */
package com.galrivio.ilcore.dao.entity.hibernate.search;

import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;
import com.galrivio.il.commons.model.global.enums.EntityTypeEnum;
import com.galrivio.ilcore.dao.entity.search.ISearchType;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * SearchType entity stores a specific search type which will have the parameters associated
 */
@Entity
@Table(name = "search_type")
public class SearchType extends BaseEntity<Integer> implements ISearchType {

	@Column(name = "code")
	private String code;

	/**
	 * Stored as the enum constant's name, so renaming a constant makes existing rows fail to load.
	 */
	@Column(name = "entity_type")
	@Enumerated(EnumType.STRING)
	private EntityTypeEnum entityType;

	@ManyToMany(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@OrderBy("priority asc")
	private Set<SearchParam> params;

	@ManyToOne
	private SearchOptions searchOptions;

	/* Getters and Setters*/

	@Override
	public String getCode() {
		return this.code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	@Override
	public EntityTypeEnum getEntityType() {
		return this.entityType;
	}

	public void setEntityType(final EntityTypeEnum entityType) {
		this.entityType = entityType;
	}

	@Override
	public Set<SearchParam> getParams() {
		return this.params;
	}

	public void setParams(final Set<SearchParam> params) {
		this.params = params;
	}

	@Override
	public SearchOptions getSearchOptions () {
		return this.searchOptions;
	}

	public void setSearchOptions(final SearchOptions searchOptions) {
		this.searchOptions = searchOptions;
	}

	@Override
    public String toString() {
        // Params are printed through their own toString; searchOptions is omitted.
        return "SearchType{"
                + "code='" + this.code + '\''
                + ", entityType=" + this.entityType
                + ", params=" + this.params
        + "}";
    }

}
