/*
 * Generic Hibernate data-access base for entity type T: subclasses call its protected read, write
 * and delete helpers, and each helper works in the current Session reached through the injected
 * EntityManager's SessionFactory. Without a session, reads return null or an empty list, both
 * store methods throw DataAccessException, and the other writers do nothing. Hibernate failures
 * during reads are logged at debug level and swallowed. Collection writers set the JDBC batch size
 * to the collection's size.
 */
package com.galrivio.il.commons.dao.hibernate;

import com.galrivio.ap.components.webservice.rest.exception.custom.DataAccessException;

import java.sql.BatchUpdateException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StaleStateException;
import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.retry.RetryCallback;
import org.springframework.retry.RetryContext;
import org.springframework.retry.support.RetryTemplate;

public abstract class BaseRepository<T> {

	private static final Logger LOGGER = LoggerFactory.getLogger(BaseRepository.class);

	/**
	 * Looked up by bean name; in this class only store(Collection) uses it, running each entity's
	 * write through its retry policy.
	 */
	@Resource(name = "lockAcquisitionRetry")
	RetryTemplate lockAcquisitionRetry;

	/**
	 * This EntityManager supplies the SessionFactory and is also asked through contains whether an
	 * entity is already managed, which decides between update or saveOrUpdate and merge.
	 */
	@PersistenceContext(unitName = "default")
	private EntityManager em;

	protected SessionFactory getSessionFactory() {
		final Session session = em.unwrap(Session.class);

		return session.getSessionFactory();
	}

	/**
	 * Returns the context-bound session rather than opening a new one; any HibernateException
	 * gives null, which every caller treats as having no session.
	 */
	protected Session getCurrentSession() {
		final Session session;

		try {
			final SessionFactory factory = getSessionFactory();

			session = factory != null ? factory.getCurrentSession() : null;
		} catch (final HibernateException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(e.getMessage(), e);
			}

			return null;
		}

