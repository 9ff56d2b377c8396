/*
 * Builds the primary MySQL data source as a Hikari pool from IDatabaseProperties, then builds the
 * JPA entity manager factory on that pool. dataSource fills the shared HikariConfig field and
 * opens the pool. entityManagerFactory uses a builder that carries the IJpaProperties map, and
 * scans the listed entity packages.
 */
package com.galrivio.il.commons.config.hibernate;

import com.galrivio.il.commons.util.CommonUtils;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

/**
 * Configuration for Hibernate.
 */
@Configuration
@ComponentScan(basePackageClasses = { HibernateJpaAutoConfiguration.class, HibernateConfiguration.class })
public class HibernateConfiguration {
    
    @Autowired
    private IDatabaseProperties dbProperties;

    
    @Autowired
    private IJpaProperties ldaJpaProperties;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(HibernateConfiguration.class);

    @PostConstruct
    public void init() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Hibernate Beans Initialized");
        }

    }
    
    // dataSource accumulates its settings on this instance, and ds keeps the pool built from it.
    private HikariConfig config = new HikariConfig();
    private HikariDataSource ds;

    
    /**
     * Initializing the Datasource.
     *
     * @return the data source.
     */
    @Bean
    @Primary
    public DataSource dataSource() { 
        String url = "jdbc:mysql://" + dbProperties.getEndpoint() + ":" + dbProperties.getPort() + "/"
                + dbProperties.getKeyspace()
                + "?createDatabaseIfNotExist=true&useSSL=false&useLocalSessionState=true&useLocalTransactionState=true&useLegacyDatetimeCode=false&serverTimezone=UTC&allowPublicKeyRetrieval=true";
        config.setJdbcUrl(url);
        config.setUsername(dbProperties.getUsername());
        // The stored password passes through CommonUtils.rsaDecrypt first, so the property must
        // hold the form that method accepts.
        config.setPassword(CommonUtils.rsaDecrypt(dbProperties.getPassword()));
        config.setInitializationFailTimeout(dbProperties.getInitializationFailTimeout());
        config.setMaximumPoolSize(dbProperties.getConnPoolMaxSize());
        // A connection checkout waits up to 10 seconds (10 * 1000 ms) before failing.
        config.setConnectionTimeout(10 * 1000);
        config.setPoolName("HikariCP-Pool");
        // The addDataSourceProperty entries go to the MySQL driver's data source, not to the pool,
        // so these keys take effect only where the driver recognizes them.
        config.addDataSourceProperty("maximumPoolSize", dbProperties.getConnPoolMaxSize());

        config.addDataSourceProperty("idle-timeout", "300000");
        config.addDataSourceProperty("pool-name", "hikari-cp");
        config.addDataSourceProperty("connection-test-query", "select 1 from dual");

        // Caches up to getMaxStatements prepared statements per connection, each holding up to
        // 4096 characters of SQL, and prepares them on the server.
        config.addDataSourceProperty("cachePrepStmts", "true");
        config.addDataSourceProperty("prepStmtCacheSize", dbProperties.getMaxStatements());
        config.addDataSourceProperty("prepStmtCacheSqlLimit", "4096");
        config.addDataSourceProperty("useServerPrepStmts", "true");

        config.addDataSourceProperty("useLocalSessionState", "true");
        config.addDataSourceProperty("rewriteBatchedStatements", "true");
        config.addDataSourceProperty("cacheResultSetMetadata", "true");
        config.addDataSourceProperty("cacheServerConfiguration", "true");
        config.addDataSourceProperty("elideSetAutoCommits", "true");
        config.addDataSourceProperty("maintainTimeStats", "false");

        // Constructing the pool from the config starts it at once. initializationFailTimeout
        // bounds how long startup waits for a first connection.
        ds = new HikariDataSource(config);
                
        return ds;
    }
 
    /**
     * Constructs the EntityManagerFactoryBuilder using the default JPA vendor
     * adapter and the properties provided in the properties file.
     * 
     * @return {@link EntityManagerFactoryBuilder} instance.
     * @see org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder
     */
    @Bean
    public EntityManagerFactoryBuilder entityManagerFactoryBuilder() {

        // The null third argument supplies no PersistenceUnitManager. The IJpaProperties map
        // becomes the JPA properties of every factory this builder creates.
        return new EntityManagerFactoryBuilder(new HibernateJpaVendorAdapter(), ldaJpaProperties.getProperties(), null);
    }

    /**
     * Creates spring managed {@link LocalContainerEntityManagerFactoryBean}
     * instance using the {@link EntityManagerFactoryBuilder}
     * builder.<br>
     * The primary persistence unit is the default unit.
     * 
     * @param builder
     *            Instance of {@link EntityManagerFactoryBuilder}
     * @return {@link LocalContainerEntityManagerFactoryBean} instance.
     * @see org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean
     */
    @Bean
    @Primary
    public LocalContainerEntityManagerFactoryBean entityManagerFactory(EntityManagerFactoryBuilder builder) {

        // Spring routes this direct dataSource() call in a @Configuration class to the singleton
        // bean, so the factory shares the same pool. The package property is split on commas, so
        // a.entities,b.entities scans two packages.
        LocalContainerEntityManagerFactoryBean entityManagerFactory = builder.dataSource(dataSource())

                .packages(dbProperties.getPackageToScan().split(",")).build();

        entityManagerFactory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());

        return entityManagerFactory;
    }
}
