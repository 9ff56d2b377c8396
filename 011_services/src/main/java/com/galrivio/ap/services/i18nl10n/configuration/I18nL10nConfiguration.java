/*
 * Builds a separate JPA stack for the bip i18nl10n package: a c3p0 pooled data source, an entity
 * manager factory on top of it, and a transaction manager bound to that factory. Startup seeding
 * runs in an order fixed by @DependsOn: data source, then the schema script, then the data script,
 * then the CSV message import. The CSV import walks the messages directory and passes each file's
 * rows to the import service. It then tries to rename the file with a .done suffix, whether or not
 * the import succeeded. The database password is decrypted through the decryption service before
 * the pool is configured.
 */
package com.galrivio.ap.services.i18nl10n.configuration;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.opencsv.CSVReader;
import com.opencsv.exceptions.CsvException;
import com.galrivio.ap.services.decryption.service.IDecryptionService;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NI18nl10nResponseDTO;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NCsvDataValidationException;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NHeaderValidationException;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NImportMessageService;

import java.beans.PropertyVetoException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The repositories refer to the transaction manager and entity manager beans by name, so those
 * bean names must match the names declared below.
 */
@Configuration
@EnableCaching
@EnableTransactionManagement
@EnableJpaRepositories(basePackages = {
		"com.galrivio.bip.components.i18nl10n" }, transactionManagerRef = "i18nl10nTransactionManager", entityManagerFactoryRef = "i18nl10nEntityManager")
public class I18nL10nConfiguration {
	private static final Logger LOGGER = LoggerFactory.getLogger(I18nL10nConfiguration.class);

	@Autowired
	private Environment env;

	// Set through its setter and needed when i18nl10nComponentDataSource is built, because that
	// method decrypts the password with it.
	private IDecryptionService decryptorService;

	// Injected through a @Lazy setter, so a proxy sits here until the import first calls it.
	IApI18nL10NImportMessageService apI18nL10NImportMessageService;

	@Bean(name = "i18nl10nEntityManager")
	public LocalContainerEntityManagerFactoryBean mysqlEntityManagerFactory(EntityManagerFactoryBuilder builder) {
		// Within a @Configuration class this call returns the singleton data source bean rather
		// than a new pool; entities are scanned from the same package as the repositories.
		return builder.dataSource(i18nl10nComponentDataSource())
				.packages("com.galrivio.bip.components.i18nl10n")
				.persistenceUnit("i18nl10nPU").build();
	}

	/**
	 * Transaction manager for i18nl10n.db instance
	 *
	 * @return the transaction manager
	 */
	@Bean(name = "i18nl10nTransactionManager")
	public PlatformTransactionManager i18nl10nTransactionManager(
			@Qualifier("i18nl10nEntityManager") EntityManagerFactory entityManagerFactory) {
		// Transactions managed here cover only the i18nl10nEntityManager factory, not any other
		// persistence unit in the application.
		return new JpaTransactionManager(entityManagerFactory);
	}

	/**
	 * Data source for i18nl10n component
	 *
	 * @return the pooled data source
	 */
	@Bean
	public DataSource i18nl10nComponentDataSource() {
		ComboPooledDataSource i18nl10nComponentDataSource = new ComboPooledDataSource();

		// A PropertyVetoException is logged and not rethrown, so the remaining pool settings are
		// still applied.
		try {
			i18nl10nComponentDataSource.setDriverClass(env.getProperty("i18nl10n.db.driver"));
		} catch (PropertyVetoException e) {

			LOGGER.error("Cannot load i18n datasource driver {}", e);
		}

		i18nl10nComponentDataSource.setJdbcUrl(env.getProperty("i18nl10n.db.url"));
		i18nl10nComponentDataSource.setUser(env.getProperty("i18nl10n.db.username"));
		String decryptedPassword = null;
		// The property key is used exactly as spelled here.
		String usePlateformKey = "use_plateform_key_for_decryption";
		// Only the exact string "true" selects platform keys; an absent key, or a value such as
		// "TRUE" or "yes", falls through to product keys.
		if (env.containsProperty(usePlateformKey) && env.getProperty(usePlateformKey) != null
				&& "true".equals(env.getProperty(usePlateformKey))) {
			decryptedPassword = decryptorService.decryptTextUsingPlatformKeys(env.getProperty("i18nl10n.db.password"));
		} else {
			decryptedPassword = decryptorService.decryptTextUsingProductKeys(env.getProperty("i18nl10n.db.password"));
		}
		i18nl10nComponentDataSource.setPassword(decryptedPassword);
		// Integer.parseInt throws NumberFormatException on a missing or non-numeric value, so each
		// c3p0.* property must be present or creating this bean fails.
		i18nl10nComponentDataSource
				.setMinPoolSize(Integer.parseInt(env.getProperty("c3p0.min_size")));
		i18nl10nComponentDataSource
				.setMaxPoolSize(Integer.parseInt(env.getProperty("c3p0.max_size")));
		i18nl10nComponentDataSource.setIdleConnectionTestPeriod(
				Integer.parseInt(env.getProperty("c3p0.idle_test_period")));
		// The c3p0.timeout property is what sets how long an idle connection may stay in the pool.
		i18nl10nComponentDataSource
				.setMaxIdleTime(Integer.parseInt(env.getProperty("c3p0.timeout")));
		i18nl10nComponentDataSource
				.setMaxStatements(Integer.parseInt(env.getProperty("c3p0.max_statements")));
		// Closing a connection with uncommitted work does not commit it.
		i18nl10nComponentDataSource.setAutoCommitOnClose(false);

		return i18nl10nComponentDataSource;
	}

