/*
 * Sets up a separate JPA stack for the geolocation package: a c3p0 pooled DataSource built from
 * bip.db.* and c3p0.* properties, an entity manager factory over that DataSource, and a
 * transaction manager over that factory. The repositories in com.galrivio.ap.services.geolocation
 * find the last two by bean name. The database password is stored encrypted in the environment and
 * decrypted through IDecryptionService with either platform or product keys. Creating the
 * DataSource also runs schema and data SQL scripts against it, so the tables exist before the
 * entity manager uses them.
 */
package com.galrivio.ap.services.geolocation.configuration;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.galrivio.ap.services.decryption.service.IDecryptionService;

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

/**
 * Configuration to initialize database instance for Geolocation.
 *
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
		entityManagerFactoryRef = "geolocationEntityManager",
		transactionManagerRef = "geolocationTransactionManager",
		basePackages = "com.galrivio.ap.services.geolocation")
public class GeolocationMySqlConfiguration {

	/** The Constant logger. */
	private static final Logger logger = LoggerFactory.getLogger(GeolocationMySqlConfiguration.class);

	/** Spring environment object. */
	@Autowired
	private Environment env;

	/** The decryptor service object. */
	@Autowired
	private IDecryptionService decryptorService;

	/**
	 * Sets the entity manager factory for geolocation component.
	 *
	 * @param builder
	 * 			the builder
	 * @return the local container entity manager factory bean
	 */
	@Bean(name = "geolocationEntityManager")
	public LocalContainerEntityManagerFactoryBean enterpriseEntityManager(
			EntityManagerFactoryBuilder builder) {
		// Inside a @Configuration class, calling geolocationAppDataSource() here returns the
		// DataSource bean that Spring manages, not a second pool.
		return builder
				.dataSource(geolocationAppDataSource()).packages("com.galrivio.ap.services.geolocation")
				.persistenceUnit("GeolocationPU")
				.build();
	}

	/**
	 * Gets the transaction manager for geolocation component.
	 *
	 * @param entityManagerFactory
	 * 		 the entity manager factory
	 * @return the platform transaction manager
	 */
	@Bean(name = "geolocationTransactionManager")
	public PlatformTransactionManager enterpriseTransactionManager(
			@Qualifier("geolocationEntityManager") EntityManagerFactory entityManagerFactory) {
		// The qualifier binds this manager to the geolocation factory, so transactions opened
		// through geolocationTransactionManager use this database only.
		return new JpaTransactionManager(entityManagerFactory);
	}

	/**
	 * Gets the geolocation component data source.
	 *
	 * @return the geolocation component data source
	 */
	@Bean
	public DataSource geolocationAppDataSource() {
		ComboPooledDataSource geoLocationComponentDataSource = new ComboPooledDataSource();
		try {
			// A PropertyVetoException here is only logged, and setup goes on.
			geoLocationComponentDataSource.setDriverClass(env.getProperty("bip.db.driver"));
		} catch (PropertyVetoException e) {
			logger.error("Cannot load geolocation datasource driver {}", e);
		}
		// The URL and user are used as given; only the password goes through decryption.
		geoLocationComponentDataSource.setJdbcUrl(env.getProperty("bip.db.url"));
		geoLocationComponentDataSource.setUser(env.getProperty("bip.db.username"));
		//get password and decrypt
		String decryptedPassword = null;
		String usePlateformKey = "use_plateform_key_for_decryption";
		// Only the exact string "true" selects platform keys; an absent property, "false" or
		// "TRUE" all fall back to product keys.
		if (env.containsProperty(usePlateformKey) && env.getProperty(usePlateformKey) != null
				&& (env.getProperty(usePlateformKey).equals("true"))) {
			decryptedPassword = decryptorService
					.decryptTextUsingPlatformKeys(env.getProperty("bip.db.password"));
		} else {
			decryptedPassword = decryptorService.decryptTextUsingProductKeys(env.getProperty("bip.db.password"));
		}
		geoLocationComponentDataSource.setPassword(decryptedPassword);
		// Each c3p0 value must be present and a plain integer; Integer.parseInt throws
		// NumberFormatException for null or for text such as "10s", which stops creation of the
		// bean.
		geoLocationComponentDataSource.setMinPoolSize(Integer.parseInt(env.getProperty("c3p0.min_size")));
		geoLocationComponentDataSource.setMaxPoolSize(Integer.parseInt(env.getProperty("c3p0.max_size")));
		geoLocationComponentDataSource.setIdleConnectionTestPeriod(Integer.parseInt(env.getProperty("c3p0.idle_test_period")));
		geoLocationComponentDataSource.setMaxIdleTime(Integer.parseInt(env.getProperty("c3p0.timeout")));
		geoLocationComponentDataSource.setMaxStatements(Integer.parseInt(env.getProperty("c3p0.max_statements")));
		// Connections handed back to the pool are not committed automatically.
		geoLocationComponentDataSource.setAutoCommitOnClose(false);
		//populate tables and datas if any
		Resource initSchema = new ClassPathResource(env.getProperty("bip.db.schema"));
		Resource initData = new ClassPathResource(env.getProperty("bip.db.data"));
		// The scripts run in order, schema first and then data, each time this bean is created; a
		// failing statement throws, and the bean is not created.
		DatabasePopulator databasePopulator = new ResourceDatabasePopulator(initSchema, initData);
		DatabasePopulatorUtils.execute(databasePopulator, geoLocationComponentDataSource);

		return geoLocationComponentDataSource;
	}

}
