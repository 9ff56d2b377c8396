/*
 * Registers a Spring bean that runs every SQL script on the classpath matching one fixed path
 * against the data source qualified as loginModuleComponentDataSource. It does this through a
 * ResourceDatabasePopulator wrapped in a DataSourceInitializer, and only after the bean named
 * schemaUpdater exists.
 */
package com.galrivio.ap.components.ruleEngine.config;

import java.io.IOException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.ResourcePatternUtils;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

@Configuration
public class RuleEngineLoginConfigBean {
	
	@Autowired
	private ResourceLoader resourceLoader;
 
	@Bean
	@DependsOn("schemaUpdater")
	public DataSourceInitializer ruleSchedulerSchemaUpdater(
			@Qualifier("loginModuleComponentDataSource") final DataSource dataSource) throws IOException {
		final ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();

		// The classpath*: prefix gathers matches from every classpath root, so the array can hold
		// several copies of the script, or none, in which case nothing is run.
		final Resource[] scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader)
				.getResources("classpath*:/data/mysql/lump/ruleSchedulerProfileData-lump.sql");
		resourceDatabasePopulator.addScripts(scripts);

		final DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
		dataSourceInitializer.setDataSource(dataSource);
		dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);
		return dataSourceInitializer;
	}

}
