/*
 * Builds the eventTaskExecutor thread pool that processes rule engine events, with its sizes and
 * thread name prefix read from the Spring environment.
 */
package com.galrivio.ap.components.ruleEngine.config;

import java.util.concurrent.Executor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
/**
 * This config file holds the task executor bean used for processing the rule
 * engine events
 */
public class RuleEngineCommonConfig {

	@Autowired
	private Environment env;

	@Bean(name = "eventTaskExecutor")
	public Executor eventTaskExecutor() {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// Integer.valueOf throws NumberFormatException if a size property is missing or not a
		// number, which fails bean creation at startup.
		executor.setCorePoolSize(Integer.valueOf(env.getProperty("ruleEngineModuleComponent.corepoolsize")));
		executor.setMaxPoolSize(Integer.valueOf(env.getProperty("ruleEngineModuleComponent.maxpoolsize")));
		// Threads beyond the core size are created only once the queue is full, and tasks are
		// rejected when both the pool and the queue are full.
		executor.setQueueCapacity(Integer.valueOf(env.getProperty("ruleEngineModuleComponent.queuecapacity")));
		executor.setThreadNamePrefix(env.getProperty("ruleEngineModuleComponent.threadnameprefix"));

		executor.initialize();
		return executor;
	}

}
