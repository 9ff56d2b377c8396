/*
 * Loads and stores facility configuration entities, and derives shifts, device types and settings
 * from a loaded facility. Each public method packs this and its arguments into an args array. It
 * hands a closure and the static part built for it in ajc$preClinit to the Spring transaction
 * aspect, which runs the matching static Body method inside the transaction. The four derived
 * reads all go through getFacilityConfigurationBody, so an id that is not a short, or that has no
 * row, gives an empty set or map instead of null.
 */
package com.galrivio.ilcore.dao.hibernate;

import com.galrivio.il.commons.dao.entity.config.IDeviceType;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.ISettingConfig;
import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.dao.hibernate.BaseRepository;
import com.galrivio.ilcore.dao.IFacilityConfigDao;
import com.galrivio.ilcore.dao.entity.hibernate.config.FacilityConfig;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facility configuration persistence. Each public method runs inside a transaction through its
 * closure; slot 0 of each args array holds this, and the method parameters follow in order.
 */
@Repository
@Transactional
public class FacilityConfigDao extends BaseRepository<FacilityConfig> implements IFacilityConfigDao {

	/**
	 * Static so the static Body methods can log without an instance.
	 */
	static final Logger LOG;

	/**
	 * Indexes follow the public methods in order, from 0 for getFacilityConfiguration to 5 for the
	 * two-argument getSettings; each public method must pass the one built for its own signature.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;

	static {
		// Runs before any instance exists, so no public call can pass a null static part to the
		// aspect.
		ajc$preClinit();
		LOG = LoggerFactory.getLogger(FacilityConfigDao.class);
	}

	@Override
	public IFacilityConfig getFacilityConfiguration(String facilityId) {
		// aspectOf returns the aspect singleton. Its around advice opens or joins a transaction as
		// the class-level @Transactional asks, runs the closure (which takes its dao from args[0])
		// and returns the result as an Object.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = facilityId;
		// A null from the body passes through the cast, so a missing facility reaches the caller
		// as null.
		return (IFacilityConfig) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new FacilityConfigDao$AjcClosure1(args), ajc$tjp_0);
	}

	@Override
	public void storeFacilityConfig(IFacilityConfig facilityConfig) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = facilityConfig;
		// A ClassCastException from the body is thrown inside the advice, so under Spring's
		// default rules the transaction rolls back.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new FacilityConfigDao$AjcClosure3(args), ajc$tjp_1);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <E extends IShiftConfig> Set<E> getShifts(String facilityId) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = facilityId;
		// The cast is unchecked because E is erased: the caller picks E, and a wrong choice fails
		// only when an element is read as E.
		return (Set<E>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new FacilityConfigDao$AjcClosure5(args), ajc$tjp_2);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <E extends IDeviceType> Set<E> getDeviceTypes(String facilityId) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = facilityId;
		return (Set<E>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new FacilityConfigDao$AjcClosure7(args), ajc$tjp_3);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <E extends ISettingConfig> Map<String, Map<String, E>> getSettings(String facilityId) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = facilityId;
		return (Map<String, Map<String, E>>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new FacilityConfigDao$AjcClosure9(args), ajc$tjp_4);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <E extends ISettingConfig> Map<String, E> getSettings(String facilityId, String categoryCode) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Slots 1 and 2 hold facilityId and categoryCode, the order FacilityConfigDao$AjcClosure11
		// reads them in.
		Object[] args = new Object[3];
		args[0] = this;
		args[1] = facilityId;
		args[2] = categoryCode;
		return (Map<String, E>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new FacilityConfigDao$AjcClosure11(args), ajc$tjp_5);
	}

	// Method bodies that the transaction aspect runs through the AjcClosure classes

	/**
	 * Returns null for an id that is not stored or does not parse as a short, so the facility
	 * cache records it as missing.
	 */
	static IFacilityConfig getFacilityConfigurationBody(FacilityConfigDao dao, String facilityId) {
		final Short id;
		try {
			// "12" gives 12. "abc", null and "40000" (above Short.MAX_VALUE of 32767) all throw
			// NumberFormatException and end in the null return.
			id = Short.valueOf(facilityId);
		} catch (NumberFormatException e) {
			LOG.debug("Facility id {} is not numeric", facilityId);
			return null;
		}
		// The parsed Short is the key, so "012" and "12" find the same facility.
		return dao.getByIdField(FacilityConfig.class, id);
	}

