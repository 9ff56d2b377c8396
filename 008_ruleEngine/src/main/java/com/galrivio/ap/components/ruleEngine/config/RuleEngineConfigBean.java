package com.galrivio.ap.components.ruleEngine.config;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.galrivio.ap.decryptor.rsa.RSADecryptor;
import com.galrivio.ap.fileutils.APFileUtils;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Arrays;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.ResourcePatternUtils;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.DatabasePopulator;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * This is the configuration class uded to initialize the rule engine component
 * module.
 *
 * It plugs the essential configuration beans for the module like
 * {@link #ruleEngineTransactionManager(EntityManagerFactory)},
 * {@link #mysqlEntityManagerFactory(EntityManagerFactoryBuilder)} and
 * {@link #ruleEngineComponentDataSource()}, and the initializers which run the
 * database scripts of the module.
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(basePackages = { "com.galrivio.ap.components.ruleEngine.repository" }, transactionManagerRef = "ruleEngineTransactionManager", entityManagerFactoryRef = "ruleEngineEntityManager")
@PropertySource("classpath:ruleEngine.properties")
@ComponentScan(value = { "com.galrivio.ap.components.ruleEngine" , "com.galrivio.ap.components.loginmodule" , "com.galrivio.ap.components.smtp" , "com.galrivio.ap.components.sms" , "com.galrivio.ap.components.license"})
public class RuleEngineConfigBean {
    
    private static final Logger logger = LoggerFactory.getLogger(RuleEngineConfigBean.class);
    
    // Must stay equal to the default given in the @Value expression below.
    public static final String DEFAULT_RULE_ENGINE_SCHEMA_NAME = "sick_ap_rule_engine";

	// The default applies when the property is absent.
	@Value("${ruleEngineModuleComponent.db.schema.name:sick_ap_rule_engine}")
	private String ruleEngineSchemaName;
    
	@Autowired
	private Environment env;

	@Autowired
	private ResourceLoader resourceLoader;

	@Autowired
	private RSADecryptor decryptor;

	/**
	 * The spring managed bean to hold entity manager factory for the rule
	 * module component
	 *
	 * @param builder
	 *            the <strong>entityManagerFactoryBuilder</strong>
	 * @return {@link LocalContainerEntityManagerFactoryBean}
	 * @throws {@link
	 *             IOException}
	 */
	@Bean(name = "ruleEngineEntityManager")
	@DependsOn("ruleEngineSchemaUpdaterBean")
	public LocalContainerEntityManagerFactoryBean mysqlEntityManagerFactory(EntityManagerFactoryBuilder builder) throws IOException {

		// Because of @DependsOn, the release scripts have run before the entity manager is built.
		// Within this configuration class, calling the data source method returns the singleton
		// bean.
		return builder.dataSource(ruleEngineComponentDataSource()).packages(new String[] { "com.galrivio.ap.components.ruleEngine" }).persistenceUnit("ruleEngineModuleComponentPU").build();
	}

	/**
	 * The platform transaction manager for the rule module component. It uses
	 * the above method({@link #mysqlEntityManagerFactory(EntityManagerFactoryBuilder)})
	 * and have to be receieved as a qualifier attribute
	 *
	 * @param mysqlEntityManagerFactory
	 *            the <strong>mysqlEntityManagerFactory</strong>
	 * @return {@link PlatformTransactionManager}
	 */
	@Bean(name = "ruleEngineTransactionManager")
	public PlatformTransactionManager ruleEngineTransactionManager(@Qualifier("ruleEngineEntityManager") EntityManagerFactory mysqlEntityManagerFactory) {
		// This is the manager named by transactionManagerRef, so repository transactions use the
		// rule engine database.
		return new JpaTransactionManager(mysqlEntityManagerFactory);
	}

	/**
	 * The datasource bean for the rule module {@link ComboPooledDataSource}.
	 * The driver, URL, credentials and pool settings are read from the
	 * properties, and the schema and data scripts are executed on it.
	 *
	 * @return {@link ComboPooledDataSource}
	 * @throws {@link
	 *             IOException}
	 */
	@Bean(name = "ruleEngineComponentDataSource")
	public DataSource ruleEngineComponentDataSource() throws IOException {
		/*
		 * connection pool done using c3p0 object
		 */
		ComboPooledDataSource ruleEngineComponentDataSource = new ComboPooledDataSource();

		/*
		 * the driver fetched through the property file.
		 */
		try {
			// A PropertyVetoException is only logged, and the pool is still built with the
			// remaining settings.
			ruleEngineComponentDataSource.setDriverClass(env.getProperty("ruleEngineModuleComponent.db.driver"));
		} catch (PropertyVetoException e) {
			logger.error("Cannot load ruleEngine datasource driver {}",e);
		}

		/*
		 * the connection URL fetched through the property file.
		 */
		ruleEngineComponentDataSource.setJdbcUrl(env.getProperty("ruleEngineModuleComponent.db.url"));

		/*
		 * the connection USER fetched through the property file, the password
		 * is stored encrypted and decrypted here.
		 */

		ruleEngineComponentDataSource.setUser(env.getProperty("ruleEngineModuleComponent.db.username"));
		// The property holds the RSA-encrypted password, which is decrypted here at startup.
		ruleEngineComponentDataSource.setPassword(decryptor.rsaDecrypt(env.getProperty("ruleEngineModuleComponent.db.password")));

		/*
		 * the following properties are also obtained from the property file.
		 */

		ruleEngineComponentDataSource.setMinPoolSize(Integer.parseInt(env.getProperty("c3p0.min_size")));
		// Integer.parseInt throws NumberFormatException when any of these c3p0 properties is
		// missing, and the context then fails to start.
		ruleEngineComponentDataSource.setMaxPoolSize(Integer.parseInt(env.getProperty("c3p0.max_size")));
		ruleEngineComponentDataSource.setIdleConnectionTestPeriod(Integer.parseInt(env.getProperty("c3p0.idle_test_period")));
		// In c3p0 both the idle test period and maxIdleTime are in seconds. A value of 0 disables
		// each of them.
		ruleEngineComponentDataSource.setMaxIdleTime(Integer.parseInt(env.getProperty("c3p0.timeout")));
		// In c3p0 a value of 0 disables statement caching.
		ruleEngineComponentDataSource.setMaxStatements(Integer.parseInt(env.getProperty("c3p0.max_statements")));

		// Work left uncommitted when a connection returns to the pool is rolled back, not
		// committed.
		ruleEngineComponentDataSource.setAutoCommitOnClose(false);
		/*
		 * creating schema using the schema and data sql files
		 */
		Resource initSchema = new ClassPathResource(env.getProperty("ruleEngineModuleComponent.db.schema"));
        Resource initData = new ClassPathResource(env.getProperty("ruleEngineModuleComponent.db.data"));

        DatabasePopulator databasePopulator = new ResourceDatabasePopulator(initSchema,initData);
        // The schema script runs before the data script on every start, during creation of this
        // bean. A failing statement throws and aborts startup, so both scripts must be able to run
        // again.
        DatabasePopulatorUtils.execute(databasePopulator, ruleEngineComponentDataSource);
   
		return ruleEngineComponentDataSource;
	}

	@Bean("ruleEngineSchemaUpdater")
	@DependsOn("ruleEngineComponentDataSource")
	public DataSourceInitializer reportSchemaUpdater(@Qualifier("ruleEngineComponentDataSource") DataSource ruleEngineComponentDataSource) throws IOException {
		ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
		// classpath*: collects matching files from every jar. When none match, the array is empty
		// and nothing runs.
		Resource[] scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader).getResources("classpath*:/data/mysql/ruleEngine/notificationView-ruleEngine.sql");

		resourceDatabasePopulator.addScripts(scripts);
		DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
		// The populator runs when this initializer bean is initialized. Only the data source is
		// declared as a dependency.
		dataSourceInitializer.setDataSource(ruleEngineComponentDataSource);
		dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);
		return dataSourceInitializer;
	}
	
	@Bean
    @DependsOn("ruleEngineComponentDataSource")
    public DataSourceInitializer ruleEngineStoredProceduresInitializer(
    		@Qualifier("ruleEngineComponentDataSource") DataSource ruleEngineComponentDataSource) {
        final ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();

        // The statements of the stored procedures script are separated by '/'.
        resourceDatabasePopulator.setSeparator("/");

        // Statements in this script are split on '/' by the separator set above. The leading slash
        // in the path is ignored by ClassPathResource.
        resourceDatabasePopulator.addScript(new ClassPathResource("/data/mysql/stored-procedures.sql"));

        final DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
        dataSourceInitializer.setDataSource(ruleEngineComponentDataSource);
        dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

        return dataSourceInitializer;
    }
	
	// Start order: data source with schema and data scripts, then stored procedures, then the
	// release scripts, then the entity manager that depends on this bean.
	@Bean
    @DependsOn("ruleEngineStoredProceduresInitializer")
    public DataSourceInitializer ruleEngineSchemaUpdaterBean(
            @Qualifier("ruleEngineComponentDataSource") DataSource ruleEngineComponentDataSource) throws IOException {
        final ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();

        String scriptPath = "classpath*:/data/mysql/ruleEngine/Release-*-*.sql";

        Resource[] scripts = null;

        // trim applies only to the constant, and the names are compared ignoring case. A different
        // schema name sends both names and the pattern to APFileUtils. Otherwise the pattern is
        // matched directly on the classpath.
        if (!DEFAULT_RULE_ENGINE_SCHEMA_NAME.trim().equalsIgnoreCase(ruleEngineSchemaName)) {
            scripts = APFileUtils.getDBResourcesAsPerConfiguration(resourceLoader, DEFAULT_RULE_ENGINE_SCHEMA_NAME,
            		ruleEngineSchemaName, scriptPath);
        } else {
            scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader).getResources(scriptPath);
        }

        Arrays.sort(scripts, (a, b) -> a.getFilename().compareTo(b.getFilename()));
        resourceDatabasePopulator.addScripts(scripts);

        final DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
        dataSourceInitializer.setDataSource(ruleEngineComponentDataSource);
        dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

        return dataSourceInitializer;
    }

}
