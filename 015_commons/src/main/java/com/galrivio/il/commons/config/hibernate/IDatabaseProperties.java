package com.galrivio.il.commons.config.hibernate;

import org.springframework.stereotype.Component;

/**
 * Class to get the all the database properties.
 */
@Component
public interface IDatabaseProperties {

    /**
     * Driver name.
     *
     * @return the driver.
     */
    public String getDriver();

    /**
     * Password.
     *
     * @return the password.
     */
    public String getPassword();

    /**
     * Port number.
     *
     * @return the port number.
     */
    public String getPort();

    /**
     * Endpoint name.
     *
     * @return the endpoint name.
     */
    public String getEndpoint();

    /**
     * username.
     *
     * @return the username.
     */
    public String getUsername();

    /**
     * key space.
     *
     * @return the key space.
     */
    public String getKeyspace();

    /**
     * package to scan for Entities.
     * 
     * @return the package to scan.
     */
    public String getPackageToScan();

    /**
     * Max size of Connection pool.
     *
     * @return the max size.
     */
    public Integer getConnPoolMaxSize();

    /**
     * Min size of Connection pool.
     *
     * @return the min size.
     */
    public Integer getConnPoolMinSize();

    /**
     * Time out of Connection pool.
     *
     * @return the connPoolTimeoutPeriod.
     */
    public Integer getConnPoolTimeoutPeriod();

    /**
     * Idle Connection Test Period of Connection pool.
     *
     * @return the idleConnectionTestPeriod.
     */
    public Integer getIdleConnectionTestPeriod();

    /**
     * Max Statements of Connection pool.
     *
     * @return the maxStatements.
     */
    public Integer getMaxStatements();

    /**
     * Intialization fail timeout of Connection pool.
     *
     * @return the initializationFailTimeout.
     */
    public Long getInitializationFailTimeout();

}
