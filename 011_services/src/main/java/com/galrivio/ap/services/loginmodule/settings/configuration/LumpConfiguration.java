/*
 * Builds the login module's pooled JDBC data source and the initializers that prepare its
 * database. The data source bean decrypts its password, sizes the pool from c3p0 properties and
 * runs the schema and data scripts before it is returned. Under any profile other than hsql, a
 * stored-procedure initializer and then a versioned-script updater run in that order, enforced by
 * DependsOn. Under hsql a single updater runs the hsql script set instead.
 */
package com.galrivio.ap.services.loginmodule.settings.configuration;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.galrivio.ap.fileutils.APFileUtils;
import com.galrivio.ap.services.decryption.service.IDecryptionService;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Arrays;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Profile;
import org.springframework.core.env.Environment;
import org.springframework.core.env.Profiles;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.ResourcePatternUtils;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

@Configuration
public class LumpConfiguration {

	private static final Logger logger = LoggerFactory.getLogger(LumpConfiguration.class);

	@Autowired
	private Environment env;

	@Autowired
	private ResourceLoader resourceLoader;

	@Autowired
	private IDecryptionService decryptorService;

	/**
	 * Target schema name; when it differs, ignoring case, from the built-in default, update
	 * scripts are loaded through APFileUtils, which is given both the default and this name.
	 */
	@Value("${loginModuleComponent.db.schema.name:sick_ap_login}")
	private String loginSchemaNewName;

	@Bean(name = "loginModuleComponentDataSource")
	public DataSource loginModuleComponentDataSource() {

		final ComboPooledDataSource loginModuleComponentDataSource = new ComboPooledDataSource();
		// A failure to set the driver class is only logged, and building continues with the
		// remaining settings.
		try {
			loginModuleComponentDataSource.setDriverClass(env.getProperty("loginModuleComponent.db.driver"));
		} catch (PropertyVetoException e) {
			logger.error("Cannot load lump datasource driver {}", e);
		}
		loginModuleComponentDataSource.setJdbcUrl(env.getProperty("loginModuleComponent.db.url"));
		loginModuleComponentDataSource.setUser(env.getProperty("loginModuleComponent.db.username"));

		String decryptedPassword = null;
		String usePlateformKey = "use_plateform_key_for_decryption";
		// The stored password is decrypted with platform keys only when
		// use_plateform_key_for_decryption is exactly the string true; any other value, or no
		// value, selects product keys.
		if (env.containsProperty(usePlateformKey) && env.getProperty(usePlateformKey) != null
				&& env.getProperty(usePlateformKey).equals("true")) {
			decryptedPassword = decryptorService
					.decryptTextUsingPlatformKeys(env.getProperty("loginModuleComponent.db.password"));
		} else {
			decryptedPassword = decryptorService
					.decryptTextUsingProductKeys(env.getProperty("loginModuleComponent.db.password"));
		}

		loginModuleComponentDataSource.setPassword(decryptedPassword);

		// Each value is parsed with Integer.parseInt, so every c3p0 property must be present and
		// numeric or bean creation fails with NumberFormatException.
		loginModuleComponentDataSource.setMinPoolSize(Integer.parseInt(env.getProperty("c3p0.min_size")));
		loginModuleComponentDataSource.setMaxPoolSize(Integer.parseInt(env.getProperty("c3p0.max_size")));
		loginModuleComponentDataSource
				.setIdleConnectionTestPeriod(Integer.parseInt(env.getProperty("c3p0.idle_test_period")));
		loginModuleComponentDataSource.setMaxIdleTime(Integer.parseInt(env.getProperty("c3p0.timeout")));
		loginModuleComponentDataSource.setMaxStatements(Integer.parseInt(env.getProperty("c3p0.max_statements")));
		// With auto-commit off on close, c3p0 rolls back uncommitted work when a connection is
		// returned.
		loginModuleComponentDataSource.setAutoCommitOnClose(false);

		Resource initSchema = new ClassPathResource(env.getProperty("loginModuleComponent.db.schema"));
		Resource initData = new ClassPathResource(env.getProperty("loginModuleComponent.db.data"));
		// The schema script runs before the data script, synchronously while this bean is created,
		// so the database is populated before any other bean receives the data source.
		ResourceDatabasePopulator databasePopulator = new ResourceDatabasePopulator(initSchema, initData);
		// Under hsql, statement errors and failed DROP statements are skipped instead of aborting
		// startup.
		if (env.acceptsProfiles(Profiles.of("hsql"))) {
			databasePopulator.setContinueOnError(true);
			databasePopulator.setIgnoreFailedDrops(true);
		}
		DatabasePopulatorUtils.execute(databasePopulator, loginModuleComponentDataSource);

		return loginModuleComponentDataSource;
	}

