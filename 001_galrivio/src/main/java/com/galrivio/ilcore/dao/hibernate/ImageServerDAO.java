/*
 * Persists and queries image server configurations, their system device links and their refresh
 * flags. It uses the BaseRepository helpers and the current Hibernate session. Callers pass
 * IImageServer values, which are cast to the ImageServer entity, so any other implementation fails
 * with ClassCastException. String ids are converted to Short before any query. Several read and
 * delete paths log a HibernateException and return an empty list, null or false instead of
 * throwing. The setter-style methods build on getById, so they return null when the id is unknown.
 */
package com.galrivio.ilcore.dao.hibernate;

import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.hibernate.BaseRepository;
import com.galrivio.ilcore.dao.IImageServerDAO;
import com.galrivio.ilcore.dao.entity.hibernate.config.ImageServer;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.NoResultException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository
public class ImageServerDAO extends BaseRepository<ImageServer> implements IImageServerDAO {

	private static final Logger LOGGER = LoggerFactory.getLogger(ImageServerDAO.class);

	@SuppressWarnings("unchecked")
	@Override
	public List<IImageServer> getAll() {
		// If the query fails, the caller gets this empty list rather than an exception.
		final List<IImageServer> result = new ArrayList<>();

		try {
			result.addAll(super.getAll(ImageServer.class));
		} catch (HibernateException e) {
			if (LOGGER.isWarnEnabled()) {
				LOGGER.warn("ImageServerDAO#getAll() error. Can't execute query : ", e);
			}
		}

		return result;
	}

	@Override
	public IImageServer add(final IImageServer imageServer) {

		final ImageServer entity = (ImageServer) imageServer;

		// A single timestamp is used for both fields, so a new row has equal added and updated
		// dates.
		final Instant now = Instant.now();
		entity.setDateAdded(now);
		entity.setDateUpdated(now);

		super.insert(entity);

		return entity;
	}

	@Override
	public void addAll(List<IImageServer> imageServers) {
		List<ImageServer> entitys = new ArrayList<>();
		for (IImageServer iImageServer : imageServers) {
			// Each element gets its own Instant.now(), so items in one batch can carry slightly
			// different timestamps. Every item is also flagged for a license refresh.
			final Instant now = Instant.now();
			iImageServer.setDateAdded(now);
			iImageServer.setDateUpdated(now);
			iImageServer.setNeedLicenseRefresh(true);
			entitys.add((ImageServer) iImageServer);
		}

		// An empty input skips the insert call entirely. A null list fails earlier, at the loop.
		if(!entitys.isEmpty()) {
			super.insert(entitys);
		}
	}

	@Override
	public IImageServer store(final IImageServer imageServer) {

		final ImageServer entity = (ImageServer) imageServer;

		// Unlike update, store also overwrites dateAdded with the current time.
		final Instant now = Instant.now();
		entity.setDateAdded(now);
		entity.setDateUpdated(now);

		return (IImageServer) super.store(entity);
	}

	@Override
	public IImageServer update(final IImageServer imageServer) {

		final ImageServer entity = (ImageServer) imageServer;

		// Only dateUpdated changes here; dateAdded keeps whatever value the entity already holds.
		final Instant now = Instant.now();
		entity.setDateUpdated(now);

		return (IImageServer) super.store(entity);
	}

	@Override
	public Boolean delete(final String id) {
		boolean result;

		try {
			// Short.valueOf throws NumberFormatException for non-numeric ids or for values outside
			// -32768..32767, such as "40000". That exception is not caught and propagates to the
			// caller.
			super.delete(ImageServer.class, Short.valueOf(id));
			result = true;
		} catch (HibernateException e) {
			if (LOGGER.isWarnEnabled()) {
				LOGGER.warn("ImageServerDAO#delete() error. Can't execute method : ", e);
			}
			result = false;
		}
		return result;
	}

	@Override
	public IImageServer deleteImageServerDevice(final String systemId, final String deviceId) {
		Session session = null;
		try {
			session = getCurrentSession();
			// Removes the link rows that match both ids. A failure is only logged, and the
			// system's image server is still looked up and returned.
			session.createNativeQuery("delete from systems_image_server_devices where system_id = :systemId"
					+ " and device_id = :deviceId").setParameter("systemId", systemId)
					.setParameter("deviceId", deviceId).executeUpdate();
		} catch (HibernateException e) {
			if (LOGGER.isWarnEnabled()) {
				LOGGER.warn("ImageServerDAO#deleteImageServerDevice() error. Can't execute method : ", e);
			}
		}
		return getBySystemId(systemId);
	}

