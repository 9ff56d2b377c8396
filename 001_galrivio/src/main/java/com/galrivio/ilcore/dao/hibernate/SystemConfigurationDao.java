/*
 * Reads, creates, updates and deletes system configuration entities. The id, summary and count
 * queries use HQL through the current Hibernate session, and the repository base handles the rest.
 * Each public method passes this and its arguments in an args array, with a closure and the static
 * part from ajc$preClinit, to the Spring transaction aspect, which runs the matching static Body
 * method in a transaction. The delete and list-write bodies call other bodies directly, so each
 * public call stays one transaction. The by-id and by-name lookups give null when nothing matches,
 * and the session-based queries give null, 0 or an empty list when the session is null.
 */
package com.galrivio.ilcore.dao.hibernate;

import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.hibernate.BaseRepository;
import com.galrivio.ilcore.dao.ISystemConfigurationDao;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.NoResultException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * System configuration persistence. Each public method runs inside a transaction through its
 * closure; slot 0 of each args array holds this, and the method parameters follow in order.
 */
@Repository
@Transactional
public class SystemConfigurationDao extends BaseRepository<SystemConfig> implements ISystemConfigurationDao {

	/**
	 * Used by getSystemByIdBody for its debug and warn messages.
	 */
	static final Logger LOG;

	/**
	 * There are twelve static parts, one per public method in declaration order, from
	 * getAllSystems at 0 to deleteSystems at 11; each public method must pass the one built for
	 * its own signature.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;

	static {
		// Must run before any call, so no public method hands a null static part to the aspect.
		ajc$preClinit();
		LOG = LoggerFactory.getLogger(SystemConfigurationDao.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ISystemConfig> getAllSystems() {
		// The array carries only this, because getAllSystems has no parameters and the closure
		// still needs the dao to call getAllSystemsBody.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[1];
		args[0] = this;
		return (List<ISystemConfig>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SystemConfigurationDao$AjcClosure1(args), ajc$tjp_0);
	}

	@Override
	public ISystemConfig getSystemById(String facilityId, String systemId) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Slot 1 holds facilityId and slot 2 holds systemId, the order in which getSystemByIdBody
		// takes them.
		Object[] args = new Object[3];
		args[0] = this;
		args[1] = facilityId;
		args[2] = systemId;
		return (ISystemConfig) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SystemConfigurationDao$AjcClosure3(args), ajc$tjp_1);
	}

	@Override
	public void deleteSystem(String facilityId, String systemId) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[3];
		args[0] = this;
		args[1] = facilityId;
		args[2] = systemId;
		// The lookup and the delete inside deleteSystemBody both run under this one advice call,
		// so they share a transaction.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SystemConfigurationDao$AjcClosure5(args), ajc$tjp_2);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ISystemConfig> getAllSystemsInfo() {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[1];
		args[0] = this;
		return (List<ISystemConfig>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SystemConfigurationDao$AjcClosure7(args), ajc$tjp_3);
	}

	@Override
	public Long getSystemCount() {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[1];
		args[0] = this;
		// The count comes back as a Long; with no session the body gives 0 rather than null.
		return (Long) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SystemConfigurationDao$AjcClosure9(args), ajc$tjp_4);
	}

	@Override
	public ISystemConfig getSystemByName(String systemName) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = systemName;
		return (ISystemConfig) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SystemConfigurationDao$AjcClosure11(args), ajc$tjp_5);
	}

	@Override
	public void createSystem(ISystemConfig systemConfig) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = systemConfig;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SystemConfigurationDao$AjcClosure13(args), ajc$tjp_6);
	}

	@Override
	public ISystemConfig storeSystem(ISystemConfig systemConfig) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = systemConfig;
		return (ISystemConfig) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SystemConfigurationDao$AjcClosure15(args), ajc$tjp_7);
	}

	@Override
	public void update(ISystemConfig systemConfig) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = systemConfig;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SystemConfigurationDao$AjcClosure17(args), ajc$tjp_8);
	}

	@Override
	public void storeSystemList(Set<ISystemConfig> systemConfigs) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = systemConfigs;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SystemConfigurationDao$AjcClosure19(args), ajc$tjp_9);
	}

	@Override
	public void storeOrUpdateSystemList(Set<ISystemConfig> systemConfigs) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = systemConfigs;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SystemConfigurationDao$AjcClosure21(args), ajc$tjp_10);
	}

	@Override
	public void deleteSystems(String facilityId, Set<String> systemIds) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[3];
		args[0] = this;
		args[1] = facilityId;
		args[2] = systemIds;
		// Every id in the set is deleted under this single advice call, so all the deletes share
		// one transaction.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SystemConfigurationDao$AjcClosure23(args), ajc$tjp_11);
	}

	// Method bodies that the transaction aspect runs through the AjcClosure classes

	static List<ISystemConfig> getAllSystemsBody(SystemConfigurationDao dao) {
		// A new ArrayList widens the SystemConfig list to List<ISystemConfig> and gives the caller
		// a list of its own to change.
		List<ISystemConfig> result = new ArrayList<>();
		result.addAll(dao.getAll(SystemConfig.class));
		return result;
	}

	/**
	 * Returns null when the facility has no system with this id, the id does not parse as a short,
	 * or there is no session.
	 */
	static ISystemConfig getSystemByIdBody(SystemConfigurationDao dao, String facilityId, String systemId) {
		final Session session = dao.getCurrentSession();
		if (session == null) {
			return null;
		}
		try {
			// Short.valueOf runs before the query is sent, so ids such as "abc" or "70000" throw
			// NumberFormatException and are handled like a missing row. systemId "5" with facility
			// "2" matches only the row whose id is 5 and whose facilityId is the string "2".
			return session.createQuery("from SystemConfig s where s.id = :id and s.facilityId = :facilityId", SystemConfig.class)
					.setParameter("id", Short.valueOf(systemId)).setParameter("facilityId", facilityId).getSingleResult();
		} catch (NoResultException | NumberFormatException e) {
			LOG.debug("System {} of facility {} not found", systemId, facilityId);
		} catch (HibernateException e) {
			LOG.warn("SystemConfigurationDao#getSystemById() error. Can't execute query : ", e);
		}
		return null;
	}