	/**
	 * i18nl10n.db schema creation
	 *
	 * @param dataSource the i18nl10n data source
	 * @return the schema initializer
	 */
	@Bean
	@DependsOn("i18nl10nComponentDataSource")
	public DataSourceInitializer i18nl10nSchemaInitializer(
			@Qualifier("i18nl10nComponentDataSource") DataSource dataSource) {
		final ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
		// The schema script is a classpath resource named by i18nl10n.db.schema; @DependsOn
		// guarantees the pool bean exists first.
		final Resource initSchema = new ClassPathResource(env.getProperty("i18nl10n.db.schema"));
		resourceDatabasePopulator.addScripts(initSchema);

		DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
		dataSourceInitializer.setDataSource(dataSource);
		dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);
		return dataSourceInitializer;
	}

	/**
	 * i18nl10n.db data creation
	 *
	 * @param dataSource the i18nl10n data source
	 * @return the data initializer
	 */
	@Bean
	@DependsOn("i18nl10nSchemaInitializer")
	public DataSourceInitializer i18nl10nDataInitializer(
			@Qualifier("i18nl10nComponentDataSource") DataSource dataSource) {
		final ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
		// Runs only after the schema initializer, so the data script can rely on the tables it
		// creates.
		final Resource initData = new ClassPathResource(env.getProperty("i18nl10n.db.data"));
		resourceDatabasePopulator.addScripts(initData);

		DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
		dataSourceInitializer.setDataSource(dataSource);
		dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);
		return dataSourceInitializer;
	}

	// Declared as a bean only so the CSV import runs once at startup after the data script. The
	// returned entity always has status OK and a freshly constructed DTO, whatever happens during
	// the import.
	@Bean
	@DependsOn("i18nl10nDataInitializer")
	public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> i18nAdditionalServicesDataInitializer() {
		final ApI18nL10NI18nl10nResponseDTO apI18nL10NI18nl10nResponseDto = new ApI18nL10NI18nl10nResponseDTO();
		// Search depth Integer.MAX_VALUE covers every subdirectory, defaulting to
		// ./config/messages. Files already renamed to ".csv.done" no longer end in csv, so they
		// are skipped on later startups.
		try (Stream<Path> messageFiles = Files.find(Paths.get(env.getProperty("localized-messages.dir", "./config/messages")),
				Integer.MAX_VALUE, (path, basicFileAttributes) -> path.toFile().getName().matches(".*.csv"))) {
			if (messageFiles != null) {
				messageFiles.forEach(this::processLocalizationFile);
			}
		} catch (IOException e) {
			// A missing directory raises an IOException here; it is only logged, and startup
			// continues with no messages imported.
			LOGGER.warn(e.getMessage(), e);
		}
		return new ResponseEntity<ApI18nL10NI18nl10nResponseDTO>(apI18nL10NI18nl10nResponseDto, HttpStatus.OK);
	}

	private void processLocalizationFile(Path messageFile) {
		processFile(messageFile);

	}

	private void processFile(final Path messageFile) {
		// The guard skips building the log call when INFO is off.
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Loading Localization file: {}", messageFile.getFileName());
		}
		// The file is decoded as UTF-8 regardless of the platform default charset.
		try (CSVReader csvReader = new CSVReader(
				new FileReader(messageFile.toFile(), Charset.forName("UTF-8")))) {
			// readAll holds the whole file in memory, one String[] per CSV row; the first row is
			// passed along with the rest.
			final List<String[]> listofMsg = csvReader.readAll();
			apI18nL10NImportMessageService.importMessage(listofMsg);

		} catch (IOException | CsvException | ApI18nL10NCsvDataValidationException | ApI18nL10NHeaderValidationException e) {
			// These four failure types are logged and the loop moves on to the next file. Any
			// other runtime exception still runs the finally block, then propagates out of forEach
			// and fails this bean.
			LOGGER.error(e.getMessage(), e);
		} finally {
			// mark the file as processed so it is not imported again on the next startup
			try {
				// For example, messages/fr.csv becomes messages/fr.csv.done in the same directory.
				// renameTo signals failure by returning false, which goes to the warning branch.
				if (messageFile.toFile().renameTo(messageFile.resolveSibling(messageFile.getFileName() + ".done").toFile())) {
					LOGGER.info("Renaming file {} to {}{} to avoid reprocessing at startup.",
							new Object[] { messageFile.toFile().toURI(), messageFile.toUri(), ".done" });
				} else {
					LOGGER.warn("unable to re-name file {} to {}{}",
							new Object[] { messageFile.toFile().toURI(), messageFile.toUri(), ".done" });
				}
			} catch (Exception ex) {
				// This catches exceptions thrown while renaming, such as a SecurityException from
				// renameTo, so a rename failure never stops the import of the remaining files.
				LOGGER.warn(
						"Error renaming file {} to {}{} to avoid unnecessary reprocessing at every startup.",
						new Object[] { messageFile.toFile().toURI(), messageFile.toUri(), ".done", ex });
			}
		}

	}

	public IDecryptionService getDecryptorService() {
		return decryptorService;
	}

	// Setter injection supplies the decryption service that the data source bean needs for the
	// password.
	@Autowired
	public void setDecryptorService(IDecryptionService decryptorService) {
		this.decryptorService = decryptorService;
	}

	public IApI18nL10NImportMessageService getApI18nL10NImportMessageService() {
		return apI18nL10NImportMessageService;
	}

	// @Lazy injects a proxy, so the real import service is only resolved when the CSV import first
	// calls it, not when this configuration class is created.
	@Autowired
	@Lazy
	public void setApI18nL10NImportMessageService(IApI18nL10NImportMessageService apI18nL10NImportMessageService) {
		this.apI18nL10NImportMessageService = apI18nL10NImportMessageService;
	}

}
