/*
 * Builds the reporting module's own JPA stack: a pooled c3p0 data source, an entity manager
 * factory on it and a transaction manager on that factory. The data source reads connection and
 * pool settings from the Environment and decrypts the password through RSADecryptor. It also runs
 * the configured schema and data scripts before it is returned, so the tables exist before JPA
 * uses the pool. The chain is data source, then "reportingEntityManager", then
 * "reportingTransactionManager".
 */
package com.galrivio.ap.components.reporting.config;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.galrivio.ap.decryptor.rsa.RSADecryptor;

import java.beans.PropertyVetoException;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.datasource.init.DatabasePopulator;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(basePackages = { "com.galrivio.ap.components.reporting.repository" }, transactionManagerRef = "reportingTransactionManager", 
				entityManagerFactoryRef = "reportingEntityManager")
public class ReportingTypeConfigBean {

	private static final Logger LOGGER = LoggerFactory.getLogger(ReportingTypeConfigBean.class);
	
	@Autowired
	private Environment env;
	
	@Autowired
	private RSADecryptor decryptor;
	
	
	@Bean(name = "reportingEntityManager")
	public LocalContainerEntityManagerFactoryBean mysqlEntityManagerFactory(EntityManagerFactoryBuilder builder) {
		// Calling the data source method here still yields the single container bean, because full
		// @Configuration classes proxy their bean methods.
		return builder.dataSource(reportingComponentDataSource()).packages("com.galrivio.ap.components.reporting")
				.persistenceUnit("reportingModuleComponentPU").build();
	}

	// Qualifier selects this module's factory by name, so transactions started through this
	// manager apply only to the reporting persistence unit.
	@Bean(name = "reportingTransactionManager")
	public PlatformTransactionManager reportingTransactionManager(
			@Qualifier("reportingEntityManager") EntityManagerFactory entityManagerFactory) {
		return new JpaTransactionManager(entityManagerFactory);
	}
	
	@Bean(name = "reportingComponentDataSource")
	public DataSource reportingComponentDataSource() {

		ComboPooledDataSource reportingComponentDataSource = new ComboPooledDataSource();
		
		try {
			// setDriverClass throws PropertyVetoException when the driver cannot be loaded; it is
			// only logged, so the pool is still built and returned.
			reportingComponentDataSource.setDriverClass(env.getProperty("reportingModuleComponent.db.driver"));
		} catch (PropertyVetoException e) {
			LOGGER.error("Cannot load reporting datasource driver {}", e);
		}
		reportingComponentDataSource.setJdbcUrl(env.getProperty("reportingModuleComponent.db.url"));
		reportingComponentDataSource.setUser(env.getProperty("reportingModuleComponent.db.username"));
		// The stored property holds the password in encrypted form; it is decrypted before being
		// handed to the pool.
		reportingComponentDataSource.setPassword(decryptor.rsaDecrypt(env.getProperty("reportingModuleComponent.db.password")));

		// Each pool property is parsed with Integer.parseInt, so a missing or non-numeric value
		// throws NumberFormatException and bean creation fails.
		reportingComponentDataSource.setMinPoolSize(Integer.parseInt(env.getProperty("c3p0.min_size")));
		reportingComponentDataSource.setMaxPoolSize(Integer.parseInt(env.getProperty("c3p0.max_size")));
		reportingComponentDataSource
				.setIdleConnectionTestPeriod(Integer.parseInt(env.getProperty("c3p0.idle_test_period")));
		reportingComponentDataSource.setMaxIdleTime(Integer.parseInt(env.getProperty("c3p0.timeout")));
		reportingComponentDataSource
				.setMaxStatements(Integer.parseInt(env.getProperty("c3p0.max_statements")));
		// With autoCommitOnClose false, work left uncommitted when a connection returns to the
		// pool is not committed.
		reportingComponentDataSource.setAutoCommitOnClose(false);
		// init schema
		Resource initSchema = new ClassPathResource(env.getProperty("reportingModuleComponent.db.schema"));
		Resource initData = new ClassPathResource(env.getProperty("reportingModuleComponent.db.data"));
		// Scripts run in the order given, so the schema exists before the data inserts.
		DatabasePopulator databasePopulator = new ResourceDatabasePopulator(initSchema,initData);
		// Runs the scripts at once on this pool; a failing statement throws and aborts creation of
		// the data source.
		DatabasePopulatorUtils.execute(databasePopulator, reportingComponentDataSource);
		return reportingComponentDataSource;
	}
}
