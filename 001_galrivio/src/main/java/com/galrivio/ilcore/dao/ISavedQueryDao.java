package com.galrivio.ilcore.dao;

import com.galrivio.ilcore.dao.entity.search.ISavedQuery;

import java.util.List;

/**
 * Saved search queries, either public or private to one user, keyed by an integer id.
 */
public interface ISavedQueryDao {

    void storeSavedQuery(ISavedQuery savedQuery);

    /**
     * The element type is left to the caller, as the implementation hands back SavedQuery rows.
     */
    <E extends ISavedQuery> List<E> getAllSavedQueries();

    /**
     * Public queries plus the private ones of the given user.
     */
    <E extends ISavedQuery> List<E> getUserQueries(String userName);

    ISavedQuery getOneById(Integer id);

    void deleteOneById(Integer id);
}