	@Bean
	@Profile("!hsql")
	@DependsOn("loginModuleComponentDataSource")
	public DataSourceInitializer storedProceduresInitializer(
			@Qualifier("loginModuleComponentDataSource") DataSource dataSource) {
		ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
		// Statements are split on the / separator instead of the default semicolon, so statements
		// inside a procedure body are not cut apart.
		resourceDatabasePopulator.setSeparator("/");
		resourceDatabasePopulator.addScript(new ClassPathResource("/data/mysql/stored-procedures.sql"));
		DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
		dataSourceInitializer.setDataSource(dataSource);
		dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

		return dataSourceInitializer;
	}

	@Bean
	@Profile("!hsql")
	@DependsOn("storedProceduresInitializer")
	public DataSourceInitializer schemaUpdater(@Qualifier("loginModuleComponentDataSource") DataSource dataSource)
			throws IOException {
		ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();

		// Only files in this folder whose names start with 1 and contain a hyphen are picked up,
		// for example 1.2-add-column.sql.
		String scriptPath = "/data/mysql/lump/1*-*.sql";
		Resource scripts[] = null;

		// A configured name that equals the default, ignoring case, loads the scripts from every
		// classpath location through the classpath*: prefix.
		if (!"sick_ap_login".trim().equalsIgnoreCase(loginSchemaNewName)) {
			scripts = APFileUtils.getDBResourcesAsPerConfiguration(resourceLoader, "sick_ap_login",
					loginSchemaNewName, scriptPath);
		} else {
			scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader)
					.getResources("classpath*:" + scriptPath);
		}

		// Scripts are added in file-name order, with names compared as plain strings.
		Arrays.sort(scripts, (a, b) -> a.getFilename().compareTo(b.getFilename()));
		resourceDatabasePopulator.addScripts(scripts);
		DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
		dataSourceInitializer.setDataSource(dataSource);
		dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

		return dataSourceInitializer;
	}

	@Bean
	@Profile("hsql")
	@DependsOn("loginModuleComponentDataSource")
	public DataSourceInitializer hsqlDBschemaUpdater(@Qualifier("loginModuleComponentDataSource") DataSource dataSource)
			throws IOException {
		ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();

		String scriptPath = "/data/hsql/lump/1*-*.sql";
		Resource scripts[] = null;

		if (!"sick_ap_login".trim().equalsIgnoreCase(loginSchemaNewName)) {
			scripts = APFileUtils.getDBResourcesAsPerConfiguration(resourceLoader, "sick_ap_login",
					loginSchemaNewName, scriptPath);
		} else {
			scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader)
					.getResources("classpath*:" + scriptPath);
		}
		// As in the mysql updater, 1.10-a.sql sorts ahead of 1.9-a.sql, because the third
		// characters compare 1 before 9.
		Arrays.sort(scripts, (a, b) -> a.getFilename().compareTo(b.getFilename()));

		resourceDatabasePopulator.addScripts(scripts);
		DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
		dataSourceInitializer.setDataSource(dataSource);
		dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

		return dataSourceInitializer;
	}

}
