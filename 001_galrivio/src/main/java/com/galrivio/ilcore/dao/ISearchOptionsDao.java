/*
 * Exposes a single read that returns every stored SearchOptions row, unfiltered.
 */
package com.galrivio.ilcore.dao;

import com.galrivio.ilcore.dao.entity.hibernate.search.SearchOptions;

import java.util.List;

public interface ISearchOptionsDao {

    List<SearchOptions> getAllOptions();
}
