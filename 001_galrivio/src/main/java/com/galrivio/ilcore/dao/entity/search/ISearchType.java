/*
 * A search type for one entity type, with its parameter set and the search options that go with
 * it.
 */
package com.galrivio.ilcore.dao.entity.search;

import com.galrivio.il.commons.model.global.enums.EntityTypeEnum;

import java.util.Set;

public interface ISearchType {
	
	String getCode();

	EntityTypeEnum getEntityType();

	<T extends ISearchParam> Set<T> getParams();

	<T extends ISearchOptions> T getSearchOptions();

}
