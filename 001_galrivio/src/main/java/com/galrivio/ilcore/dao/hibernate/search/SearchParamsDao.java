/*
 * Reads every SearchParam row through the generic getAll inherited from BaseRepository.
 */
package com.galrivio.ilcore.dao.hibernate.search;

import com.galrivio.il.commons.dao.hibernate.BaseRepository;
import com.galrivio.ilcore.dao.ISearchParamsDao;
import com.galrivio.ilcore.dao.entity.hibernate.search.SearchParam;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SearchParamsDao extends BaseRepository<SearchParam> implements ISearchParamsDao {

    /**
     * Named getAllOptions even though it returns SearchParam rows; it passes the SearchParam class
     * to the inherited getAll without filtering.
     */
    @Override
    public List<SearchParam> getAllOptions() {
        return getAll(SearchParam.class);
    }
}