		return session;
	}

	/**
	 * A missing session and a failed query both give an empty list, so callers cannot tell either
	 * of them from a table with no rows.
	 */
	protected List<T> getAll(final Class<T> entity) {
		final Session session = getCurrentSession();

		if (session != null) {
			final CriteriaBuilder builder = session.getCriteriaBuilder();
			final CriteriaQuery<T> query = builder.createQuery(entity);
			final Root<T> root = query.from(entity);
			query.select(root);

			final Query<T> q = session.createQuery(query);

			try {
				return q.getResultList();
			} catch (final NoResultException | HibernateException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(e.getMessage(), e);
				}
			}
		}

		return Collections.emptyList();
	}

	/**
	 * session.get returns null when no row has this id; failures also end as null.
	 */
	protected <N extends Number> T getByIdField(final Class<T> entity, final N value) {
		try {
			final Session session = getCurrentSession();

			if (session == null) {
				return null;
			}

			return session.get(entity, value);
		} catch (final HibernateException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(e.getMessage(), e);
			}
		}

		return null;
	}

	/**
	 * field must name an attribute of the entity, such as a metamodel constant like
	 * BaseSystemKey_.SYSTEM_ID; no match or no session gives null.
	 */
	protected T getByUniqueField(final Class<T> entity, final String field, final String value) {
		final Session session = getCurrentSession();

		if (session != null) {
			final CriteriaBuilder builder = session.getCriteriaBuilder();
			final CriteriaQuery<T> query = builder.createQuery(entity);
			final Root<T> root = query.from(entity);
			query.select(root).where(builder.equal(root.get(field), value));

			final Query<T> q = session.createQuery(query);

			try {
				return q.getSingleResult();
			} catch (final NoResultException | HibernateException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(e.getMessage(), e);
				}
			}
		}

		return null;
	}

	/**
	 * Uses the same equality filter as getByUniqueField but returns every match, and an empty list
	 * instead of null.
	 */
	protected List<T> getByField(final Class<T> entity, final String field, final String value) {
		final Session session = getCurrentSession();

		if (session != null) {
			final CriteriaBuilder builder = session.getCriteriaBuilder();
			final CriteriaQuery<T> query = builder.createQuery(entity);
			final Root<T> root = query.from(entity);
			query.select(root).where(builder.equal(root.get(field), value));

			final Query<T> q = session.createQuery(query);

			try {
				return q.getResultList();
			} catch (final NoResultException | HibernateException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(e.getMessage(), e);
				}
			}
		}

		return Collections.emptyList();
	}

	@SuppressWarnings("unchecked")
	protected T store(T entity) {
		final Session session = getCurrentSession();

		if (session != null) {
			// An entity the injected EntityManager holds (in a request, its open-in-view one, not
			// this session) is detached there first. Everything is merged, and the managed copy is
			// returned, so callers must use the return value.
			if (em.contains(entity)) {
				em.detach(entity);
			}

			return (T) session.merge(entity);
		}

		// A missing session is an error here, whereas insert, update and delete return quietly.
		throw new DataAccessException("Could not get the current session");
	}

	/**
	 * Each entity is written separately inside the retry template: managed ones through
	 * saveOrUpdate, others through merge, whose managed copy is dropped. A BatchUpdateException is
	 * logged and the loop moves on to the next entity.
	 */
	protected void store(Collection<T> entities) {
		final Session session = getCurrentSession();

		if (session != null) {
			// With 250 entities, for example, up to 250 statements can share one JDBC batch.
			session.setJdbcBatchSize(entities.size());

			entities.forEach(entity ->
			{
				try {
					lockAcquisitionRetry.execute(new RetryCallback<Void, BatchUpdateException>() {
						@Override
						public Void doWithRetry(RetryContext context) throws BatchUpdateException {
							if (em.contains(entity)) {
								session.saveOrUpdate(entity);
							} else {
								session.merge(entity);
							}
							return null;
						}
					});

				} catch (BatchUpdateException e) {
					LOGGER.error("Error while saving entity {}", e.getMessage());
				}

			});
		} else {
			throw new DataAccessException("Could not get the current session");
		}

	}

	protected void insert(final T entity) {
		final Session session = getCurrentSession();

		if (session != null) {
			session.persist(entity);
		}
	}

	protected void insert(final Collection<T> entities) {
		final Session session = getCurrentSession();

		if (session != null) {
			session.setJdbcBatchSize(entities.size());
			entities.forEach(session::persist);
		}
	}

	/**
	 * Follows the same managed-or-merge choice as store but discards merge's copy, so later edits
	 * to an unmanaged argument are not tracked.
	 */
	protected void update(T entity) {
		final Session session = getCurrentSession();

		if (session != null) {
			if (em.contains(entity)) {
				session.update(entity);
			} else {
				session.merge(entity);
			}
		}
	}

	/**
	 * If a StaleStateException arises, the whole collection, including entities already updated,
	 * goes through store(Collection).
	 */
	protected void update(Collection<T> entities) {
		final Session session = getCurrentSession();

		if (session != null) {
			try {
				session.setJdbcBatchSize(entities.size());
				entities.forEach(session::update);
			} catch (final StaleStateException e) {
				if (LOGGER.isWarnEnabled()) {
					LOGGER.warn("update operation fails, try the save operation instead. {}", e.getMessage());
				}

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(e.getMessage(), e);
				}

				store(entities);
			}
		}
	}

	/**
	 * session.load gives a reference to the entity for delete to act on, so callers need only the
	 * id; the Long overload below works the same way.
	 */
	protected void delete(final Class<T> clazz, final Short id) {
		final Session session = getCurrentSession();

		if (session != null) {
			session.delete(session.load(clazz, id));
		}
	}

	protected void delete(final Class<T> clazz, final Long id) {
		final Session session = getCurrentSession();

		if (session != null) {
			session.delete(session.load(clazz, id));
		}
	}

	/**
	 * Uses save rather than persist or merge, with the same batch-size rule; without a session it
	 * does nothing.
	 */
	protected void storeData(final Collection<T> entities) {
		final Session session = getCurrentSession();

		if (session != null) {
			session.setJdbcBatchSize(entities.size());
			entities.forEach(session::save);
		}
	}

	protected void delete(final Collection<T> entities) {
		final Session session = getCurrentSession();

		if (session != null) {
			session.setJdbcBatchSize(entities.size());
			entities.forEach(session::delete);
		}
	}

}
