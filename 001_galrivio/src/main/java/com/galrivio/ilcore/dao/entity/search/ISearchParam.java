/*
 * One parameter of a search type: its code, placeholders, suffix, data type, grouping, validation
 * sets, owning search types, priority and options type.
 */
package com.galrivio.ilcore.dao.entity.search;

import com.galrivio.il.commons.type.SearchDataType;
import com.galrivio.ilcore.dao.entity.hibernate.search.SearchType;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ISearchParam {
	
	String getCode();

	List<String> getPlaceholders();

	String getSuffix();

	SearchDataType getDataType();

	String getGrouping();

	/**
	 * Each key maps to a set of string values for that validation.
	 */
	Map<String, Set<String>> getValidations();

	List<SearchType> getSearchType();

	Integer getPriority();

	String getOptionsType();

}
