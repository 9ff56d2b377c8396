/*
 * Reads and records the run status of localized message files through the BaseRepository helpers.
 * Each public method packs this instance, plus any argument, into an array and wraps it in a
 * closure. It passes the closure to the around advice of Spring's transaction aspect, which
 * invokes the static body. Positions in the array must match what the closures read: args[0] is
 * the DAO and args[1] is the file name, read back as state[1].
 */
package com.galrivio.ilcore.dao.hibernate;

import com.galrivio.il.commons.dao.entity.config.ILocalizedMessagesRunStatus;
import com.galrivio.il.commons.dao.hibernate.BaseRepository;
import com.galrivio.ilcore.dao.ILocalizedMessagesFileStatusDao;
import com.galrivio.ilcore.dao.entity.hibernate.config.LocalizedMessagesFileStatus;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Repository
@Transactional
public class LocalizedMessagesFileStatusDao extends BaseRepository<LocalizedMessagesFileStatus> implements ILocalizedMessagesFileStatusDao{

	/**
	 * Descriptors for the two public methods, in declaration order. They are set by ajc$preClinit
	 * in the static initializer.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		ajc$preClinit();
	}

	// The method bodies run inside the transaction aspect through their closures
	@Override
	@SuppressWarnings("unchecked")
	public List<ILocalizedMessagesRunStatus> getLocalizedMessageFileStatus() {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[1];
		args[0] = this;
		return (List<ILocalizedMessagesRunStatus>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new LocalizedMessagesFileStatusDao$AjcClosure1(args), ajc$tjp_0);
	}
	
	@Override
	public void saveMessageFileStatus(String messageFile) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Two slots are needed because the closure reads the file name from state[1].
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = messageFile;
		// The advice's return value is dropped, since the closure for this void body returns null.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new LocalizedMessagesFileStatusDao$AjcClosure3(args), ajc$tjp_1);
	}

	/**
	 * Copies every entity into a new list typed by the interface. The raw List cast lets the
	 * entity list be added there.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static List<ILocalizedMessagesRunStatus> getLocalizedMessageFileStatusBody(LocalizedMessagesFileStatusDao dao) {
		List<ILocalizedMessagesRunStatus> results= new ArrayList<ILocalizedMessagesRunStatus>();
		results.addAll((List)dao.getAll(LocalizedMessagesFileStatus.class));
		return results;
	}

	/**
	 * Always builds a new entity marked as run and inserts it, without looking up an existing row
	 * for the same file name.
	 */
	static void saveMessageFileStatusBody(LocalizedMessagesFileStatusDao dao, String messageFile) {
		LocalizedMessagesFileStatus messagesStatusEntity = new LocalizedMessagesFileStatus();
		messagesStatusEntity.setFileName(messageFile);
		messagesStatusEntity.setRunStatus(true);
		dao.insert(messagesStatusEntity);
	}

	/**
	 * Registers both public methods as method-execution join points, including the String
	 * parameter of saveMessageFileStatus.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("LocalizedMessagesFileStatusDao.java", LocalizedMessagesFileStatusDao.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getLocalizedMessageFileStatus",
				"com.galrivio.ilcore.dao.hibernate.LocalizedMessagesFileStatusDao", "", "", "", "java.util.List"), 25);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "saveMessageFileStatus",
				"com.galrivio.ilcore.dao.hibernate.LocalizedMessagesFileStatusDao", "java.lang.String", "messageFile", "",
				"void"), 32);
	}
	
}
