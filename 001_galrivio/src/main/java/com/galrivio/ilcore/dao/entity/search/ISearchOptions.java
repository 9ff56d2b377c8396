/*
 * Lists the choices a search can use: search types, plus string values for data types,
 * comparisons, entity types, sort attributes and sort directions.
 */
package com.galrivio.ilcore.dao.entity.search;

import java.util.List;
import java.util.Set;

public interface ISearchOptions {

  <E extends ISearchType> Set<E> getSearchTypes();

  List<String> getDataTypes();

  List<String> getComparisons();

  List<String> getEntityTypes();

  List<String> getSortAttributes();

  List<String> getSortDirections();

}
