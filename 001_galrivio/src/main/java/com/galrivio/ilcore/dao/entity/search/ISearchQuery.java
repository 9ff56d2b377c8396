/*
 * A search query of one type with its values, linked back to its saved query.
 */
package com.galrivio.ilcore.dao.entity.search;

import java.util.Map;

public interface ISearchQuery {

	<T extends ISavedQuery> T getSavedQuery();

	String getType();

	Map<String, String> getValues();

}
