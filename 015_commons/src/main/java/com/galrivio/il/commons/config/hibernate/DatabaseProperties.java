/*
 * Holds the database, entity-scan and pool settings that Spring injects from the application
 * properties, and returns them through the IDatabaseProperties getters. HibernateConfiguration
 * reads these getters when it builds the Hikari data source. Only the Hikari initialization
 * timeout has a default, so a missing key for any other field fails placeholder resolution at
 * startup.
 */
package com.galrivio.il.commons.config.hibernate;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Class to get the all the database properties.
 */
@Component
public class DatabaseProperties implements IDatabaseProperties {

    /*** databse properties. ***/
    @Value("${database.driver}")
    private String driver;

    /**
     * Holds the value as written in the properties file. HibernateConfiguration passes it through
     * CommonUtils.rsaDecrypt before handing it to the pool.
     */
    @Value("${database.password}")
    private String password;

    @Value("${database.port}")
    private String port;

    @Value("${database.endpoint}")
    private String endpoint;

    @Value("${database.username}")
    private String username;

    /**
     * Used as the schema name in the JDBC URL, which asks MySQL to create the schema if it does
     * not exist.
     */
    @Value("${database.keyspace}")
    private String keyspace;

    /*** entitymanager properties. ***/
    @Value("${entitymanager.packagesToScan}")
    private String packageToScan;

    /*** connection pool properties. ***/
    @Value("${c3p0.max_size}")
    private Integer connPoolMaxSize;

    @Value("${c3p0.min_size}")
    private Integer connPoolMinSize;

    @Value("${c3p0.timeout}")
    private Integer connPoolTimeoutPeriod;

    @Value("${c3p0.idle_test_period}")
    private Integer idleConnectionTestPeriod;

    /**
     * Becomes the driver's prepStmtCacheSize, which is the number of prepared statements cached
     * per connection.
     */
    @Value("${c3p0.max_statements}")
    private Integer maxStatements;
    
    /*** connection pool properties. ***/
    @Value("${hikari.initialization-fail-timeout:120000}")
    private Long initializationFailTimeout;

    @Override
    public String getDriver() {
        return driver;
    }

    /*** {@inheritDoc} ***/
    @Override
    public String getPassword() {
        return password;
    }

    /*** {@inheritDoc} ***/
    @Override
    public String getPort() {
        return port;
    }

    /*** {@inheritDoc} ***/
    @Override
    public String getEndpoint() {
        return endpoint;
    }

    /*** {@inheritDoc} ***/
    @Override
    public String getUsername() {
        return username;
    }

    /*** {@inheritDoc} ***/
    @Override
    public String getKeyspace() {
        return keyspace;
    }

    /*** {@inheritDoc} ***/
    @Override
    public String getPackageToScan() {
        return packageToScan;
    }

    /*** {@inheritDoc} ***/
    @Override
    public Integer getConnPoolMaxSize() {
        return connPoolMaxSize;
    }

    /*** {@inheritDoc} ***/
    @Override
    public Integer getConnPoolMinSize() {
        return connPoolMinSize;
    }

    /*** {@inheritDoc} ***/
    @Override
    public Integer getConnPoolTimeoutPeriod() {
        return connPoolTimeoutPeriod;
    }

    /*** {@inheritDoc} ***/
    @Override
    public Integer getIdleConnectionTestPeriod() {
        return idleConnectionTestPeriod;
    }

    /*** {@inheritDoc} ***/
    @Override
    public Integer getMaxStatements() {
        return maxStatements;
    }

    /*** {@inheritDoc} ***/
    @Override
    public Long getInitializationFailTimeout() {
        // The value is in milliseconds and defaults to 120000, or two minutes, when the property
        // is absent. It becomes Hikari's initializationFailTimeout.
        return initializationFailTimeout;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseProperties.class);

    /**
     * Runs once after injection. The log line confirms only that the bean was created, not that
     * any value is usable.
     */
    @PostConstruct
    public void init() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Hibernate Properties Initialized");
        }
    }
}
