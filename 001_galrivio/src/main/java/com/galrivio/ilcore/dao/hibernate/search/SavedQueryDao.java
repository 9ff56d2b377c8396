/*
 * Saved-query persistence that combines the inherited BaseRepository session helpers (store,
 * getByIdField, getCurrentSession) with the JPQL queries of ISavedQueryRepository. Each read
 * returns null rather than throwing when the lookup raises NoResultException or
 * HibernateException, and the exception is logged at error level. Callers therefore need to treat
 * a null list or entity as a failed or empty lookup. The delete method also swallows these two
 * exception types, so a failed delete is visible only in the log.
 */
package com.galrivio.ilcore.dao.hibernate.search;

import com.galrivio.il.commons.dao.hibernate.BaseRepository;
import com.galrivio.ilcore.dao.ISavedQueryDao;
import com.galrivio.ilcore.dao.entity.hibernate.search.SavedQuery;
import com.galrivio.ilcore.dao.entity.search.ISavedQuery;
import com.galrivio.ilcore.dao.hibernate.config.repository.ISavedQueryRepository;

import java.util.List;

import javax.persistence.NoResultException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SavedQueryDao extends BaseRepository<SavedQuery> implements ISavedQueryDao {

    /**
     * Spring Data proxy that runs the visibility-filtered list queries. Single-row reads and
     * deletes go through the inherited session methods instead.
     */
    @Autowired
    private ISavedQueryRepository savedQueriesRepo;
    private static final Logger LOGGER = LoggerFactory.getLogger(SavedQueryDao.class);

    @Override
    public void storeSavedQuery(ISavedQuery savedQuery) {
        // The argument must really be a SavedQuery entity; any other ISavedQuery implementation
        // fails here with ClassCastException before anything is stored.
        SavedQuery entity = (SavedQuery) savedQuery;
        super.store(entity);
    }

    @Override
    public List<SavedQuery> getAllSavedQueries() {
        // It stays null if either catch block runs, so callers get null instead of an empty list.
        List<SavedQuery> result = null;
        try {
            result = savedQueriesRepo.getAllSavedQueries();
        } catch (NoResultException e) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error("SavedQuery getAllSavedQuery() entity not found, error:", e);
        } catch (HibernateException e) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error("SavedQuery getAllSavedQuery() error: ", e);
            // A failed query logs twice, once at error level with the stack trace and once as a
            // plain warning.
            LOGGER.warn("SavedQuery getAllSavedQuery() error. Can't execute query.");
        }
        return result;
    }

    @Override
    public List<SavedQuery> getUserQueries(String userName) {
        List<SavedQuery> result = null;
        try {
            // Public queries plus the private ones owned by userName; see the repository query for
            // how a null name behaves.
            result = savedQueriesRepo.getUsersSavedQueries(userName);
        } catch (NoResultException e) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error("SavedQuery getUserQueries() entity not found, error:", e);
        } catch (HibernateException e) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error("SavedQuery getUserQueries() error: ", e);
            LOGGER.warn("SavedQuery getUserQueries() error. Can't execute query.");
        }
        return result;
    }

    @Override
    public ISavedQuery getOneById(Integer id) {
        ISavedQuery result = null;
        try {
            // The inherited lookup result is cast to the interface, and a missing or failed lookup
            // yields null through the catch blocks.
            result = (ISavedQuery) super.getByIdField(SavedQuery.class, id);
        } catch (NoResultException e) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error("SavedQuery getOneById() entity not found, error:", e);
        } catch (HibernateException e) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error("SavedQuery getOneById() error: ", e);
            LOGGER.warn("SavedQuery getOneById() error. Can't execute query.");
        }
        return result;
    }

    @Override
    public void deleteOneById(Integer id) {
        // With no current session the method returns without deleting or logging anything.
        Session session = getCurrentSession();
        if (session != null) {
            try {
                // load returns a proxy without reading the row, and the delete then initializes
                // it. A missing id surfaces as a Hibernate ObjectNotFoundException, which the
                // HibernateException branch logs without rethrowing.
                session.delete(session.load(SavedQuery.class, id));
            } catch (NoResultException e) {
                if (LOGGER.isErrorEnabled())
                    LOGGER.error("SavedQuery deleteOneById() entity not found, error:", e);
            } catch (HibernateException e) {
                if (LOGGER.isErrorEnabled())
                    LOGGER.error("SavedQuery deleteOneById() error: ", e);
                LOGGER.warn("SavedQuery deleteOneById() error. Can't execute query.");
            }
        }
    }
}
