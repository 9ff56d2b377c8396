package com.galrivio.ilcore.dao.hibernate;

import com.galrivio.il.commons.dao.entity.config.IControlBoxConfig;
import com.galrivio.il.commons.dao.hibernate.BaseRepository;
import com.galrivio.ilcore.dao.IControlBoxDAO;
import com.galrivio.ilcore.dao.entity.hibernate.config.ControlBox;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Control box persistence. getAll, add, update and getById run inside a transaction through their
 * closures; slot 0 of each args array holds this, and the method parameters follow in order.
 */
@Repository
@Transactional
public class ControlBoxDAO extends BaseRepository<ControlBox> implements IControlBoxDAO {

	/**
	 * Join point descriptions handed to the transaction aspect, one for each wrapped method: 0
	 * getAll, 1 add, 2 update, 3 getById.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;

	static {
		// Must run before any wrapped method is called, since each call passes its static part to
		// the aspect.
		ajc$preClinit();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<IControlBoxConfig> getAll() {
		// The aspect starts or joins a transaction and then runs the closure, which calls
		// getAllBody.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// One slot only, for this, because getAll takes no parameters.
		Object[] args = new Object[1];
		args[0] = this;
		return (List<IControlBoxConfig>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new ControlBoxDAO$AjcClosure1(args), ajc$tjp_0);
	}

	@Override
	public IControlBoxConfig add(IControlBoxConfig controlBox) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// this goes in slot 0 and controlBox in slot 1. The closure reads them in that order.
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = controlBox;
		return (IControlBoxConfig) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new ControlBoxDAO$AjcClosure3(args), ajc$tjp_1);
	}

	@Override
	public IControlBoxConfig update(IControlBoxConfig controlBox) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// The same layout as add: this, then the box to update.
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = controlBox;
		return (IControlBoxConfig) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new ControlBoxDAO$AjcClosure5(args), ajc$tjp_2);
	}

	@Override
	public IControlBoxConfig getById(Short id) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// this, then the id to look up.
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = id;
		return (IControlBoxConfig) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new ControlBoxDAO$AjcClosure7(args), ajc$tjp_3);
	}

	/**
	 * Has no closure of its own, so it runs in the caller's transaction (ControlBoxService
	 * deletes inside one). Without a current session nothing is deleted.
	 */
	@Override
	public void delete(Short id) {
		super.delete(ControlBox.class, id);
	}

	// Method bodies that the transaction aspect runs through the AjcClosure classes

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static List<IControlBoxConfig> getAllBody(ControlBoxDAO dao) {
		List<IControlBoxConfig> result = new ArrayList<>();
		// Copied into a new list so the result is typed as IControlBoxConfig. The entities
		// themselves are shared, not copied.
		result.addAll((List) dao.getAll(ControlBox.class));
		return result;
	}

	/**
	 * Only ControlBox instances are accepted. Both dates get the same instant, and the id is set
	 * on the passed object by the insert.
	 */
	static IControlBoxConfig addBody(ControlBoxDAO dao, IControlBoxConfig controlBox) {
		// Throws ClassCastException for any other IControlBoxConfig implementation.
		final ControlBox entity = (ControlBox) controlBox;
		// The clock is read once, so a new box has dateAdded equal to dateUpdated.
		final Instant now = Instant.now();
		entity.setDateAdded(now);
		entity.setDateUpdated(now);
		dao.insert(entity);
		return entity;
	}

	/**
	 * Only dateUpdated is set here; the other fields, dateAdded included, are stored as passed.
	 * Returns the stored instance.
	 */
	static IControlBoxConfig updateBody(ControlBoxDAO dao, IControlBoxConfig controlBox) {
		// Only ControlBox instances are accepted here too.
		final ControlBox entity = (ControlBox) controlBox;
		entity.setDateUpdated(Instant.now());
		return dao.store(entity);
	}

	static IControlBoxConfig getByIdBody(ControlBoxDAO dao, Short id) {
		// Null when no box has this id.
		return dao.getByIdField(ControlBox.class, id);
	}

	/**
	 * The method names and parameter lists here describe the join points given to the aspect. Keep
	 * them in step with the public methods.
	 */
	private static void ajc$preClinit() {
		// The file name and class identify these join points to the aspect.
		Factory factory = new Factory("ControlBoxDAO.java", ControlBoxDAO.class);
		// The signature must match getAll. A mismatch gives the aspect a wrong description of the
		// call.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getAll", "com.galrivio.ilcore.dao.hibernate.ControlBoxDAO", "", "", "",
				"java.util.List"), 38);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "add", "com.galrivio.ilcore.dao.hibernate.ControlBoxDAO",
				"com.galrivio.il.commons.dao.entity.config.IControlBoxConfig", "controlBox", "",
				"com.galrivio.il.commons.dao.entity.config.IControlBoxConfig"), 47);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "update", "com.galrivio.ilcore.dao.hibernate.ControlBoxDAO",
				"com.galrivio.il.commons.dao.entity.config.IControlBoxConfig", "controlBox", "",
				"com.galrivio.il.commons.dao.entity.config.IControlBoxConfig"), 57);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getById", "com.galrivio.ilcore.dao.hibernate.ControlBoxDAO", "java.lang.Short",
				"id", "", "com.galrivio.il.commons.dao.entity.config.IControlBoxConfig"), 67);
	}

}
