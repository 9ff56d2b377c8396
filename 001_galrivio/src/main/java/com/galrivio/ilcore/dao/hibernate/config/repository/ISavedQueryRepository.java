/*
 * Read-only JPQL lookups over SavedQuery rows keyed by Integer ids, choosing which queries a
 * caller may see from the isPrivate flag and the stored userName.
 */
package com.galrivio.ilcore.dao.hibernate.config.repository;

import com.galrivio.ilcore.dao.entity.hibernate.search.SavedQuery;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ISavedQueryRepository extends JpaRepository<SavedQuery, Integer> {
    /**
     * Returns every public query plus private ones that have no owner; private queries that have
     * an owner are left out.
     */
    @Query(value = "select savedQuery from SavedQuery savedQuery WHERE savedQuery.isPrivate = false " +
            " OR (savedQuery.isPrivate = true AND savedQuery.userName IS NULL) ")
    List<SavedQuery> getAllSavedQueries();

    /**
     * With userName null, the equality test matches no row, so only public queries come back.
     */
    @Query(value = "select savedQuery from SavedQuery savedQuery WHERE savedQuery.isPrivate = false " +
            " OR (savedQuery.isPrivate = true AND savedQuery.userName = :userName) ")
    List<SavedQuery> getUsersSavedQueries(@Param("userName") String userName);
}
