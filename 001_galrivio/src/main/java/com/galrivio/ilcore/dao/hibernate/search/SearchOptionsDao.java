/*
 * Reads every SearchOptions row through the generic getAll inherited from BaseRepository.
 */
package com.galrivio.ilcore.dao.hibernate.search;

import com.galrivio.il.commons.dao.hibernate.BaseRepository;
import com.galrivio.ilcore.dao.ISearchOptionsDao;
import com.galrivio.ilcore.dao.entity.hibernate.search.SearchOptions;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SearchOptionsDao extends BaseRepository<SearchOptions> implements ISearchOptionsDao {

    /**
     * No filter or ordering is applied here; the result is whatever the inherited getAll returns
     * for this class.
     */
    @Override
    public List<SearchOptions> getAllOptions() {
        return getAll(SearchOptions.class);
    }
}
