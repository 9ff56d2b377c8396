/*
 * Builds a separate JPA stack for the broker package: a c3p0 connection pool configured from
 * environment properties, an entity manager factory over that pool for persistence unit
 * ProductBrokerPU, and a JPA transaction manager over that factory. The repositories under the
 * broker package find the factory and the transaction manager by bean name, so the names in
 * @EnableJpaRepositories must match the @Bean names. Creating the pool also runs a classpath
 * schema script. That script has finished before the data source is handed to the entity manager
 * factory.
 */
package com.galrivio.ap.components.broker.config;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.galrivio.ap.decryptor.rsa.RSADecryptor;

import java.beans.PropertyVetoException;
import java.io.IOException;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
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
@ComponentScan(basePackages = {"com.galrivio.ap.components.broker"})
@EnableTransactionManagement
@EnableJpaRepositories(entityManagerFactoryRef = "productBrokerEntityManager", transactionManagerRef = "productBrokerTransactionManager", basePackages = {
		"com.galrivio.ap.components.broker" })
public class ProductBrokerDBConfiguration {

  private static final Logger logger = LoggerFactory.getLogger(ProductBrokerDBConfiguration.class);

  @Autowired
  private Environment env;

  // In a @Configuration class, the direct call to productBrokerServiceDataSource() returns the
  // single container-managed bean rather than building a second pool, so the schema script runs
  // once.
  @Bean(name = "productBrokerEntityManager")
  public LocalContainerEntityManagerFactoryBean productBrokerEntityManagerFactory(EntityManagerFactoryBuilder builder) throws IOException {
    return builder.dataSource(productBrokerServiceDataSource())
        .packages("com.galrivio.ap.components.broker").persistenceUnit("ProductBrokerPU")
        .build();
  }

  // The qualifier selects the factory above by its bean name, which ties transactions to this pool
  // even when other EntityManagerFactory beans exist in the context.
  @Bean(name = "productBrokerTransactionManager")
  public PlatformTransactionManager productBrokerTransactionManager(
      @Qualifier("productBrokerEntityManager") EntityManagerFactory entityManagerFactory) {
    return new JpaTransactionManager(entityManagerFactory);
  }

  // Reads every setting from the Environment, then runs the schema script on the new pool before
  // returning it, so callers receive a data source whose schema is already applied.
  @Bean
  public DataSource productBrokerServiceDataSource() {

    // create database connection pool
    ComboPooledDataSource productBrokerDataSource = new ComboPooledDataSource();

    // set jdbc driver
    try {
      // If the driver class is vetoed, the error is only logged and configuration continues with
      // the remaining settings.
      productBrokerDataSource.setDriverClass(env.getProperty("productBroker.db.driver"));
    } catch (PropertyVetoException e) {
      logger.error("Cannot load productBroker datasource driver {}",e);
    }

    // set database connection props
    productBrokerDataSource.setJdbcUrl(env.getProperty("productBroker.db.url"));
    productBrokerDataSource.setUser(env.getProperty("productBroker.db.username"));
    // The configured password goes through rsaDecrypt before use, so the property must hold the
    // encrypted form that RSADecryptor expects.
    productBrokerDataSource.setPassword(new RSADecryptor().rsaDecrypt(env.getProperty("productBroker.db.password")));

    // set pool props
    productBrokerDataSource.setMinPoolSize(Integer.parseInt(env.getProperty("c3p0.min_size")));
    // Each pool property is parsed with Integer.parseInt. A missing property (null) or a
    // non-numeric value throws NumberFormatException and the bean fails to build. The min_size
    // line above behaves the same way.
    productBrokerDataSource.setMaxPoolSize(Integer.parseInt(env.getProperty("c3p0.max_size")));
    productBrokerDataSource.setIdleConnectionTestPeriod(
        Integer.parseInt(env.getProperty("c3p0.idle_test_period")));
    // c3p0.timeout maps to maxIdleTime, which c3p0 counts in seconds; for example, 300 drops a
    // connection that has sat idle in the pool for five minutes.
    productBrokerDataSource.setMaxIdleTime(Integer.parseInt(env.getProperty("c3p0.timeout")));
    productBrokerDataSource.setMaxStatements(
        Integer.parseInt(env.getProperty("c3p0.max_statements")));
    // With auto-commit on close turned off, c3p0 rolls back any uncommitted work on a connection
    // returned to the pool instead of committing it.
    productBrokerDataSource.setAutoCommitOnClose(false);

    // run the configured schema script against the new data source
    Resource initSchema = new ClassPathResource(env.getProperty("productBroker.db.schema"));
    // productBroker.db.schema names a classpath resource. The script runs each time this bean is
    // created, so its statements must tolerate objects that already exist.
    DatabasePopulator databasePopulator = new ResourceDatabasePopulator(initSchema);
    // By default a failing statement stops the script, and the exception thrown by execute fails
    // creation of the data source bean.
    DatabasePopulatorUtils.execute(databasePopulator, productBrokerDataSource);

    return productBrokerDataSource;

  }

}
