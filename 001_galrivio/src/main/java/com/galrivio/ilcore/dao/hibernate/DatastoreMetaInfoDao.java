/*
 * Reports on the database behind the injected DataSource: a release version read from JDBC
 * metadata, and a fixed product name. Each public method puts this instance in an array, wraps the
 * array in a closure and hands it, with a static join point descriptor, to the around advice of
 * Spring's transaction aspect. That advice calls back into the matching static body method. Both
 * descriptors are built by ajc$preClinit in the static initializer, so they are set before any
 * public method can pass them on.
 */
package com.galrivio.ilcore.dao.hibernate;

import com.galrivio.ilcore.dao.IDatastoreMetaInfoDao;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Repository
@Transactional
public class DatastoreMetaInfoDao implements IDatastoreMetaInfoDao{
	
	
	final static Logger LOG;
	
	@Autowired
	DataSource datasource;

	/**
	 * Join point descriptors for getReleaseVersion and getDataBaseName, in that order. They stay
	 * null until ajc$preClinit runs.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		ajc$preClinit();
		LOG = LoggerFactory.getLogger(DatastoreMetaInfoDao.class);
	}
	
	// The method bodies run inside the transaction aspect through their closures
	@Override
	public String getReleaseVersion() {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[1];
		args[0] = this;
		return (String) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new DatastoreMetaInfoDao$AjcClosure1(args), ajc$tjp_0);
	}
	
	@Override
	public String getDataBaseName() {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[1];
		args[0] = this;
		return (String) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new DatastoreMetaInfoDao$AjcClosure3(args), ajc$tjp_1);
	}

	/**
	 * Opens a connection, reads the product version from its metadata and removes every "-log"
	 * substring from it. Returns null when the driver reports no version, or when a SQLException
	 * is caught and logged. Try-with-resources closes the connection on all paths.
	 */
	static String getReleaseVersionBody(DatastoreMetaInfoDao dao) {
		
		
		try (Connection con = dao.datasource.getConnection();) {
			
				final DatabaseMetaData meta = con.getMetaData();
							
				if(meta.getDatabaseProductVersion() != null) {
					return meta.getDatabaseProductVersion().replace("-log", "");
				}
			
			
		} catch (SQLException e) {
			LOG.error("Error occurred while trying to retrive version info on MySql DB", e);
		}
			
		return null;
	}

	/**
	 * Never touches the data source, so this body always returns the same constant.
	 */
	static String getDataBaseNameBody(DatastoreMetaInfoDao dao) {
			return "MySql";
	}

	/**
	 * Registers both public methods as method-execution join points. It must run before the first
	 * public call.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("DatastoreMetaInfoDao.java", DatastoreMetaInfoDao.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getReleaseVersion", "com.galrivio.ilcore.dao.hibernate.DatastoreMetaInfoDao",
				"", "", "", "java.lang.String"), 38);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getDataBaseName", "com.galrivio.ilcore.dao.hibernate.DatastoreMetaInfoDao", "",
				"", "", "java.lang.String"), 52);
	}

}