	/**
	 * The child rows (conditions, devices, statistics, UDFs) go with the system through the
	 * cascade. An unknown id is ignored.
	 */
	static void deleteSystemBody(SystemConfigurationDao dao, String facilityId, String systemId) {
		// The lookup applies the facility filter first: an id that exists only under another
		// facility gives null and nothing is deleted, even though the delete below keys on the id
		// alone.
		ISystemConfig system = getSystemByIdBody(dao, facilityId, systemId);
		if (system != null) {
			// systemId parses here because a non-null system means getSystemByIdBody already
			// parsed the same string.
			dao.delete(SystemConfig.class, Short.valueOf(systemId));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static List<ISystemConfig> getAllSystemsInfoBody(SystemConfigurationDao dao) {
		List<ISystemConfig> result = new ArrayList<>();
		final Session session = dao.getCurrentSession();
		// With no session the empty list is returned, not null.
		if (session != null) {
			// Builds light instances through the SystemConfig(id, name, label, dateAdded)
			// constructor instead of loading every child collection.
			result.addAll((List) session.createQuery("select new com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig("
					+ "s.id, s.systemName, s.systemLabel, s.dateAdded) from SystemConfig s", SystemConfig.class).getResultList());
		}
		return result;
	}

	static Long getSystemCountBody(SystemConfigurationDao dao) {
		final Session session = dao.getCurrentSession();
		if (session == null) {
			return 0L;
		}
		// count(s) always yields one row, so getSingleResult does not meet the no-result case,
		// even for an empty table, where it gives 0.
		return session.createQuery("select count(s) from SystemConfig s", Long.class).getSingleResult();
	}

	/**
	 * Names are unique per facility only; with several matches the first one found is returned.
	 */
	static ISystemConfig getSystemByNameBody(SystemConfigurationDao dao, String systemName) {
		// No ordering is applied, so among duplicates the one returned depends on the list order
		// getByField produces.
		List<SystemConfig> systems = dao.getByField(SystemConfig.class, "systemName", systemName);
		return systems.isEmpty() ? null : systems.get(0);
	}

	/**
	 * Only SystemConfig instances are accepted. The insert sets the new id on the passed object.
	 */
	static void createSystemBody(SystemConfigurationDao dao, ISystemConfig systemConfig) {
		final SystemConfig entity = (SystemConfig) systemConfig;
		// One Instant serves both fields, so a new system gets identical dateAdded and
		// lastModified. A dateAdded the caller already set is kept, and only lastModified moves to
		// now.
		final Instant now = Instant.now();
		if (entity.getDateAdded() == null) {
			entity.setDateAdded(now);
		}
		entity.setLastModified(now);
		dao.insert(entity);
	}

	static ISystemConfig storeSystemBody(SystemConfigurationDao dao, ISystemConfig systemConfig) {
		// As in createSystemBody, any other ISystemConfig implementation throws ClassCastException
		// before store is reached.
		return dao.store((SystemConfig) systemConfig);
	}

	static void updateBody(SystemConfigurationDao dao, ISystemConfig systemConfig) {
		// A failing cast aborts the call before update touches the session.
		dao.update((SystemConfig) systemConfig);
	}

	static void storeSystemListBody(SystemConfigurationDao dao, Set<ISystemConfig> systemConfigs) {
		// Each element goes through insert. An element that is not a SystemConfig throws in
		// toEntities before the insert starts, so nothing from the set is written; an empty set
		// passes an empty list.
		dao.insert(toEntities(systemConfigs));
	}

	static void storeOrUpdateSystemListBody(SystemConfigurationDao dao, Set<ISystemConfig> systemConfigs) {
		// Uses the same conversion as storeSystemListBody and differs only in calling store
		// instead of insert.
		dao.store(toEntities(systemConfigs));
	}

	static void deleteSystemsBody(SystemConfigurationDao dao, String facilityId, Set<String> systemIds) {
		// Each id goes through deleteSystemBody, so ids that are unknown for this facility or not
		// numeric are skipped and the rest are still deleted.
		systemIds.forEach(systemId -> deleteSystemBody(dao, facilityId, systemId));
	}

	private static List<SystemConfig> toEntities(Set<ISystemConfig> systemConfigs) {
		// Collectors.toList consumes the whole stream before returning, which is why a bad element
		// fails before any write; SystemConfig.class::cast throws ClassCastException for it.
		return systemConfigs.stream().map(SystemConfig.class::cast).collect(Collectors.toList());
	}

	private static void ajc$preClinit() {
		// The type and systemConfig locals only shorten the signature strings. Parameter types and
		// names are colon-joined in declaration order, and an empty pair marks a method with no
		// parameters.
		Factory factory = new Factory("SystemConfigurationDao.java", SystemConfigurationDao.class);
		final String type = "com.galrivio.ilcore.dao.hibernate.SystemConfigurationDao";
		final String systemConfig = "com.galrivio.il.commons.dao.entity.config.ISystemConfig";
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getAllSystems", type, "", "", "", "java.util.List"), 57);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getSystemById", type, "java.lang.String:java.lang.String",
				"facilityId:systemId", "", systemConfig), 66);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteSystem", type, "java.lang.String:java.lang.String",
				"facilityId:systemId", "", "void"), 77);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getAllSystemsInfo", type, "", "", "", "java.util.List"), 89);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getSystemCount", type, "", "", "", "java.lang.Long"), 98);
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getSystemByName", type, "java.lang.String", "systemName", "", systemConfig), 107);
		ajc$tjp_6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "createSystem", type, systemConfig, "systemConfig", "", "void"), 117);
		ajc$tjp_7 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "storeSystem", type, systemConfig, "systemConfig", "", systemConfig), 127);
		ajc$tjp_8 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "update", type, systemConfig, "systemConfig", "", "void"), 137);
		ajc$tjp_9 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "storeSystemList", type, "java.util.Set", "systemConfigs", "", "void"), 147);
		ajc$tjp_10 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "storeOrUpdateSystemList", type, "java.util.Set", "systemConfigs", "", "void"), 157);
		ajc$tjp_11 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteSystems", type, "java.lang.String:java.util.Set", "facilityId:systemIds", "",
				"void"), 167);
	}

}