	/**
	 * Only FacilityConfig instances are accepted; any other IFacilityConfig throws
	 * ClassCastException.
	 */
	static void storeFacilityConfigBody(FacilityConfigDao dao, IFacilityConfig facilityConfig) {
		dao.store((FacilityConfig) facilityConfig);
	}

	static Set<? extends IShiftConfig> getShiftsBody(FacilityConfigDao dao, String facilityId) {
		// Calling the static body rather than the public method keeps the lookup inside the
		// transaction already open for getShifts, with no second advice call.
		IFacilityConfig facility = getFacilityConfigurationBody(dao, facilityId);
		// A missing facility and a facility with a null shift set both give an immutable empty
		// set.
		return facility != null && facility.getAllocatedShifts() != null ? facility.getAllocatedShifts() : Collections.emptySet();
	}

	static Set<? extends IDeviceType> getDeviceTypesBody(FacilityConfigDao dao, String facilityId) {
		IFacilityConfig facility = getFacilityConfigurationBody(dao, facilityId);
		return facility != null && facility.getDeviceTypes() != null ? facility.getDeviceTypes() : Collections.emptySet();
	}

	static Map<String, ? extends Map<String, ? extends ISettingConfig>> getSettingsBody(FacilityConfigDao dao, String facilityId) {
		IFacilityConfig facility = getFacilityConfigurationBody(dao, facilityId);
		// Only a missing facility falls back to an empty map; a found facility's getSettings
		// result is returned unchanged.
		return facility != null ? facility.getSettings() : Collections.emptyMap();
	}

	static Map<String, ? extends ISettingConfig> getSettingsBody(FacilityConfigDao dao, String facilityId, String categoryCode) {
		IFacilityConfig facility = getFacilityConfigurationBody(dao, facilityId);
		// Filtering by categoryCode is left to the facility; this method adds only the
		// missing-facility fallback.
		return facility != null ? facility.getSettings(categoryCode) : Collections.emptyMap();
	}

	private static void ajc$preClinit() {
		// makeMethodSig takes the modifiers ("1" is public), name, declaring type, colon-joined
		// parameter types and names, exceptions and return type; these strings are all that tell
		// the two getSettings signatures apart.
		Factory factory = new Factory("FacilityConfigDao.java", FacilityConfigDao.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getFacilityConfiguration", "com.galrivio.ilcore.dao.hibernate.FacilityConfigDao",
				"java.lang.String", "facilityId", "", "com.galrivio.il.commons.dao.entity.config.IFacilityConfig"), 47);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "storeFacilityConfig", "com.galrivio.ilcore.dao.hibernate.FacilityConfigDao",
				"com.galrivio.il.commons.dao.entity.config.IFacilityConfig", "facilityConfig", "", "void"), 57);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getShifts", "com.galrivio.ilcore.dao.hibernate.FacilityConfigDao",
				"java.lang.String", "facilityId", "", "java.util.Set"), 68);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getDeviceTypes", "com.galrivio.ilcore.dao.hibernate.FacilityConfigDao",
				"java.lang.String", "facilityId", "", "java.util.Set"), 79);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getSettings", "com.galrivio.ilcore.dao.hibernate.FacilityConfigDao",
				"java.lang.String", "facilityId", "", "java.util.Map"), 90);
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getSettings", "com.galrivio.ilcore.dao.hibernate.FacilityConfigDao",
				"java.lang.String:java.lang.String", "facilityId:categoryCode", "", "java.util.Map"), 101);
	}

}