	@Override
	public IImageServer deleteImageServerDevices(String systemId) {
		Session session = null;
		try {
			session = getCurrentSession();
			// Removes every link row for the system. Even after a failure, the method still
			// returns the result of getBySystemId.
			session.createNativeQuery("delete from systems_image_server_devices where system_id = :systemId")
					.setParameter("systemId", systemId).executeUpdate();
		} catch (HibernateException e) {
			if (LOGGER.isWarnEnabled()) {
				LOGGER.warn("ImageServerDAO#deleteImageServerDevices() error. Can't execute method : ", e);
			}
		}
		return getBySystemId(systemId);
	}

	@Override
	public IImageServer getById(String id) {
		IImageServer result = null;
		// A null session returns null without running a query.
		Session session = getCurrentSession();
		if (session != null) {
			try {
				// No match raises NoResultException, which is logged at info level and leaves
				// result null. A non-numeric id throws NumberFormatException out of the method.
				result = session.createQuery("from ImageServer i where i.id = :id", ImageServer.class)
						.setParameter("id", Short.valueOf(id)).getSingleResult();
			} catch (NoResultException e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("ImageServerDAO#getById() entity not found, error : ", e);
				}
			} catch (HibernateException e) {
				if (LOGGER.isWarnEnabled()) {
					LOGGER.warn("ImageServerDAO#getById() error. Can't execute query : ", e);
				}
			}
		}

		return result;
	}

	@Override
	public IImageServer getByName(String name) {
		return super.getByUniqueField(ImageServer.class, "name", name);
	}

	@Override
	public IImageServer getBySystemId(final String systemId) {
		Session session = null;
		final SystemConfig sc;
		session = getCurrentSession();
		if (session != null) {
			try {
				// The image server is reached through the SystemConfig row with this id. A missing
				// row or a query failure gives null; otherwise the result is that row's image
				// server reference.
				sc = session.createQuery("from SystemConfig s where s.id = :id", SystemConfig.class)
						.setParameter("id", Short.valueOf(systemId)).getSingleResult();
				return sc.getImageServer();
			} catch (NoResultException e) {
				if (LOGGER.isWarnEnabled()) {
					LOGGER.warn("SystemGroupDAO#getById() entity not found, error : ", e);
				}
				return null;

			} catch (HibernateException e) {
				if (LOGGER.isWarnEnabled()) {
					LOGGER.warn("ImageServerDAO#getBySystemId() error. Can't execute query : ", e);
				}
				return null;
			}
		}
		return null;
	}

	@Override
	public IImageServer setLicenseRefreshFlag(String id, Boolean value) {
		// Returns null without updating when getById finds nothing, including when getById
		// swallowed a query error. setShiftsRefreshFlag, setFullsizePath and setThumbnailPath
		// follow the same pattern.
		ImageServer is = (ImageServer) getById(id);
		if (is != null) {
			is.setNeedLicenseRefresh(value);
			super.update(is);
			return is;
		}
		return null;
	}

	@Override
	public IImageServer setShiftsRefreshFlag(String id, Boolean value) {
		ImageServer is = (ImageServer) getById(id);
		if (is != null) {
			is.setNeedShiftsRefresh(value);
			super.update(is);
			return is;
		}
		return null;
	}

	@Override
	public IImageServer setFullsizePath(String id, String fullSizePath) {
		ImageServer is = (ImageServer) getById(id);
		if (is != null) {
			is.setPathFullsize(fullSizePath);
			super.update(is);
			return is;
		}
		return null;
	}

	@Override
	public IImageServer setThumbnailPath(String id, String thumbnailPath) {
		ImageServer is = (ImageServer) getById(id);
		if (is != null) {
			is.setPathThumbnail(thumbnailPath);
			super.update(is);
			return is;
		}
		return null;
	}

	@Override
	public List<IImageServer> getByIdList(final List<String> idList) {
		final List<IImageServer> results = new ArrayList<>();
		Session session = null;
		session = getCurrentSession();
		// Convert the String ids to Short ids
		List<Short> list = idList.stream().map(Short::parseShort).collect(Collectors.toList());
		// Ids are parsed before the session check, so one malformed id throws
		// NumberFormatException even when no query would run. For example, ["1","x"] fails, while
		// ["1","2"] queries ids 1 and 2.
		if (session != null) {
			try {
				// Ids that match nothing are simply absent from the result. A repeated id in the
				// input still matches its row only once.
				results.addAll(session.createQuery("FROM ImageServer i WHERE i.id IN (:idList)", ImageServer.class)
						.setParameterList("idList", list).getResultList());
			} catch (HibernateException e) {
				if (LOGGER.isWarnEnabled()) {
					LOGGER.warn("ImageServerDAO#getByIdList() error. Can't execute query: ", e);
				}
			}
		}
		return results;
	}
}
