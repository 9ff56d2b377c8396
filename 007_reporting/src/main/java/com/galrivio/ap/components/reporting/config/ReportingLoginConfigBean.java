/*
 * Seeds report profile data into the login module's database once the bean named "schemaUpdater"
 * has been created. A populator is built from the matching SQL scripts and wrapped in a
 * DataSourceInitializer, which Spring runs during bean initialisation.
 */
package com.galrivio.ap.components.reporting.config;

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
public class ReportingLoginConfigBean {

	@Autowired
	private ResourceLoader resourceLoader;

	/**
	 * DependsOn forces "schemaUpdater" to be created first, so the tables these inserts target
	 * exist before the script runs.
	 */
	@DependsOn("schemaUpdater")
	@Bean
	public DataSourceInitializer reportSchemaUpdater(@Qualifier("loginModuleComponentDataSource") DataSource dataSource) throws IOException {
		ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
		// The classpath*: prefix collects every matching file from all classpath roots; if none
		// match, the array is empty and the populator executes nothing.
		Resource[] scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader).getResources("classpath*:/data/mysql/lump/reportProfileData-lump.sql");
		resourceDatabasePopulator.addScripts(scripts);
		DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
		// Qualifier picks the login module's data source, so these rows land there rather than in
		// the reporting database.
		dataSourceInitializer.setDataSource(dataSource);
		dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);	
		return dataSourceInitializer;
	}
}
