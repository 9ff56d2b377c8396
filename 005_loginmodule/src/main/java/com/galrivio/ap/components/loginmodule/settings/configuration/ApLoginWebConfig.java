/*
 * Wires the login module's persistence and security. It imports the OAuth2 server, web security
 * and database configurations and scans the module's packages. It builds a Hibernate-backed JPA
 * entity manager factory on the injected data source, a JPA transaction manager over that factory,
 * a BCrypt password encoder, the JPA auditor and an OAuth2 authentication key generator.
 * Repositories and auditing find the factory, transaction manager and auditor by bean name, so
 * those names tie the class annotations to the bean methods below.
 */
package com.galrivio.ap.components.loginmodule.settings.configuration;

import com.galrivio.ap.components.loginmodule.model.audit.ApLoginAuditorAwareImpl;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginDatabaseConfig;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginOAuth2ServerConfiguration;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginWebSecurityConfiguration;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import javax.annotation.PostConstruct;
import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.PropertySource;
import org.springframework.data.domain.AuditorAware;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.JpaVendorAdapter;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.provider.token.AuthenticationKeyGenerator;
import org.springframework.security.oauth2.provider.token.DefaultAuthenticationKeyGenerator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.web.servlet.config.annotation.DefaultServletHandlerConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The strings in entityManagerFactoryRef, transactionManagerRef and auditorAwareRef must equal the
 * bean names declared below. Renaming either side leaves the reference unresolved and context
 * startup fails. Entries in login-module.properties on the classpath are added to the environment.
 */
@Configuration
@EnableTransactionManagement
@Import({ ApLoginOAuth2ServerConfiguration.class, ApLoginWebSecurityConfiguration.class, ApLoginDatabaseConfig.class })
@EnableJpaRepositories(basePackages = "com.galrivio.ap.components.loginmodule.repository", transactionManagerRef = "loginModuleMysqlTransactionManager", entityManagerFactoryRef = "loginModuleEntityManagerBean")
@EnableJpaAuditing(auditorAwareRef = "auditorAware")
@PropertySource("classpath:login-module.properties" )
@ComponentScan(basePackages = { "com.galrivio.ap.components.loginmodule" })
public class ApLoginWebConfig implements WebMvcConfigurer {

	private static final Logger LOGGER = LoggerFactory.getLogger(ApLoginWebConfig.class);

	// The qualifier selects the login module's data source by name, so this factory gets it even
	// when the application defines other DataSource beans.
	@Autowired
	@Qualifier("loginModuleComponentDataSource")
	private DataSource loginModuleComponentDataSource;

	@PostConstruct
	public void init() {
		LOGGER.info("Initializing Login and User Management database transaction management");
	}

	// Enabling the default servlet handler lets requests that no controller maps fall through to
	// the servlet container's default servlet, such as requests for static files.
	@Override
	public void configureDefaultServletHandling(DefaultServletHandlerConfigurer configurer) {
		configurer.enable();
	}

	// BCrypt salts each hash, so encoding the same password twice gives different strings. Stored
	// hashes must therefore be checked with matches, not compared with equals.
	@Bean
	public PasswordEncoder passwordEncoder() {
		return new BCryptPasswordEncoder();
	}
	
	@Bean
	public ApLoginUtility apLoginUtil() {
		return new ApLoginUtility();
	}

	// Both @EnableJpaRepositories and the transaction manager's qualifier refer to this bean's
	// name.
	@Bean(name = "loginModuleEntityManagerBean")
	public LocalContainerEntityManagerFactoryBean loginModuleEntityManagerFactory() {

		LocalContainerEntityManagerFactoryBean em = new LocalContainerEntityManagerFactoryBean();
		// Below line sets Mysql datasource
		em.setDataSource(loginModuleComponentDataSource);
		// Entities are found only in these four packages; a JPA entity class placed elsewhere is
		// not managed by this persistence unit.
		em.setPackagesToScan(
				new String[] { "com.galrivio.ap.components.loginmodule.model","com.galrivio.ap.components.loginmodule.service",
				    "com.galrivio.ap.components.loginmodule.settings.security",
					"com.galrivio.ap.components.loginmodule.settings.validators" });
		em.setPersistenceUnitName("lumpPU");
		JpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();
		em.setJpaVendorAdapter(vendorAdapter);
		return em;
	}

	// The qualifier binds this manager to the factory above, so repository transactions use the
	// same entity manager factory and data source.
	@Bean(name = "loginModuleMysqlTransactionManager")
	public PlatformTransactionManager mysqlTransactionManager(
			@Qualifier("loginModuleEntityManagerBean") EntityManagerFactory entityManagerFactory) {
		return new JpaTransactionManager(entityManagerFactory);
	}
	// The bean name comes from the method name, and auditorAwareRef on the class points to it.
	@Bean
	public AuditorAware<String> auditorAware(){
		return new ApLoginAuditorAwareImpl();
	}

	// The key under which ApLoginDatabaseConfig's token store keeps a user's token.
	@Bean
	public AuthenticationKeyGenerator authenticationKeyGenerator() {
		// The default generator builds the key as an MD5 hash of the username, the client id and
		// the sorted scope. For example, one user signing in twice through the same client with
		// the same scope gets the same key.
		return new DefaultAuthenticationKeyGenerator();
	}
}
