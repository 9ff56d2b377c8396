/*
 * Exposes a single read that returns every stored SearchParam row, unfiltered.
 */
package com.galrivio.ilcore.dao;

import com.galrivio.ilcore.dao.entity.hibernate.search.SearchParam;

import java.util.List;

public interface ISearchParamsDao {

    List<SearchParam> getAllOptions();
}
